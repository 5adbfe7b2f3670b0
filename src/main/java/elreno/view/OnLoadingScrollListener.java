package elreno.view;

import android.widget.AbsListView;

/**
 * Tells a list's owner whether the list is scrolling, so that it can leave its rows' images unloaded
 * until the list comes to rest: always while flung, and while dragged by the finger too when asked.
 */
public class OnLoadingScrollListener implements AbsListView.OnScrollListener {

    /**
     * The owner of a list whose loading waits for the scrolling to stop.
     */
    public interface ScrollingStateDelegate {
        /**
         * @param isScrolling whether the list now scrolls; false once it has stopped
         */
        void onScrolling(boolean isScrolling);
    }

    private final ScrollingStateDelegate mDelegate;
    private final boolean mPauseOnTouchScroll;
    private boolean mScrolling;

    /**
     * @param delegate           told when the scrolling starts and stops
     * @param pauseOnTouchScroll whether dragging by the finger counts as scrolling, besides a fling
     */
    public OnLoadingScrollListener(ScrollingStateDelegate delegate, boolean pauseOnTouchScroll) {
        mDelegate = delegate;
        mPauseOnTouchScroll = pauseOnTouchScroll;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrolling = scrollState == SCROLL_STATE_FLING
                || (scrollState == SCROLL_STATE_TOUCH_SCROLL && mPauseOnTouchScroll);
        if (scrolling != mScrolling) {
            mScrolling = scrolling;
            mDelegate.onScrolling(scrolling);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
