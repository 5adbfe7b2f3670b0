package elreno.view.listeners;

/**
 * Follows whether a view is in its list's viewport, as the list and its container report it.
 */
public interface ViewViewportWatcher {

    /** The view is now in the viewport. */
    void inViewport();

    /** The view is now out of the viewport. */
    void outOfViewport();

    /** The list's container was hidden. */
    void containerHidden();

    /** The list's container is visible again. */
    void containerVisible();
}
