package elreno.view.listeners;

/**
 * Told when a watched view enters or leaves the viewport.
 */
public interface ViewViewportStateChangedListener {

    /** The view came into the viewport. */
    void enteredViewport();

    /** The view is leaving the viewport. */
    void exitingViewport();
}
