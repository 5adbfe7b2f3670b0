package elreno.module.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elreno.view.UpdatableView;
import elreno.view.googleCard.ElrenoCardView;

/**
 * Holder of one row of the app's lists, with the row's view type. A row that is an
 * {@link UpdatableView} or an {@link ElrenoCardView} is filled through {@link #update}.
 *
 * @param <T> the class of the items that the rows show
 */
public class ElrenoViewHolder<T> extends RecyclerView.ViewHolder {
    private final int mViewType;

    public ElrenoViewHolder(View itemView, int viewType) {
        super(itemView);
        mViewType = viewType;
    }

    /**
     * Shows the item in the row, when the row is an {@link UpdatableView}.
     *
     * @param item what the row shows
     */
    @SuppressWarnings("unchecked")
    public void update(T item) {
        if (itemView instanceof UpdatableView) {
            ((UpdatableView<T>) itemView).update(item);
        } else if (itemView instanceof ElrenoCardView) {
            ((ElrenoCardView<T>) itemView).setData(item);
        }
    }
}
