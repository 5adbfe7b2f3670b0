package elreno.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.elreno.core.R;

import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;

/**
 * A module page that lists what refresh() loads from Fan360. It loads when its activity is created
 * and again when the list is pulled down; each load's data gets a new adapter from
 * generateAdapter. A message with an icon takes the list's place when a load fails, or when it
 * finds nothing and the page has a message for that.
 *
 * @param <T> what a load returns
 * @param <A> the adapter that shows it
 */
public abstract class ElrenoRecyclerFragment<T, A extends RecyclerView.Adapter<?>> extends BaseModuleFragment
        implements Callback<T>, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mMessageView;
    private A mAdapter;

    /**
     * @return the message shown when a load fails
     */
    public abstract int getErrorMessage();

    /**
     * @return the icon shown above that message
     */
    public abstract int getErrorIcon();

    /**
     * @return the message shown when a load finds nothing, or 0 to show the empty list
     */
    public int getNoDataString() {
        return 0;
    }

    /**
     * @return the icon shown above that message
     */
    public int getNoDataDrawable() {
        return 0;
    }

    /**
     * @param data what a load returned
     * @return the adapter that shows it
     */
    protected abstract A generateAdapter(T data);

    /**
     * @param context   the page's context
     * @param nextToken the token of the page of data to load, or null for the first
     * @return the call that loads the data, or empty when none can be made
     */
    public abstract Optional<Call<T>> refresh(Context context, String nextToken);

    /**
     * @return the layout of the fragment, which holds the swipeRefresh, recyclerView and
     * recyclerMessage views
     */
    protected int getLayoutId() {
        return R.layout.elreno_recycler_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mMessageView = view.findViewById(R.id.recyclerMessage);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list shares a frame with the message, so the pull is only for a list at its top.
        mSwipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> mRecyclerView.canScrollVertically(-1));
        return view;
    }

    /**
     * The first load runs once the activity is created, after the subclass's onActivityCreated.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onRefresh();
    }

    /**
     * Loads the first page of data, or reports through onRefreshError that none can be loaded.
     */
    @Override
    public void onRefresh() {
        onRefreshInternal();
    }

    /**
     * Asks refresh() for its call and loads it: the first load's data gets an adapter, a later
     * one's goes to addDataToAdapter when hasContentChanged says so.
     */
    protected void onRefreshInternal() {
        Optional<Call<T>> call = refresh(requireContext(), null);
        if (call.isPresent()) {
            mSwipeRefreshLayout.setRefreshing(true);
            call.get().enqueue(this);
        } else {
            onRefreshError();
        }
    }

    /**
     * No load could be started: the pull's and the progress indicators stop.
     */
    public void onRefreshError() {
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgress();
    }

    /**
     * Shows the data of a successful load; any other response counts as a failure.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (getView() == null) {
            return;
        }
        if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, new ElrenoError(response));
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgress();
        if (mAdapter == null) {
            mAdapter = generateAdapter(response.body());
            mRecyclerView.setAdapter(mAdapter);
        } else if (hasContentChanged(response)) {
            addDataToAdapter(mAdapter, response.body());
        }
        showMessage(mAdapter.getItemCount() == 0 ? getNoDataString() : 0, getNoDataDrawable());
    }

    /**
     * @param update a later load's response
     * @return whether it changes what the list shows; by default every load does
     */
    protected boolean hasContentChanged(Response<T> update) {
        return true;
    }

    /**
     * Shows a later load's data; by default it gets a new adapter.
     *
     * @param adapter the list's adapter
     * @param data    what the load returned
     */
    protected void addDataToAdapter(A adapter, T data) {
        mAdapter = generateAdapter(data);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A pager showed or hid this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshOnVisible(isVisibleToUser);
    }

    /**
     * @param visible whether the page is now shown; a page shown again loads again
     */
    protected void refreshOnVisible(boolean visible) {
        if (visible && mAdapter != null) {
            onRefresh();
        }
    }

    /**
     * @param listener told of the list's scrolling
     */
    protected void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /**
     * Shows the error message in the list's place.
     *
     * @param call the call that failed, or null when none was made
     * @param t    why, or null
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (getView() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgress();
        if (t != null) {
            ElrenoLogger.showDebugMessage(getContext(), t);
        }
        showMessage(getErrorMessage(), getErrorIcon());
    }

    private void showMessage(int message, int icon) {
        mRecyclerView.setVisibility(message == 0 ? View.VISIBLE : View.GONE);
        mMessageView.setVisibility(message == 0 ? View.GONE : View.VISIBLE);
        if (message != 0) {
            mMessageView.setText(message);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    /**
     * Drops the adapter, so that the next load gets a new one.
     */
    protected void clearAdapter() {
        mAdapter = null;
    }

    /**
     * Shows the current adapter in the list: after clearAdapter, an empty list.
     */
    protected void updateAdapter() {
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * @return the adapter of the last successful load, or null before one
     */
    public A getAdapter() {
        return mAdapter;
    }

    /**
     * @return the list, or null before the view is created
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
