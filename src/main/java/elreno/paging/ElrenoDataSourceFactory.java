package elreno.paging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.function.Supplier;

/**
 * Makes the data sources of a paged list and tells which one it made last.
 *
 * @param <K> key of the items
 * @param <T> type of the items
 */
public class ElrenoDataSourceFactory<K, T> extends DataSource.Factory<K, T> {

    private final Supplier<? extends DataSource<K, T>> mCreator;
    private final MutableLiveData<DataSource<K, T>> mLiveDataSource = new MutableLiveData<>();

    /**
     * @param creator makes a new data source
     */
    public ElrenoDataSourceFactory(Supplier<? extends DataSource<K, T>> creator) {
        mCreator = creator;
    }

    @Override
    public DataSource<K, T> create() {
        DataSource<K, T> dataSource = mCreator.get();
        mLiveDataSource.postValue(dataSource);
        return dataSource;
    }

    /**
     * @return the data source made last
     */
    public LiveData<DataSource<K, T>> getLiveDataSource() {
        return mLiveDataSource;
    }
}
