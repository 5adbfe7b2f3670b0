/*
 * Decides whether the device is inside or near a circular fence by comparing the last known
 * position, held in one shared LiveData, with a center and radius taken from
 * NewLocalLocationGeofence. Each inside-check answers from that cached position and only then
 * starts a refresh, so a new fix affects later checks and observers of liveLocation. A missing or
 * stale fix starts continuous high-accuracy updates through the single callback, which run until
 * removeLocationUpdates is called. A recent fix only asks the provider for its last location.
 * Settings and availability checks pass their results to listeners supplied by the caller.
 */
package elreno.manager.location

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.sportinginnovations.elreno.fan360.common.Geofence
import com.sportinginnovations.elreno.fan360.venue.Venue
import kotlin.math.max

object LocalLocationManager {
    /**
     * Written only through postValue, so a read of value just after a post may still return the
     * previous fix until the posted value is applied.
     */
    private val mCurrentLocation = MutableLiveData<Location>()

    /**
     * One instance is shared by getLocationUpdates and removeLocationUpdates, because removal only
     * matches updates registered with this same object.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            super.onLocationResult(result)
            // A null result posts nothing and keeps the previous fix.
            result?.let { mCurrentLocation.postValue(result.lastLocation) }
        }
    }

    val liveLocation: LiveData<Location> get() = mCurrentLocation

    /**
     * A venue whose location is null is rejected here, before the Venue constructor of
     * NewLocalLocationGeofence reads that location's fields.
     */
    fun isInVenue(context: Context, venue: Venue?): Boolean =
            venue?.location != null && isInLocation(context, venue)


    fun isInLocation(context: Context, venue: Venue?) =
            venue?.let { isInLocalGeofence(NewLocalLocationGeofence(it), context) } ?: false

    fun isInNewGeofence(geofence: Geofence, context: Context) =
            isInLocalGeofence(NewLocalLocationGeofence(geofence), context)


    /**
     * The result reflects the position cached before this call, and the refresh started afterwards
     * finishes asynchronously.
     */
    private fun isInLocalGeofence(geofence: NewLocalLocationGeofence, context: Context): Boolean {
        val inGeofence = checkUserInLocalGeofence(geofence)

        // Request location updates / one time request if needed.
        val currentLocation = mCurrentLocation.value
        if (isExpiredLocation(currentLocation)) {
            getLocationUpdates(context)
        } else {
            // Let's update our location anyway to make sure it's the right one.
            getLastLocation(context)
        }
        return inGeofence
    }

    private fun checkUserInLocalGeofence(geofence: NewLocalLocationGeofence): Boolean {
        val distance = getDistanceFromCurrentLocation(geofence)
        // The test is strict, so a point exactly on the radius counts as outside. A fence missing
        // its radius or center, or the absence of a cached fix, also gives outside.
        return distance != null && geofence.radius != null && distance < geofence.radius!!
    }

    private fun getDistanceFromCurrentLocation(geofence: NewLocalLocationGeofence): Float? {
        return getDistanceFromLocation(geofence, mCurrentLocation.value)
    }

    private fun getDistanceFromLocation(geofence: NewLocalLocationGeofence, location: Location?): Float? {
        return if (location == null || geofence.latitude == null || geofence.longitude == null) null else {
            val results = FloatArray(1)
            // distanceBetween writes the distance in meters into results[0], and only that one
            // value is read.
            Location.distanceBetween(geofence.latitude!!, geofence.longitude!!, location.latitude, location.longitude, results)
            results.first()
        }
    }

    /**
     * Location.time is wall-clock milliseconds, so a fix stamped 400000 ms ago is expired and one
     * stamped 200000 ms ago is not.
     */
    fun isExpiredLocation(currentLocation: Location?): Boolean {
        return when {
            currentLocation == null -> true
            // Older than five minutes
            System.currentTimeMillis() - currentLocation.time > 300000 -> true
            else -> false
        }
    }

    fun isCloseToLocation(fence: Geofence): Boolean {
        return isCloseToLocation(NewLocalLocationGeofence(fence))
    }

    private fun isCloseToLocation(geofence: NewLocalLocationGeofence): Boolean {
        val locationBufferZone = getLocationBufferZoneDistance(geofence)
        val distance = getDistanceFromCurrentLocation(geofence)
        // A null radius gives a zone of 0, which no distance is below, so such a fence is never
        // close.
        return distance != null && distance < locationBufferZone
    }

    // Twice the radius but at least 1500m; above 10000m only 5% over the radius.
    private fun getLocationBufferZoneDistance(geofence: NewLocalLocationGeofence): Float =
            geofence.radius?.let {
                // Examples: radius 500 gives max(1000, 1500) = 1500, and radius 5000 gives exactly
                // 10000, which is kept. Radius 6000 gives 12000, which is over the limit and
                // becomes 6300.
                var bufferZone = max((it * 2f).toFloat(), 1500f)
                if (bufferZone > 10000.0) {
                    bufferZone = (it * 1.05f).toFloat()
                }
                bufferZone
            } ?: 0f

    /**
     * The listener can receive null when the provider has no fix, and that null is posted,
     * clearing the cached location.
     */
    private fun getLastLocation(context: Context) {
        LocationServices.getFusedLocationProviderClient(context)
                .lastLocation
                .addOnSuccessListener { location -> mCurrentLocation.postValue(location) }
    }

    /**
     * successListener is already attached, and the returned task lets the caller add more
     * listeners.
     */
    fun hasLocationServices(context: Context,
                            successListener: OnSuccessListener<LocationAvailability>): Task<LocationAvailability> =
            LocationServices.getFusedLocationProviderClient(context)
                    .locationAvailability
                    .addOnSuccessListener(successListener)

    private fun createDefaultRequest() = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    fun getLocationUpdates(context: Context) {
        LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(createDefaultRequest(), mLocationCallback, null)
    }

    fun removeLocationUpdates(context: Context) {
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(mLocationCallback)
    }

    private fun createLocationSettingsRequest(): LocationSettingsRequest {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(createDefaultRequest())
        return builder.build()
    }

    /**
     * The settings request wraps the same high-accuracy request that getLocationUpdates uses, so
     * success means the device settings meet what later updates ask for. Otherwise
     * onFailureListener is called.
     */
    fun checkUserSettings(context: Context, onSuccessListener: OnSuccessListener<LocationSettingsResponse>,
                          onFailureListener: OnFailureListener) {
        LocationServices
                .getSettingsClient(context)
                .checkLocationSettings(createLocationSettingsRequest())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener)
    }
}
