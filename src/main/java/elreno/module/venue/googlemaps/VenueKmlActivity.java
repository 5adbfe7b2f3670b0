package elreno.module.venue.googlemaps;

import android.location.Location;
import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.VenueKmlManager;
import elreno.manager.location.LocalLocationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;

/**
 * Base of the venue map screens that need the venue's KML and the fan's location: it loads the KML
 * when created and calls kmlDataInitialized once it is read, and gathers the location on
 * generateLocationInformation. A location found before the KML is read, or before a listener is
 * set, is reported once both are there.
 */
public abstract class VenueKmlActivity extends ElrenoActivity {

    /**
     * The fan's location, or null until one is found.
     */
    protected Location mLocation;

    private OnGetLocationFinishedListener mLocationListener;
    private Boolean mPendingLocationResult;
    private boolean mIsKmlRead;

    /**
     * Called on the main thread once the venue's KML has been read.
     */
    protected abstract void kmlDataInitialized();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VenueKmlManager.getInstance().loadKml(this, isRead -> {
            hideProgress();
            if (!isRead) {
                ElrenoLogger.showPrettyError(this, R.string.venue_map_load_error);
                return;
            }
            mIsKmlRead = true;
            kmlDataInitialized();
            reportPendingLocation();
        });
    }

    /**
     * @param listener told when the location has been looked for
     */
    public void setGetLocationFinishedListener(OnGetLocationFinishedListener listener) {
        mLocationListener = listener;
        reportPendingLocation();
    }

    /**
     * Starts looking for the fan's location.
     */
    public void generateLocationInformation() {
        LocalLocationManager.INSTANCE.getLiveLocation().observe(this, location -> {
            if (location != null) {
                mLocation = location;
                reportLocation(true);
            }
        });
        LocalLocationManager.INSTANCE.checkUserSettings(this,
                response -> LocalLocationManager.INSTANCE.getLocationUpdates(this),
                exception -> {
                    // Fails only when no location is known, such as a last fix from before.
                    if (mLocation == null) {
                        reportLocation(false);
                    }
                });
    }

    private void reportLocation(boolean isSuccess) {
        mPendingLocationResult = mIsKmlRead && mLocationListener != null ? null : isSuccess;
        if (mPendingLocationResult == null) {
            mLocationListener.onGetLocationFinished(isSuccess);
        }
    }

    private void reportPendingLocation() {
        if (mPendingLocationResult != null) {
            reportLocation(mPendingLocationResult);
        }
    }

    @Override
    protected void onDestroy() {
        LocalLocationManager.INSTANCE.removeLocationUpdates(this);
        super.onDestroy();
    }
}
