package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;

/**
 * Card of a communication row (banner, info, poll or survey) that leaves the page once its
 * communication has expired.
 */
public abstract class ExpirableCommunicationCardView<T extends BaseCommRowDescriptor> extends ElrenoCardView<T> {

    /**
     * Told when the communication that a view shows has expired.
     */
    public interface CommunicationCardExpiredCallback {
        void cardHasExpired(BaseCommRowDescriptor data);
    }

    public ExpirableCommunicationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the card out of its list's layout.
     */
    protected void expireCommunicationCard() {
        setVisibility(GONE);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    protected boolean isValidObject(T data) {
        return data != null && data.hasValidData();
    }

    @Override
    protected boolean shouldUpdate(T orig, T now) {
        return orig.hasContentChanged(now);
    }
}
