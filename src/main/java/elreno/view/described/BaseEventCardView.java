package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * A card of an event: inflates its subclass's layout, keeps the descriptor and has the subclass
 * show it.
 *
 * @param <T> the class of the event's descriptors
 */
public abstract class BaseEventCardView<T extends ViewDescriptor> extends DescribedView<T> {
    private T mData;

    public BaseEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLayoutInflater().inflate(getLayoutResourceId(), this);
    }

    /**
     * @return the card's layout
     */
    protected abstract int getLayoutResourceId();

    /**
     * Shows the descriptor that getData() returns.
     */
    protected abstract void initialize();

    @Override
    public void init(T descriptor) {
        mData = descriptor;
        initialize();
    }

    /**
     * @return the descriptor shown
     */
    protected T getData() {
        return mData;
    }

    /**
     * Shows the card when it has a descriptor, and hides it otherwise.
     *
     * @return whether there is a descriptor to show
     */
    protected boolean update() {
        if (mData == null) {
            hideDescribedView();
            return false;
        }
        showDescribedView();
        return true;
    }
}
