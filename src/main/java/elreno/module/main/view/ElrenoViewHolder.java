package elreno.module.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of the app's lists.
 *
 * @param <T> type of the item that the row shows
 */
public class ElrenoViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * @param itemView the row
     * @param viewType the adapter's view type of the row
     */
    public ElrenoViewHolder(View itemView, int viewType) {
        super(itemView);
    }
}
