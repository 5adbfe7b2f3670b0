package elreno.util;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Watches a list's scrolling and tells the observers of an event type when it happens:
 * "elreno.util.ScrollEvent.scrollBottomReached" when a scroll down shows the list's last row.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The event type sent when the list's last row comes into view.
     */
    public static final String SCROLL_BOTTOM_REACHED = "elreno.util.ScrollEvent.scrollBottomReached";

    private final Map<String, Observable> mObservables = new HashMap<>();
    private int mPosition;

    /**
     * @param type     the event type to observe
     * @param observer told of each event of that type
     */
    public void addEventListener(String type, Observer observer) {
        mObservables.computeIfAbsent(type, t -> new Observable() {
            @Override
            public void notifyObservers(Object event) {
                setChanged();
                super.notifyObservers(event);
            }
        }).addObserver(observer);
    }

    /**
     * @param type     the event type observed
     * @param observer no longer told of its events
     */
    public void removeEventListener(String type, Observer observer) {
        Observable observable = mObservables.get(type);
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * @return the position of the last row laid out after the last scroll
     */
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || recyclerView.getChildCount() == 0) {
            return;
        }
        // The last row laid out, which may be a row of no height
        mPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (dy > 0 && mPosition == adapter.getItemCount() - 1) {
            Observable observable = mObservables.get(SCROLL_BOTTOM_REACHED);
            if (observable != null) {
                observable.notifyObservers(new ScrollEvent(SCROLL_BOTTOM_REACHED));
            }
        }
    }

    /**
     * A scroll event of a type, as its observers receive it.
     */
    public static class ScrollEvent {
        private final String mType;

        public ScrollEvent(String type) {
            mType = type;
        }

        /**
         * @return the event's type
         */
        public String getType() {
            return mType;
        }
    }
}
