package elreno.module.venue.googlemaps;

import com.google.maps.android.data.kml.KmlPlacemark;
import com.sportinginnovations.elreno.core.R;

import java.util.List;

/**
 * A venue map category's points on the map, with the same filter as the point list.
 */
public class GoogleMapsVenueActivity extends GoogleMapsCategoryPointListActivity {

    @Override
    public int getContentResourceID() {
        return R.layout.google_maps_venue_activity;
    }

    @Override
    protected void showPlacemarks(List<KmlPlacemark> placemarks) {
        ((VenueMapView) findViewById(R.id.venueMapView)).setPlacemarks(placemarks);
    }
}
