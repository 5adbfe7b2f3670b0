package elreno.view;

/**
 * What the app's list adapters share.
 */
public final class RecyclerAdapterHelper {

    private RecyclerAdapterHelper() {
    }

    /**
     * @param position the item's position
     * @param item     the item, or null
     * @return a stable id of the item: its hash, so that equal items keep their id wherever they
     * move; the position for a missing item
     */
    public static <T> long getItemId(int position, T item) {
        return item != null ? item.hashCode() : position;
    }
}
