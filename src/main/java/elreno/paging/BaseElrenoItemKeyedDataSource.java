package elreno.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.ItemKeyedDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A data source that loads pages from Fan360, each after the key of the last item loaded, and
 * reports its status. The paging library calls it on its own thread, so each page is fetched
 * there at once.
 *
 * @param <K> key of the items
 * @param <T> type of the items
 */
public abstract class BaseElrenoItemKeyedDataSource<K, T> extends ItemKeyedDataSource<K, T> {

    private final MutableLiveData<DataSourceStatus> mStatus = new MutableLiveData<>();
    private final String mEmptyMessage;

    /**
     * @param emptyMessage what the fan sees when there are no items at all
     */
    protected BaseElrenoItemKeyedDataSource(String emptyMessage) {
        mEmptyMessage = emptyMessage;
    }

    /**
     * @return the status of the latest load
     */
    public LiveData<DataSourceStatus> getStatus() {
        return mStatus;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<K> params, @NonNull LoadInitialCallback<T> callback) {
        callback.onResult(load(null, params.requestedLoadSize));
    }

    @Override
    public void loadAfter(@NonNull LoadParams<K> params, @NonNull LoadCallback<T> callback) {
        callback.onResult(load(params.key, params.requestedLoadSize));
    }

    /**
     * Lists only grow at their end: nothing comes before the first page.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<K> params, @NonNull LoadCallback<T> callback) {
        callback.onResult(Collections.emptyList());
    }

    private List<T> load(K after, int size) {
        mStatus.postValue(DataSourceStatus.LOADING);
        try {
            Response<List<T>> response = createCall(after, size).execute();
            if (response.isSuccessful() && response.body() != null) {
                List<T> items = response.body();
                mStatus.postValue(items.isEmpty() && after == null
                        ? DataSourceStatus.EMPTY.withMessage(mEmptyMessage) : DataSourceStatus.DONE);
                return items;
            }
            mStatus.postValue(DataSourceStatus.ERROR.withMessage("HTTP " + response.code() + " " + response.message()));
        } catch (IOException | RuntimeException e) {
            mStatus.postValue(DataSourceStatus.ERROR.withMessage(e.toString()));
        }
        return Collections.emptyList();
    }

    /**
     * @param after the key of the last item loaded, null for the first page
     * @param size  how many items to load
     * @return the call for the page
     */
    protected abstract Call<List<T>> createCall(K after, int size);
}
