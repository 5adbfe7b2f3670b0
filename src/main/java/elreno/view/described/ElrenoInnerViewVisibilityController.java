package elreno.view.described;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hides and shows the views inside a container, which keeps its own place in its list, as a card
 * without an item to show does.
 */
public class ElrenoInnerViewVisibilityController {
    private final ViewGroup mContainer;

    public ElrenoInnerViewVisibilityController(ViewGroup container) {
        mContainer = container;
    }

    /**
     * Hides the container's views.
     */
    public void hide() {
        setInnerVisibility(View.INVISIBLE);
    }

    /**
     * Shows the container's views again.
     */
    public void show() {
        setInnerVisibility(View.VISIBLE);
    }

    private void setInnerVisibility(int visibility) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(visibility);
        }
    }
}
