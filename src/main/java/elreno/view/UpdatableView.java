package elreno.view;

/**
 * A view that shows one item and can be filled again with another, as a recycled row is.
 *
 * @param <T> the class of the items that it shows
 */
public interface UpdatableView<T> {

    /**
     * Shows the item.
     *
     * @param dataObject what to show
     */
    void update(T dataObject);
}
