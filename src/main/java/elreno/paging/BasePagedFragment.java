/*
 * Shows a pull-to-refresh list that loads its items page by page through the paging library, with
 * subclasses supplying the adapter and a keyed data source. Creating the view finds the widgets,
 * installs the adapter and starts the first load, and each swipe rebuilds the whole pipeline. Each
 * load makes a new factory and LiveData of PagedList, plus a status stream taken from the data
 * source LiveData the factory exposes, so the spinner and the no-data message follow the source's
 * state. Both streams are observed with the fragment as lifecycle owner, and the previous
 * observers are removed before new ones attach.
 */
package elreno.paging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.main.view.ElrenoViewHolder;

/**
 * Modules wanting a module to lazy load using paging lib can extend this and provide a few items
 *
 * @param <T> Type of data item
 */
public abstract class BasePagedFragment<T> extends BaseModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size returned by getPageCount; a subclass can override getPageCount to change it.
     */
    private static final int BASE_PAGE_COUNT = 15;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mNoDataView;
    private LiveData<PagedList<T>> mLivePagedList;
    private LiveData<DataSourceStatus> mStatus;
    /**
     * Set in setupAdapter from getAdapter; statusObserver reads its item count to decide whether
     * the no-data message shows.
     */
    protected PagedListAdapter<T, ?> mPagedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pull_to_refresh_container, container, false);

        mRefreshLayout = view.findViewById(R.id.pullToRefreshContainer);
        mRecyclerView = view.findViewById(R.id.pullToRefreshList);
        mNoDataView = view.findViewById(R.id.noData);

        // setupAdapter needs mRecyclerView, and the load it starts uses mRefreshLayout, so both
        // lookups must run first.
        setupAdapter();
        mRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        // A swipe does not reload in place: it builds a new factory and a new paged list.
        initializePages();
    }

    /**
     * Sets up the RecyclerView with the adapter needed
     */
    private void setupAdapter() {
        mPagedAdapter = getAdapter();
        mRecyclerView.setAdapter(mPagedAdapter);
        // The first load starts during onCreateView.
        initializePages();
    }

    private void initializePages() {

        // With no attached activity there is nothing to post the work to, so no load starts.
        if(getActivity() == null){
            return;
        }

        getActivity().runOnUiThread(() -> {

            // The spinner goes on at once; statusObserver turns it off on ERROR, EMPTY or DONE.
            mRefreshLayout.setRefreshing(true);
            // The previous list and its status stop reporting: both are observed with this fragment
            // as owner.
            if (mLivePagedList != null && getActivity() != null) {
                mLivePagedList.removeObservers(this);
                mStatus.removeObservers(this);
            }

            // createDataSource is passed as a method reference, so the factory gets each data
            // source from the subclass.
            ElrenoDataSourceFactory<String, T> factory = new ElrenoDataSourceFactory<>(
                    this::createDataSource);

            // Page size and placeholders come from getPageConfig.
            mLivePagedList = new LivePagedListBuilder<>(factory, getPageConfig()).build();
            mLivePagedList.observe(this, this::updateList);

            // switchMap moves the status stream to each new data source the factory's LiveData
            // emits, so statuses from an older source no longer reach statusObserver.
            mStatus = Transformations.switchMap(factory.getLiveDataSource(), this::getStatusFromDataSource);
            mStatus.observe(this, this::statusObserver);
        });
    }

    /**
     * Submits a new list to the PagedListAdapter
     *
     * @param list Paged list of the fan360 item.
     */
    @SuppressWarnings("unchecked")
    protected void updateList(PagedList<T> list) {
        // When isValid returns false the list is not submitted.
        if (isValid()) {
            mPagedAdapter.submitList(list);
        }
    }

    /**
     * Get LiveData<DataSourceStatus> from the datasource
     */
    @SuppressWarnings("unchecked")
    private LiveData<DataSourceStatus> getStatusFromDataSource(DataSource<String, T> dataSource) {

        // Only BaseElrenoItemKeyedDataSource exposes a status.
        if (dataSource instanceof BaseElrenoItemKeyedDataSource) {
            return ((BaseElrenoItemKeyedDataSource) dataSource).getStatus();
        } else {
            // For any other source the returned MutableLiveData never gets a value, so
            // statusObserver is never called for it and the spinner stays as set at the start of
            // the load.
            ElrenoLogger.showDebugMessage(getApplicationContext(), new ClassNotFoundException(getString(R.string.data_source_not_implemented,
                    dataSource.getClass().getSimpleName())));
        }

        return new MutableLiveData<>();
    }

    /**
     * Observer for the LiveData<DataSourceStatus> that handles
     * any change to the status of the data source.
     *
     * @param status Status to update to.
     */
    private void statusObserver(DataSourceStatus status) {
        switch (status) {
            case ERROR:
                ElrenoLogger.showGenericError(getActivity(), status.getMessage());
                doneRefreshing();
                break;
            case EMPTY:
                // The message shows only when the adapter holds no items; an EMPTY status after
                // earlier pages have loaded hides it and keeps the list.
                if (mPagedAdapter.getItemCount() == 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mNoDataView.setText(status.getMessage());
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }

                doneRefreshing();
                break;
            case DONE:
                doneRefreshing();
                // With zero items the no-data view keeps whatever visibility it already had.
                if (mPagedAdapter.getItemCount() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                }
                break;
            case LOADING:
                // LOADING turns the spinner back on, including for later page loads.
                mRefreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shuts down the refreshing spinner
     */
    private void doneRefreshing() {

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

    }

    protected int getPageCount() {
        return BASE_PAGE_COUNT;
    }

    /**
     * For example, the default 15 asks for pages of 15 items; with placeholders off the list grows
     * only as pages arrive.
     */
    protected PagedList.Config getPageConfig() {

        PagedList.Config.Builder config = new PagedList.Config.Builder();

        config.setPageSize(getPageCount());
        config.setEnablePlaceholders(false);

        return config.build();
    }

    protected abstract BaseElrenoItemKeyedDataSource<String, T> createDataSource();

    protected abstract PagedListAdapter<T, ElrenoViewHolder<T>> getAdapter();
}
