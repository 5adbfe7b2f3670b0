/*
 * Checks the signed-in user in to one event using a device location fix, then optionally opens the
 * matching journal entry. onCreate subscribes to the shared live location and, when fine location
 * is missing, shows two dialogs before the system request. onStart and the permission and settings
 * callbacks all lead into checkUserLocationSettings, which requests updates. onChanged filters
 * fixes by accuracy and passes one to validateUserEventCheckIn, which sends the check in. On
 * success the code may ask about auto check-in, which can require background permission, and then
 * ends in finishCheckInProcess. The fields counter, mLastCheckinId and mRedirectFanJournal carry
 * state between these callbacks.
 */
package elreno.module.checkin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.util.Strings;
import com.sportinginnovations.fan360.error.Fan360Error;
import com.sportinginnovations.fan360.error.Fan360ErrorField;
import com.sportinginnovations.fan360.error.Fan360ErrorType;
import com.sportinginnovations.fan360.error.Fan360FieldErrorType;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.CheckIn;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.organization.UserLocation;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.location.LocalLocationManager;
import elreno.module.ElrenoActivity;
import elreno.module.checkin.journal.JournalPageActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.PermissionsUtil;

/**
 * Checks the user in to an event using the device location. After a successful check in the user
 * may be asked to opt in to auto check-in, and the matching journal entry can be opened.
 */
public class CheckInActivity extends ElrenoActivity implements Observer<Location> {

    /**
     * Extra keys read in parseExtras: the event to check in to, and whether to open the journal
     * entry afterwards.
     */
    public static final String EVENT_ID = "eventId";
    public static final String FAN_JOURNAL = "fanJournal";

    /**
     * Request code for the location settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 3730;
    /**
     * Largest accepted horizontal accuracy in meters, as reported by Location.getAccuracy.
     */
    private static final int LOCATION_ACCURACY_THRESHOLD = 25;
    /**
     * Counts rejected location updates, not seconds: after this many rejections the next fix is
     * used whatever its accuracy.
     */
    private static final int LOCATION_TIMEOUT = 5;

