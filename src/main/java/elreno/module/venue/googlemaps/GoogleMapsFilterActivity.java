/*
 * Lets the user pick area and level filters for the venue map; VenueKmlManager holds them and
 * GoogleMapsFilterAdapter lists them. The adapter reports each check change through
 * updateFilterResults, which relabels the results button with the filtered count. It also reports
 * through FilteredEmptyListListener, which enables Done only while something is checked. Both
 * listeners are detached in onPause and attached again in onResume, where the adapter is first
 * created.
 */
package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.VenueKmlManager;
import elreno.module.ElrenoActivity;

public class GoogleMapsFilterActivity extends ElrenoActivity
		implements GoogleMapsFilterAdapter.UpdateFilterResultsListener{

	private Menu mMenu;
	private Button mResultsButton;
	private RecyclerView mFilteredListView;

	private VenueKmlManager mManager;
	private GoogleMapsFilterAdapter mAdapter;


	public interface FilteredEmptyListListener {
		void disableDoneMenu(boolean isEmpty);
	}

	@Override
	public int getContentResourceID() {
		return R.layout.google_maps_filter_activity;
	}

	@Override
	public boolean showSponsorLogo() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mManager = VenueKmlManager.getInstance();

		//Nothing to filter until the KML data is loaded
		if(!mManager.isKmlInitialized()){
			// finish() does not return from onCreate, so the views below are still set up.
			finish();
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.venue_filter_map);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

		mResultsButton = findViewById(R.id.resultText);
		mResultsButton.setOnClickListener((view -> finish()));

		Button resetButton = findViewById(R.id.resetButton);
		if(resetButton != null){
			resetButton.setOnClickListener((view -> {
				// After reset, notifyDataSetChanged reaches the adapter's data observer, which
				// refreshes the results count.
				mManager.resetCurrentFilterList();
				mAdapter.notifyDataSetChanged();
			}));
		}

		mFilteredListView = findViewById(R.id.filteredListRecyclerView);
		mFilteredListView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		//Remove listener while not in use
		mAdapter.setUpdateFilterResultsListener(null);

		if(mFilterListener != null){
			//Remove filter listener while not in use
			mAdapter.setFilterListListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Done is enabled here only when filters are already checked and the menu exists; later
		// changes go through mFilterListener.
		if(!mManager.getCurrentFilteredList().isEmpty()){
			//Enable Done when items are checked
			if(mMenu != null) {
				mMenu.findItem(R.id.menu_done_text).setEnabled(true);
			}
		}

		// The first resume creates the adapter, whose constructor registers this activity for
		// count updates; later resumes reload the manager's lists and restore the listener cleared
		// in onPause.
		if(mAdapter != null) {
			mAdapter.setData(mManager);
			mAdapter.setUpdateFilterResultsListener(this);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new GoogleMapsFilterAdapter(mManager,this);
			mFilteredListView.setAdapter(mAdapter);
		}

		if (mFilterListener != null) {
			//Re-add the filter listener
			mAdapter.setFilterListListener(mFilterListener);
		}

	}

	/**
	 * This interface method will be called when a check is placed or removed
	 */
	@Override
	public void updateFilterResults() {
		// E.g. with three placemarks in the manager's filtered list, venue_see_results is
		// formatted with 3.
		mResultsButton.setText(getString(R.string.venue_see_results, mManager.getCurrentFilteredList().size()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		getMenuInflater().inflate(R.menu.venue_filter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_done_text) {
			finish();
		}
		// Done only finishes; the item is still passed to the base class.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Enables or disables the Done menu item depending on whether the filtered list is empty.
	 * Registered with GoogleMapsFilterAdapter in onResume and removed in onPause.
	 */
	private FilteredEmptyListListener mFilterListener = new FilteredEmptyListListener() {
		@Override
		public void disableDoneMenu(boolean isEmpty) {
			if (mMenu != null) {
				if(isEmpty) {
					mMenu.findItem(R.id.menu_done_text).setEnabled(false);
				} else {
					mMenu.findItem(R.id.menu_done_text).setEnabled(true);
				}
			}
		}
	};
}
