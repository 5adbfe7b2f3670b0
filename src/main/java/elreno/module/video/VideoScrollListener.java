package elreno.module.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import elreno.view.listeners.ViewViewportWatcher;

/**
 * Tells the viewport watchers of a list's rows, after each scroll, whether their rows lie within
 * the list's bounds, so that what plays in a row can follow the scrolling.
 */
public class VideoScrollListener extends RecyclerView.OnScrollListener {

    private final Rect mBounds = new Rect();
    private final Map<View, ViewViewportWatcher> mWatchers = new LinkedHashMap<>();

    /**
     * Takes the list's bounds on the screen as the viewport, and checks every watched row.
     *
     * @param recycler the list
     */
    public void setupBounds(View recycler) {
        recycler.getGlobalVisibleRect(mBounds);
        mWatchers.forEach(this::check);
    }

    /**
     * Watches a row until it is forgotten, and checks it now.
     */
    public void watch(View row, ViewViewportWatcher watcher) {
        mWatchers.put(row, watcher);
        check(row, watcher);
    }

    /**
     * Stops watching a row.
     */
    public void forget(View row) {
        mWatchers.remove(row);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mWatchers.forEach(this::check);
    }

    private void check(View row, ViewViewportWatcher watcher) {
        Rect rect = new Rect();
        if (row.getGlobalVisibleRect(rect) && Rect.intersects(rect, mBounds)) {
            watcher.inViewport();
        } else {
            watcher.outOfViewport();
        }
    }
}