    /**
     * Number of fixes rejected so far by onChanged; it is never reset, so the limit applies to the
     * activity's whole life.
     */
    private int counter = 0;
    private String mEventId;
    /**
     * Set from the first successful response; once set, later fixes skip the request and only
     * finish, so a check in is not sent twice.
     */
    private String mLastCheckinId;
    private boolean mRedirectFanJournal = false;

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        if (bundle != null) {
            if (bundle.containsKey(EVENT_ID)) {
                mEventId = bundle.getString(EVENT_ID);
            }
            if (bundle.containsKey(FAN_JOURNAL)) {
                // Accepts the flag stored either as a boolean or as a string: for a String extra
                // "true", getBoolean falls back to its default, Boolean.valueOf("true"), which
                // gives true.
                mRedirectFanJournal = bundle.getBoolean(FAN_JOURNAL, Boolean.valueOf(bundle.getString(FAN_JOURNAL)));
            }
        }
    }

    @Override
    public int getContentResourceID() {
        // The screen shows only a loading indicator while location and the request are pending.
        return R.layout.default_loading_icon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this activity's lifecycle, so fixes reach onChanged only while the activity is
        // started.
        LocalLocationManager.INSTANCE.getLiveLocation().observe(this, this);
        // Without fine location, an explanation dialog comes first and the confirming dialog then
        // starts the system request with code 1046. Declining either dialog finishes the activity.
        if (!PermissionsUtil.hasFineLocationPermission(this)) {
            AlertDialog.Builder prominentBuilder = new AlertDialog.Builder(this);
            prominentBuilder.setTitle(R.string.location_permission_background_title);
            prominentBuilder.setMessage(R.string.location_permission_background_rationale);
            prominentBuilder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.checkin_alert_message);
                builder.setTitle(R.string.checkin_alert_title);
                builder.setPositiveButton(R.string.checkin_auto_alert_positive, (dialog1, which1) -> PermissionsUtil.showPermissionsRequestMessage(this,
                        Manifest.permission.ACCESS_FINE_LOCATION, R.string.location_permission_message_checkin,
                        1046));
                builder.setNegativeButton(R.string.checkin_auto_alert_negative, (dialog12, which12) -> finish());
                builder.show();
            });
            prominentBuilder.setNegativeButton(R.string.checkin_auto_alert_negative, (dialog, which) -> finish());
            prominentBuilder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without permission nothing starts here; the 1046 grant path in
        // onRequestPermissionsResult starts the settings check instead.
        if (PermissionsUtil.hasFineLocationPermission(this)) {
            showProgressDelay();
            checkUserLocationSettings();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-runs the settings check whatever the result code, so the flow continues once the user
        // has answered the settings dialog.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkUserLocationSettings();
        }
    }

    @SuppressLint("MissingPermission")
    private void checkUserLocationSettings() {
        // On success, location updates are requested; a resolvable failure opens the system
        // settings dialog, whose answer returns through onActivityResult.
        LocalLocationManager.INSTANCE.checkUserSettings(this,
                locationSettingsResponse -> {
                    if (PermissionsUtil.hasFineLocationPermission(this)) {
                        LocalLocationManager.INSTANCE.getLocationUpdates(this);
                    }
                },
                exception -> {
                    if (exception instanceof ResolvableApiException) {
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        try {
                            resolvable.startResolutionForResult(CheckInActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            sendEx.printStackTrace();
                        }
                    }
                });
    }

    private void validateUserEventCheckIn(Location location) {
        // A null fix gets here only after the rejection limit in onChanged is used up.
        if (location == null) {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.location_not_found_checkin);
            finish();
        } else {
            // A check in already succeeded in this activity, so only the finishing step is
            // repeated.
            if (!Strings.isEmptyOrWhitespace(mLastCheckinId)) {
                finishCheckInProcess(mLastCheckinId);
            } else {
                // Copies the fix into the request payload; the timestamp comes from the fix's own
                // time in milliseconds, not the current time.
                UserLocation userLocation = new UserLocation();
                userLocation.timestamp = new Date(location.getTime());
                userLocation.hAccuracy = location.getAccuracy();
                userLocation.latitude = location.getLatitude();
                userLocation.longitude = location.getLongitude();
                CheckIn checkIn = new CheckIn(mEventId, userLocation);
                // Sends the check in for the authenticated customer asynchronously; the result
                // arrives in onSuccess or onFailure below.
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitCheckinService.class)
                        .createFanCheckin(AuthenticationManager.getInstance().getAuthenticatedCustomerId(this), checkIn)
                        .enqueue(
                                new ElrenoRetrofitErrorCallback<CheckIn.CheckInResponse>(this) {
                                    @Override
                                    protected void onSuccess(Call<CheckIn.CheckInResponse> call, Response<CheckIn.CheckInResponse> response) {
                                        // Stored before any dialog opens so that the 1047
                                        // permission paths can reuse the id.
                                        mLastCheckinId = response.body().id;
                                        AccountManager accountManager = AccountManager.getInstance();
                                        Account userAccount = accountManager.getAccount();
                                        // The prompt appears when the event supports auto
                                        // check-in, the opt-in is missing or set to false, and the
                                        // prompt was not dismissed before. Example: an existing
                                        // opt-in whose value is true skips straight to
                                        // finishCheckInProcess.
                                        if (response.body().hasAutoCheckIn) {
                                            // Prompt for auto check-in unless the user already opted in or dismissed the prompt before
                                            if ((!userAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)
                                                    || (userAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN) && !userAccount.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean()))
                                                    && !ElrenoSettings.INSTANCE.getAutoCheckInDismissedPrompt(getBaseContext())) {
                                                promptAutoCheckIn(response.body().id);
                                            } else {
                                                finishCheckInProcess(response.body().id);
                                            }
                                        } else {
                                            finishCheckInProcess(response.body().id);
                                        }
                                        // The success message appears on every success path, even
                                        // after finish has already been called.
                                        ElrenoLogger.showSuccess(getApplicationContext(), R.string.location_event_checkin_success);
                                    }

                                    @Override
                                    public void onFailure(Call<CheckIn.CheckInResponse> call, Throwable t) {
                                        // VALIDATION errors show the service message and finish.
                                        // For CONSTRAINT_VIOLATION, the first field of that error
                                        // type with a non-empty id is used as the id of an
                                        // existing check in, so its journal entry can still open.
                                        // Anything else falls through to the generic error.
                                        if (t instanceof ElrenoError) {
                                            ElrenoError error = (ElrenoError) t;
                                            if (error.getFan360Error() != null) {
                                                Fan360Error fan360Error = error.getFan360Error();
                                                // Error Coming back is VALIDATION or CONSTRAINT_VIOLATION error from service, lets check the checkin ID if
                                                // the id value exists within the fields object, show the corresponding error message and launch the page
                                                if (fan360Error.type == Fan360ErrorType.CONSTRAINT_VIOLATION || fan360Error.type == Fan360ErrorType.VALIDATION) {
                                                    if (fan360Error.type == Fan360ErrorType.VALIDATION) {
                                                        ElrenoLogger.showPrettyError(getApplicationContext(), fan360Error.message);
                                                        finish();
                                                        return;
                                                    }
                                                    // Example: fields [VALIDATION field,
                                                    // CONSTRAINT_VIOLATION field with id "x"] leads to
                                                    // finishCheckInProcess("x"); if no field matches,
                                                    // the loop ends and the generic error follows.
                                                    for (Fan360ErrorField field : fan360Error.fields) {
                                                        if (field.errorType.equals(Fan360FieldErrorType.CONSTRAINT_VIOLATION)
                                                                && !field.id.isEmpty()) {
                                                            ElrenoLogger.showPrettyError(getApplicationContext(), fan360Error.message);
                                                            finishCheckInProcess(field.id);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        //Finish current activity with fallback error
                                        ElrenoLogger.showGenericError(getApplicationContext(), t);
                                        finish();
                                    }
                                });
            }
        }
    }

    /**
     * Asks the user whether to opt in to auto check-in and handles the chosen answer
     */
    private void promptAutoCheckIn(String checkInId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.checkin_auto_alert_message);
        builder.setTitle(R.string.checkin_auto_alert_title);
        // From Android 10 on, opting in also needs background location; its request uses code 1047
        // and continues in onRequestPermissionsResult.
        builder.setPositiveButton(R.string.checkin_auto_alert_positive, (dialog, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && !PermissionsUtil.hasBackgroundLocationPermission(this)) {
                PermissionsUtil.showPermissionsRequestMessage(this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION, R.string.location_permission_message_autocheckin, 1047);
            } else {
                handleAccountOptIn(OptInValueTypeCode.TRUE, checkInId, R.string.ga_auto_checkin_opt_in);
            }
        });
        builder.setNegativeButton(R.string.checkin_auto_alert_negative, (dialog, which) -> handleAccountOptIn(OptInValueTypeCode.FALSE, checkInId, R.string.ga_auto_checkin_opt_out));
        // Backing out of the dialog counts as declining, so the account and the dismissed flag are
        // updated either way.
        builder.setOnCancelListener(dialog -> handleAccountOptIn(OptInValueTypeCode.FALSE, checkInId, R.string.ga_auto_checkin_opt_out));
        builder.show();
    }

    /**
     * Records the choice without finishing; the 1047 grant path calls it directly. The dismissed
     * flag is set for both true and false, so the prompt never shows again after any answer. The
     * analytics event uses the given string resource id as its action.
     */
    private void handleAccountOptIn(OptInValueTypeCode status, int GA) {
        AccountManager manager = AccountManager.getInstance();
        Account userAccount = manager.getAccount();
        userAccount.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, status);
        manager.updateAccount(this, userAccount);
        ElrenoSettings.INSTANCE.setAutoCheckInDismissedPrompt(this, true);
        FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, GA, ElrenoGACategory.PROFILE, 0);
    }

    /**
     * When the user has either approved, declined or cancelled the Auto Check In prompt dialog, we update the
     * accounts OptIns, save the Auto Check In prompt Shared Preference and finish the remaining checkin process
     */
    private void handleAccountOptIn(OptInValueTypeCode status, String checkInId, int GA) {
        // The choice is saved before finishCheckInProcess, because finishing ends the activity.
        handleAccountOptIn(status, GA);
        finishCheckInProcess(checkInId);
    }

    /**
     * Opens the journal entry of the check in when requested and finishes the activity
     */
    private void finishCheckInProcess(String checkInId) {
        // The flag is cleared after the journal opens, so a repeated call does not start the
        // journal activity again.
        if (mRedirectFanJournal) {
            Intent intent = new Intent(this, JournalPageActivity.class);
            intent.putExtra(JournalPageActivity.JOURNAL_ID, checkInId);
            startActivity(intent);
            mRedirectFanJournal = false;
        }
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates while the activity is not visible; onStart requests them again through the
        // settings check.
        LocalLocationManager.INSTANCE.removeLocationUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // An empty result array means the request was interrupted, and both branches then do
        // nothing.
        if (grantResults.length > 0 && requestCode == 1046) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showProgress();
                checkUserLocationSettings();
            } else {
                ElrenoLogger.showInfo(this, R.string.location_permission_message_checkin);
                finish();
            }
        } else if (grantResults.length > 0 && requestCode == 1047) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showProgress();
                // After recording the opt-in, the settings check runs again; the next fix finds
                // mLastCheckinId already set, so validateUserEventCheckIn only calls
                // finishCheckInProcess.
                handleAccountOptIn(OptInValueTypeCode.TRUE, R.string.ga_auto_checkin_opt_in);
                checkUserLocationSettings();
            } else {
                // Finishes without recording any choice or dismissal, so the auto check-in prompt
                // can appear on a later check in; the journal entry opens when requested.
                ElrenoLogger.showInfo(this, R.string.location_permission_message_autocheckin);
                finishCheckInProcess(mLastCheckinId);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onChanged(Location location) {
        // A fix is used when it is non-null and within 25 meters, or once counter reaches 5.
        // Example: accuracy 40 with counter 2 requests another update and makes counter 3; after
        // five rejections, the sixth fix is used even if it is null or inaccurate.
        if ((location == null || location.getAccuracy() > LOCATION_ACCURACY_THRESHOLD) && counter < LOCATION_TIMEOUT) {
            if (PermissionsUtil.hasFineLocationPermission(this)) {
                LocalLocationManager.INSTANCE.getLocationUpdates(this);
            }
            counter++;
        } else {
            validateUserEventCheckIn(location);
        }
    }
}
