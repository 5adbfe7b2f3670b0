/*
 * Fetches the organization's zones from a Retrofit service and registers each zone that has a
 * usable radius as a circular Play Services geofence for entry and exit. Transitions are delivered
 * to GeofenceTransitionsIntentService through a PendingIntent. requestGeofenceUpdate starts the
 * asynchronous fetch, and its callback hands a non-empty zone list to updateGeofencesForLocations,
 * which puts all of the zones into one request. The ids of added zones are kept in a static set
 * that every caller shares. removeGeofences unregisters those ids and then empties the set.
 */
package elreno.module.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.sportinginnovations.elreno.fan360.common.Location;
import com.sportinginnovations.elreno.fan360.common.Measurement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.MeasurementsUtil;

public class GeofenceHelper {
    /**
     * Ids of every zone put into a request. The field is static so that removeGeofences can reach
     * ids added by earlier calls, and as a set it stores a zone once even when repeated updates
     * return it again.
     */
    private static Set<String> mAddedGeofenceIds = new HashSet<>();

    public static void requestGeofenceUpdate(Context context) {
        RetrofitOrganizationService retrofitService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitOrganizationService.class);
        // With no service there is no fetch, and any geofences already registered stay in place.
        if (retrofitService == null) {
            return;
        }
        retrofitService.getZonesForOrganization(ElrenoConfig.organizationMnemonic()).enqueue(new Callback<List<Location>>() {
            @Override
            public void onResponse(Call<List<Location>> call, Response<List<Location>> response) {
                // Only a successful response with at least one zone goes on to registration.
                // Anything else is passed to onFailure with no throwable, and onFailure does
                // nothing with it.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // The application context is used because the callback can run after the
                    // captured context, such as an Activity, has gone.
                    updateGeofencesForLocations(context.getApplicationContext(), response.body());
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Location>> call, Throwable throwable) {
            }
        });
    }

    private static void updateGeofencesForLocations(Context context, Collection<Location> locations) {
        GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();
        boolean hasGeofence = false;
        for (Location location : locations) {
            Geofence.Builder geofenceBuilder = new Geofence.Builder();
            // Geofences never expire on their own, so they stay registered until they are removed.
            geofenceBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
            float radius = 0;
            if (location.radius != null) {
                // The zone radius is a measurement in some unit and is converted here. If the
                // radius is null or the conversion returns null, the radius stays 0 and the zone
                // is skipped below. For example, a conversion to 150.0 meters gives 150f.
                Double radiusMeters = MeasurementsUtil.convertToMeters(location.radius);
                radius = radiusMeters != null ? radiusMeters.floatValue() : 0f;
            }
            // A geofence needs a radius above 0, so a zone without one is left out; the others are
            // still registered.
            if (radius <= 0) {
                continue;
            }
            geofenceBuilder.setCircularRegion(location.latitude, location.longitude, radius);
            geofenceBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                                               Geofence.GEOFENCE_TRANSITION_EXIT);
            // The zone id becomes the request id. That id identifies the geofence in transition
            // events and in removeGeofences.
            geofenceBuilder.setRequestId(location.id);
            geofenceBuilder.setNotificationResponsiveness(5 * 60 * 1000); //5 minute responsiveness
            geofencingRequestBuilder.addGeofence(geofenceBuilder.build());
            hasGeofence = true;

            // Each zone is recorded here as it is placed in the request, which is before the
            // permission check below runs.
            mAddedGeofenceIds.add(location.id);
        }
        // A request needs at least one geofence.
        if (!hasGeofence) {
            return;
        }
        //set initial trigger whether the location is inside or outside this geofence
        geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent.
        // FLAG_MUTABLE lets Play Services add the geofencing event data to the intent.
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Without fine location permission nothing is submitted and no error is reported.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            GeofencingClient geofencingClient = new GeofencingClient(context);
            geofencingClient.addGeofences(geofencingRequestBuilder.build(), pendingIntent);
        }
    }

    /**
     * Works only from the ids recorded in the static set and does nothing when that set is empty.
     * After clearing, another call does nothing until new zones are added.
     */
    public static void removeGeofences(Context context) {
        if (!CollectionUtils.isEmpty(mAddedGeofenceIds)) {
            GeofencingClient geofencingClient = new GeofencingClient(context);
            // The ids are copied into a list because the client takes a List and the set is
            // cleared right afterwards.
            geofencingClient.removeGeofences(new ArrayList<>(mAddedGeofenceIds));
            mAddedGeofenceIds.clear();
        }
    }
}
