/*
 * Wraps one PollView inside a card. Each initialize call reuses or creates the inner view, hands
 * it the card's current descriptor, and registers the card as its expiry callback, so an expired
 * poll expires the whole card. The inner view's video player is exposed through getExoPlayer.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.PollCommRowDescriptor;

import elreno.module.video.ElrenoExoPlayerView;

public class PollCardView extends QACardView<PollCommRowDescriptor> implements ExpirableCommunicationCardView.CommunicationCardExpiredCallback {
    private PollView mPollView;

    public PollCardView(Context context) {
        this(context, null);
    }

    public PollCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // The inner view is created once and kept, so later initialize calls rebind data instead
        // of adding a second child.
        if (mPollView == null) {
            mPollView = new PollView(getContext());
            addView(mPollView);
        }

        mPollView.setShowNoImagePadding(false);
        mPollView.setData(getData());
        mPollView.setCommunicationCardExpiredCallback(this);
    }

    @Override
    protected ElrenoExoPlayerView getExoPlayer() {
        // Before the first initialize there is no inner view, so no player is returned.
        if (mPollView != null) {
            return mPollView.mElrenoExoPlayer;
        }
        return null;
    }

    @Override
    public void cardHasExpired(BaseCommRowDescriptor data) {
        expireCommunicationCard();
    }
}
