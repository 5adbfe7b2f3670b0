package elreno.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one row per item.
 *
 * @param <T>  the items
 * @param <VH> the rows' view holders
 */
public abstract class ElrenoRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mData;
    private ElrenoAdapterAnimation mAnimation;

    /**
     * @param data the items, in the order shown; the adapter works on this list
     */
    public ElrenoRecyclerAdapter(List<T> data) {
        mData = data;
    }

    /**
     * @param position a row's position
     * @return the item of that row
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * @param animation animates the rows as they attach to and detach from the list
     */
    public void setElrenoAdapterAnimation(ElrenoAdapterAnimation animation) {
        mAnimation = animation;
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        if (mAnimation != null) {
            mAnimation.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        if (mAnimation != null) {
            mAnimation.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Takes an item out of the list, and its row out of the view.
     *
     * @param position the row's position
     * @return the item removed
     */
    public T remove(int position) {
        T item = mData.remove(position);
        notifyItemRemoved(position);
        return item;
    }
}
