package elreno.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates the rows of an adapter as they attach to and detach from the list.
 */
public interface ElrenoAdapterAnimation {

    /** A row attached to the list. */
    void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

    /** A row detached from the list. */
    void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);
}
