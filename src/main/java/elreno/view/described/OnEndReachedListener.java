package elreno.view.described;

/**
 * Told when a list has shown its last item, such as a horizontal scroller scrolled to its end.
 */
public interface OnEndReachedListener {

    /**
     * The last item was shown.
     */
    void onEndReached();
}
