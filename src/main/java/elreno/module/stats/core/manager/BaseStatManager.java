package elreno.module.stats.core.manager;

import com.sportinginnovations.fan360.StatEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import elreno.manager.BaseNotificationManager;

/**
 * Loads the stats of one game that a screen wants, kept under their keys. Each load runs its
 * requests through registerCall and callComplete; once none is left, the listeners are told.
 *
 * @param <T> the manager itself, handed to its listeners
 * @param <K> the keys of the pieces of stats
 */
public abstract class BaseStatManager<T extends BaseNotificationManager<T>, K extends Enum<K>> extends BaseNotificationManager<T> {

    protected StatEvent mStatEvent;
    protected boolean mHasErrors;
    protected final StatsObjectMap<K> mStatsObjectMap = new StatsObjectMap<>();

    private final List<Call<?>> mCalls = new ArrayList<>();
    private boolean mLoaded;

    /**
     * Starts loading the stats of a game. A game loaded whole is loaded again only when forced;
     * otherwise the listeners are told about what is already there.
     *
     * @param event the game
     * @param force whether to load again a game already loaded
     */
    public void init(StatEvent event, boolean force) {
        boolean loaded = mLoaded && mStatEvent != null && event != null && mStatEvent.id.equals(event.id);
        mStatEvent = event;
        if (loaded && !force) {
            notifyLoaded();
            return;
        }
        cancel();
        mLoaded = false;
        loadData();
        if (mCalls.isEmpty()) {
            finishLoading();
        }
    }

    /**
     * Cancels the requests under way.
     */
    public void cancel() {
        for (Call<?> call : new ArrayList<>(mCalls)) {
            call.cancel();
        }
        mCalls.clear();
    }

    /**
     * Starts the requests of every wanted key.
     */
    protected abstract void loadData();

    /**
     * Loads the game again.
     */
    public abstract void update();

    /**
     * @return whether the last load lacked something that it needed
     */
    public abstract boolean hasErrors();

    protected <C> Call<C> registerCall(Call<C> call) {
        mCalls.add(call);
        return call;
    }

    /**
     * Each request ends here; the last one to end tells the listeners. A cancelled request tells
     * no one.
     */
    protected void callComplete(Call<?> call) {
        if (mCalls.remove(call) && mCalls.isEmpty()) {
            finishLoading();
        }
    }

    private void finishLoading() {
        mLoaded = true;
        notifyLoaded();
    }

    /**
     * @return whether the screen wants the piece of stats under the key
     */
    protected abstract boolean shouldLoadStatByKey(K key);

    /**
     * Forgets what an earlier load brought.
     */
    protected void resetLoaded() {
        mStatsObjectMap.mObjects.clear();
    }

    protected void setData(K key, Object data) {
        mStatsObjectMap.mObjects.put(key, data);
    }

    /**
     * Marks the keys as loaded without data.
     */
    protected void setErrors(List<K> keys) {
        mHasErrors = true;
        for (K key : keys) {
            setData(key, null);
        }
    }

    /**
     * @return the map kept under the key, or null when there is none
     */
    @SuppressWarnings("unchecked")
    protected <A, B> Map<A, B> getDataMapByKey(K key, Class<A> keyClass, Class<B> valueClass) {
        Object data = mStatsObjectMap.get(key);
        return data instanceof Map ? Collections.unmodifiableMap((Map<A, B>) data) : null;
    }

    /**
     * What has been loaded, by key, read back as the type that the reader expects.
     */
    protected static final class StatsObjectMap<K> {
        private final Map<K, Object> mObjects = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <V> V get(K key) {
            return (V) mObjects.get(key);
        }
    }
}
