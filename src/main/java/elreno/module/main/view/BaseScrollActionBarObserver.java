package elreno.module.main.view;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Changes the action bar as the content under it scrolls. Added to a RecyclerView as its scroll
 * listener, it hands each vertical scroll to onScrolled.
 */
public abstract class BaseScrollActionBarObserver extends RecyclerView.OnScrollListener {

    private final ActionBar mActionBar;

    /**
     * @param actionBar the bar to change
     */
    public BaseScrollActionBarObserver(ActionBar actionBar) {
        mActionBar = actionBar;
    }

    /**
     * @param actionBar the bar to change
     * @param hasRv     whether a RecyclerView reports the scrolls; subclasses set the bar up for
     *                  scrolling with this constructor
     */
    public BaseScrollActionBarObserver(ActionBar actionBar, boolean hasRv) {
        this(actionBar);
    }

    /**
     * @return the bar that this observer changes
     */
    public ActionBar getActionBar() {
        return mActionBar;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        onScrolled(dy);
    }

    /**
     * @param dy how far the content scrolled down, negative when it scrolled up
     */
    public void onScrolled(int dy) {
    }
}
