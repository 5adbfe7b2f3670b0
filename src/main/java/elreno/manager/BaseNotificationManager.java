package elreno.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the managers that load data in the background and notify their listeners each time a
 * load completes.
 *
 * @param <T> the manager itself, handed to its listeners
 */
public abstract class BaseNotificationManager<T extends BaseNotificationManager<T>> {

    /**
     * Told each time the manager has loaded.
     *
     * @param <T> the manager
     */
    public interface OnLoadedListener<T> {
        /**
         * @param manager the manager, with its data loaded
         */
        void onLoaded(T manager);
    }

    private final List<OnLoadedListener<T>> mOnLoadedListeners = new CopyOnWriteArrayList<>();

    /**
     * Adds a listener, once; adding it again has no effect.
     *
     * @param listener the listener
     */
    public void addOnLoadedListener(OnLoadedListener<T> listener) {
        if (!mOnLoadedListeners.contains(listener)) {
            mOnLoadedListeners.add(listener);
        }
    }

    /**
     * @param listener the listener to tell no more
     */
    public void removeOnLoadedListener(OnLoadedListener<T> listener) {
        mOnLoadedListeners.remove(listener);
    }

    /**
     * Tells every listener that a load has completed.
     */
    @SuppressWarnings("unchecked")
    protected void notifyLoaded() {
        for (OnLoadedListener<T> listener : mOnLoadedListeners) {
            listener.onLoaded((T) this);
        }
    }
}
