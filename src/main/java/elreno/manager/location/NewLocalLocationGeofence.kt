/*
 * Turns three kinds of fence source into nullable center and radius values that
 * LocalLocationManager's distance checks read the same way. A null in any field makes those checks
 * treat the fence as outside, or as not close.
 */
package elreno.manager.location

import android.text.TextUtils
import com.sportinginnovations.fan360.GeoFence
import com.sportinginnovations.elreno.fan360.common.Geofence
import com.sportinginnovations.elreno.fan360.venue.Venue
import elreno.util.MeasurementsUtil

class NewLocalLocationGeofence {
    val latitude: Double?
    val longitude: Double?
    val radius: Double?

    constructor(fence: GeoFence) {
        // Blank text, or text that does not parse as a number such as "abc", becomes null instead
        // of throwing.
        latitude = if (!TextUtils.isEmpty(fence.latitude)) {
            try {
                fence.latitude.toDouble()
            } catch (e: NumberFormatException) {
                null
            }
        } else {
            null
        }
        longitude = if (!TextUtils.isEmpty(fence.longitude)) {
            try {
                fence.longitude.toDouble()
            } catch (e: NumberFormatException) {
                null
            }
        } else {
            null
        }
        radius = if (fence.radius == null) null else fence.radius.toDouble()
    }

    constructor(geofence: Geofence) {
        longitude = geofence.longitude
        latitude = geofence.latitude
        radius = geofence.radiusMeters
    }

    constructor(venue: Venue) {
        val location = venue.location
        longitude = location.longitude
        latitude = location.latitude
        // Only the Venue radius goes through MeasurementsUtil.convertToMeters; the other two
        // sources store their radius as given.
        radius = if (location.radius == null) null else MeasurementsUtil.convertToMeters(location.radius)
    }
}
