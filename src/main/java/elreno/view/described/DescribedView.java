package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * A view that shows one view descriptor, such as a row of a page that the backend describes.
 *
 * @param <T> the class of the descriptors that it shows
 */
public abstract class DescribedView<T extends ViewDescriptor> extends FrameLayout {

    public DescribedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the descriptor.
     *
     * @param descriptor what to show
     */
    public abstract void init(T descriptor);

    /**
     * @return whether a sponsor's ribbon may be laid over the view; a view that its image fills
     * says no
     */
    protected boolean supportsSponsorRibbon() {
        return true;
    }

    /**
     * Takes the view out of its list's layout, as for a descriptor without what it needs.
     */
    protected void hideDescribedView() {
        setVisibility(GONE);
    }

    /**
     * Puts the view back into its list's layout.
     */
    protected void showDescribedView() {
        setVisibility(VISIBLE);
    }

    /**
     * @return the layout inflater of this view's context
     */
    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }
}
