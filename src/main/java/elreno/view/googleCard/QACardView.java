package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;

import elreno.module.video.ElrenoExoPlayerView;

/**
 * Card of a question (poll or survey); its player, if it has one, is released when the card
 * leaves the window.
 */
public abstract class QACardView<T extends BaseCommRowDescriptor> extends ExpirableCommunicationCardView<T> {

    public QACardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        setVisibility(VISIBLE);
    }

    /**
     * @return the player of the card's question view, or null
     */
    protected abstract ElrenoExoPlayerView getExoPlayer();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getExoPlayer() != null) {
            getExoPlayer().release();
        }
    }
}
