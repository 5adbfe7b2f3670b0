/*
 * Lists the venue points that the KML manager currently displays, one row each with the name and
 * the area and level. onCreate sets the title from the "name" extra and wires the filter button
 * and the list's layout manager. onResume rebuilds the adapter from the displayed placemarks, so
 * returning from the filter screen shows the filtered set. showPlacemarks is the hook a subclass
 * overrides to show the same points another way.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.android.data.kml.KmlPlacemark;
import com.sportinginnovations.elreno.core.R;

import java.util.List;

import elreno.manager.VenueKmlManager;
import elreno.module.ElrenoActivity;

/**
 * A venue map category's points as a list, nearest first, with their area and level. Its filter
 * button opens GoogleMapsFilterActivity, and the list shows what passes the filter on return.
 */
public class GoogleMapsCategoryPointListActivity extends ElrenoActivity {

    /**
     * onCreate allows a layout without this list, but this class's showPlacemarks needs it to be
     * set.
     */
    private RecyclerView mPointsView;

    @Override
    public int getContentResourceID() {
        return R.layout.google_maps_point_list_activity;
    }

    @Override
    public boolean showSponsorLogo() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        // The filter screen is started without asking for a result, and the list is refreshed by
        // onResume instead.
        findViewById(R.id.filterButton).setOnClickListener(view ->
                startActivity(new Intent(this, GoogleMapsFilterActivity.class)));
        mPointsView = findViewById(R.id.pointsRecyclerView);
        if (mPointsView != null) {
            mPointsView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so changes made on the
        // filter screen appear on return.
        showPlacemarks(VenueKmlManager.getInstance().getDisplayedPlacemarks());
    }

    /**
     * Shows the points that pass the filter.
     *
     * @param placemarks the points
     */
    protected void showPlacemarks(List<KmlPlacemark> placemarks) {
        // A new adapter is built on every call and reads the given list directly. Later changes to
        // that list are not announced to it.
        mPointsView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The stock two-line row: text1 holds the point's name and text2 its area and
                // level.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The position indexes the placemarks list that this adapter was built from, and
                // getItemCount bounds it.
                KmlPlacemark placemark = placemarks.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(placemark.getProperty("name"));
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(getString(R.string.venue_point_location,
                        placemark.getProperty("area"), placemark.getProperty("level")));
            }

            @Override
            public int getItemCount() {
                return placemarks.size();
            }
        });
    }
}
