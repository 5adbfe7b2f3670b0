package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * Base of the views that show one row of a server-built page, as its view descriptor describes it.
 *
 * @param <T> the descriptor class of the row's type
 */
public abstract class DescribedView<T extends ViewDescriptor> extends FrameLayout {

    public DescribedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return the inflater that builds this view's content
     */
    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * Shows the descriptor's content.
     *
     * @param data the row's descriptor
     */
    public abstract void init(T data);
}
