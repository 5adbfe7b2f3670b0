package elreno.module.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.CheckIn;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.organization.UserLocation;

import java.io.IOException;
import java.util.Date;

import retrofit2.Response;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Receives the zone transitions that the location service delivers through the PendingIntent that
 * GeofenceHelper registers. When the signed-in fan enters a zone with auto check-in on, the fan is
 * checked in from the triggering location; Fan360 finds the event on at that venue.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * Names the worker thread.
     */
    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER
                || event.getTriggeringLocation() == null || !AuthenticationManager.getInstance().isAuthenticated(this)) {
            return;
        }
        String customerId = AuthenticationManager.getInstance().getAuthenticatedCustomerId(this);
        try {
            // Woken by the location service, the process may not hold the account yet.
            Account account = AccountManager.getInstance().getAccount();
            if (account == null) {
                account = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitAccountService.class)
                        .getAccount(customerId).execute().body();
            }
            if (account == null || !account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)
                    || !account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean()) {
                return;
            }
            Location location = event.getTriggeringLocation();
            UserLocation userLocation = new UserLocation();
            userLocation.timestamp = new Date(location.getTime());
            userLocation.hAccuracy = location.getAccuracy();
            userLocation.latitude = location.getLatitude();
            userLocation.longitude = location.getLongitude();
            Response<CheckIn.CheckInResponse> response = RetrofitFan360ServiceProvider
                    .getRetrofitServiceForClass(this, RetrofitCheckinService.class)
                    .createFanCheckin(customerId, new CheckIn(null, userLocation)).execute();
            if (response.isSuccessful()) {
                new Handler(Looper.getMainLooper()).post(() ->
                        ElrenoLogger.showSuccess(getApplicationContext(), R.string.location_event_checkin_success));
            } else {
                // Already checked in, or no event on here: nothing for the fan to do.
                ElrenoLogger.logEvent("Auto check-in refused: HTTP " + response.code());
            }
        } catch (IOException e) {
            ElrenoLogger.logEvent("Auto check-in failed: " + e);
        }
    }
}
