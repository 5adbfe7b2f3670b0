package elreno.view;

import android.widget.AbsListView;

import elreno.util.imageLoader.ImageLoaderWrapper;

/**
 * Tells a list's owner when the list starts and stops scrolling, and can hold back image loads
 * while it scrolls.
 */
public class OnLoadingScrollListener implements AbsListView.OnScrollListener {

    /**
     * Told when scrolling starts and stops.
     */
    public interface ScrollingStateDelegate {
        /**
         * @param scrolling whether the list is scrolling
         */
        void onScrolling(boolean scrolling);
    }

    private final ScrollingStateDelegate mDelegate;
    private final boolean mPauseImagesWhileScrolling;

    /**
     * @param delegate                  the list's owner
     * @param pauseImagesWhileScrolling whether image loads wait until the list stops
     */
    public OnLoadingScrollListener(ScrollingStateDelegate delegate, boolean pauseImagesWhileScrolling) {
        mDelegate = delegate;
        mPauseImagesWhileScrolling = pauseImagesWhileScrolling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrolling = scrollState != SCROLL_STATE_IDLE;
        if (mPauseImagesWhileScrolling) {
            if (scrolling) {
                ImageLoaderWrapper.getLoader(view.getContext()).pause();
            } else {
                ImageLoaderWrapper.getLoader(view.getContext()).resume();
            }
        }
        mDelegate.onScrolling(scrolling);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
