/*
 * Covers the check-in screen's distance and fix-accuracy rules, the auto check-in opt-in and its
 * background-location branch, the journal it opens, and geofence-driven check-in. openCheckIn
 * clears the shared live location, starts CheckInActivity from the deep link, then posts a fix.
 * enterZone fires the PendingIntent that GeofenceHelper registered and runs the service it
 * started. registeredZones and autoCheckInOn read the state the opt-in leaves behind. The @Before
 * step signs the fan in with both location permissions granted, and the @After step drains late
 * answers.
 */
package elreno.module.checkin;

import static elreno.TestSupport.await;
import static elreno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.Geofence;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Measurement;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.venue.Venue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.manager.location.LocalLocationManager;
import elreno.module.checkin.journal.JournalPageActivity;
import elreno.module.geofence.GeofenceHelper;
import elreno.module.geofence.GeofenceTransitionsIntentService;
import elreno.module.profile.SettingsActivity;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;

/**
 * Check-in at the venue, the auto check-in prompt, the fan journal and auto check-in by geofence,
 * against the Fan360 stand-in. The location service is not here: fixes are posted where
 * LocalLocationManager posts the fused provider's, and zone transitions are sent through the
 * PendingIntent that GeofenceHelper registers, as the service would.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * The coordinates of the venue's location as the tests use them; fixes and zones are placed
     * relative to these.
     */
    private static final double VENUE_LATITUDE = 35.5323;
    private static final double VENUE_LONGITUDE = -97.955;
    /**
     * Opens the check-in for event ev-1, with the fan journal shown after it.
     */
    private static final String CHECK_IN_LINK = "elreno://checkIn?eventId=ev-1&fanJournal=true";

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Before
    public void signIn() throws Exception {
        // Both permissions are granted by default; one test denies the background one to take the
        // permission branch.
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // AccountManager is a process-wide singleton, so clearing it first stops an account from
        // an earlier test leaking into this sign-in.
        AccountManager.getInstance().clearAccount();
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
    }

    @After
    public void letAnswersUnderWayArrive() throws InterruptedException {
        // Answers to requests still under way arrive in this test, not in the next one.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkInAtTheVenueThenOptInToAutoCheckInAndOpenTheJournal() throws Exception {
        // A fix at the venue with 10 m accuracy is accepted, so the check-in succeeds and the auto
        // check-in prompt follows.
        CheckInActivity checkIn = openCheckIn(location(VENUE_LATITUDE, VENUE_LONGITUDE, 10));

        AlertDialog prompt = (AlertDialog) await(ShadowDialog::getLatestDialog);
        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.location_event_checkin_success)));
        // The positive button opts the fan in to auto check-in; the screen finishes, the account's
        // opt-in turns true, and the geofence PendingIntent gets registered.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkIn.isFinishing());
        await(() -> autoCheckInOn() ? true : null);
        assertNotNull(await(this::registeredZones));

        // next returns the activity the check-in started, here the journal for the new check-in.
        JournalPageActivity journal = (JournalPageActivity) next(checkIn);
        TextView eventName = journal.findViewById(R.id.journalEventName);
        await(() -> eventName.length() > 0 ? true : null);
        assertEquals("Elreno FC v Prairie United", eventName.getText().toString());
        // Only the prefix is checked because the rest of the venue text is not fixed by this test.
        assertTrue(((TextView) journal.findViewById(R.id.journalVenue)).getText().toString().startsWith("Elreno Park, "));
        assertEquals("Check-ins: 1", ((TextView) journal.findViewById(R.id.journalCheckInCount)).getText().toString());
    }

    @Test
    public void denyingTheBackgroundLocationForAutoCheckInStillOpensTheJournal() throws Exception {
        shadowOf(mContext).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        CheckInActivity checkIn = openCheckIn(location(VENUE_LATITUDE, VENUE_LONGITUDE, 10));
        ((AlertDialog) await(ShadowDialog::getLatestDialog)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system's permission screen, where the fan denies it.
        assertEquals(1047, shadowOf(checkIn).getLastRequestedPermission().requestCode);
        // Consumes the permission screen recorded as a started activity, so the following next
        // call sees the journal.
        shadowOf(checkIn).getNextStartedActivity();

        // Feeds the denial back as the system would; the journal still opens and the opt-in stays
        // off.
        checkIn.onRequestPermissionsResult(1047, new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertTrue(next(checkIn) instanceof JournalPageActivity);
        assertFalse(autoCheckInOn());
    }

    @Test
    public void aFarFixIsRefusedAndASecondCheckInOpensTheFirstJournalEntry() throws Exception {
        // Adding 0.03 degrees of latitude moves the fix about 3.3 km north (about 111 km per
        // degree), too far to check in, so the screen shows the refusal and finishes.
        CheckInActivity far = openCheckIn(location(VENUE_LATITUDE + 0.03, VENUE_LONGITUDE, 10));
        await(() -> far.isFinishing() ? true : null);
        assertTrue(ShadowToast.showedToast("You are too far from Elreno Park to check in"));

        // Marks the auto check-in prompt as dismissed, so no dialog stands between the check-in
        // and the journal.
        ElrenoSettings.INSTANCE.setAutoCheckInDismissedPrompt(mContext, true);
        CheckInActivity first = openCheckIn(location(VENUE_LATITUDE, VENUE_LONGITUDE, 10));
        String firstId = next(first).getIntent().getStringExtra(JournalPageActivity.JOURNAL_ID);
        // A second check-in at the same event reopens the journal entry the first one created,
        // with an already-checked-in toast.
        CheckInActivity second = openCheckIn(location(VENUE_LATITUDE, VENUE_LONGITUDE, 10));
        assertEquals(firstId, next(second).getIntent().getStringExtra(JournalPageActivity.JOURNAL_ID));
        assertTrue(ShadowToast.showedToast("You are already checked in at Elreno FC v Prairie United"));
    }

    @Test
    public void coarseFixesAreRetriedUpToFiveTimesThenTheLastIsSent() throws Exception {
        ElrenoSettings.INSTANCE.setAutoCheckInDismissedPrompt(mContext, true);
        // The cleared fix and this one are the first two rejected.
        CheckInActivity checkIn = openCheckIn(location(VENUE_LATITUDE, VENUE_LONGITUDE, 30));
        // Three more coarse fixes bring the rejected count to five (cleared fix, first posted fix,
        // these three), and the screen still has not finished.
        for (int i = 0; i < 3; i++) {
            checkIn.onChanged(location(VENUE_LATITUDE, VENUE_LONGITUDE, 30));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checkIn.isFinishing());

        // Once five fixes have been rejected, this coarse fix is sent anyway, and the check-in
        // starts the next activity.
        checkIn.onChanged(location(VENUE_LATITUDE, VENUE_LONGITUDE, 30));
        assertNotNull(next(checkIn));
    }

    @Test
    public void withAutoCheckInSwitchedOnInTheSettingsEnteringTheVenuesZoneChecksTheFanIn() throws Exception {
        // Opens the settings screen through its internal link to reach the auto check-in switch.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, ElrenoNavigator.SETTINGS_LINK)).setup();
        View autoCheckIn = settings.get().findViewById(R.id.autoCheckinSwitch);
        // The switch may be shown only after the account loads, so the test waits before clicking
        // it.
        await(() -> autoCheckIn.isShown() ? true : null);
        autoCheckIn.performClick();
        await(() -> autoCheckInOn() ? true : null);
        // Pausing leaves the settings screen before the zone transition arrives.
        settings.pause();
        // Woken by the location service, the app holds no account yet.
        AccountManager.getInstance().clearAccount();

        // The entry must check the fan in even though the account was cleared.
        enterZone(Geofence.GEOFENCE_TRANSITION_ENTER);

        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.location_event_checkin_success)));
    }

    @Test
    public void theZoneChecksInOnlyOnEntryAndWithAutoCheckInOn() throws Exception {
        // Zones are registered while auto check-in is still off, so the entry below must not check
        // in.
        GeofenceHelper.requestGeofenceUpdate(mContext);
        enterZone(Geofence.GEOFENCE_TRANSITION_ENTER);
        setAutoCheckIn(OptInValueTypeCode.TRUE);
        // With auto check-in now on, an exit must not check in either; no success toast may appear
        // from either transition.
        enterZone(Geofence.GEOFENCE_TRANSITION_EXIT);
        assertFalse(ShadowToast.showedToast(mContext.getString(R.string.location_event_checkin_success)));
    }

    @Test
    public void zonesWithoutAUsableRadiusAreLeftOutOfTheGeofences() throws Exception {
        // The method is private and static, so it is reached through reflection and invoked with a
        // null receiver.
        Method update = GeofenceHelper.class.getDeclaredMethod("updateGeofencesForLocations", Context.class, Collection.class);
        update.setAccessible(true);
        // Neither zone has a usable radius (one has none, the other an unknown unit), so no
        // PendingIntent may be registered.
        update.invoke(null, mContext, List.of(zone("zone-gate", null), zone("zone-stand", "LEAGUES")));
        assertNull(registeredZones());

        // One zone with a radius in METERS is enough for the geofence PendingIntent to be
        // registered.
        update.invoke(null, mContext, List.of(zone("zone-gate", null), zone("zone-park", "METERS")));
        assertNotNull(registeredZones());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFixIsInsideTheVenueOnlyWithinItsRadiusInMeters() {
        // The radius is 1000 feet, about 305 m, so the check depends on the unit conversion.
        Venue venue = new Venue();
        venue.location = new com.sportinginnovations.elreno.fan360.common.Location();
        venue.location.latitude = VENUE_LATITUDE;
        venue.location.longitude = VENUE_LONGITUDE;
        venue.location.radius = new Measurement();
        venue.location.radius.value = 1000.0;
        venue.location.radius.unit = "FEET";
        // isInVenue reads the latest fix from this live location, so setting its value positions
        // the fan.
        MutableLiveData<Location> live = (MutableLiveData<Location>) LocalLocationManager.INSTANCE.getLiveLocation();

        // 0.0025 degrees of latitude is about 278 m, about 912 feet, which is inside 1000 feet.
        live.setValue(location(VENUE_LATITUDE + 0.0025, VENUE_LONGITUDE, 10));
        assertTrue(LocalLocationManager.INSTANCE.isInVenue(mContext, venue));
        // 0.0030 degrees is about 334 m, about 1094 feet, which is outside.
        live.setValue(location(VENUE_LATITUDE + 0.0030, VENUE_LONGITUDE, 10));
        assertFalse(LocalLocationManager.INSTANCE.isInVenue(mContext, venue));
        // An unknown unit makes even a fix at the venue's centre count as outside.
        venue.location.radius.unit = "LEAGUES";
        live.setValue(location(VENUE_LATITUDE, VENUE_LONGITUDE, 10));
        assertFalse(LocalLocationManager.INSTANCE.isInVenue(mContext, venue));
    }

    /**
     * Opens the check-in by its deep link, and posts the fix once it is watching for fixes; the
     * fix left from before is cleared first, which counts as the first rejected one.
     */
    @SuppressWarnings("unchecked")
    private CheckInActivity openCheckIn(Location fix) {
        ((MutableLiveData<Location>) LocalLocationManager.INSTANCE.getLiveLocation()).setValue(null);
        // setup runs the lifecycle so the activity is observing the live location before the fix
        // is posted.
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, CHECK_IN_LINK)).setup().get();
        ((MutableLiveData<Location>) LocalLocationManager.INSTANCE.getLiveLocation()).postValue(fix);
        // postValue delivers on the main looper, so idling hands the fix to the activity before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return checkIn;
    }

    /**
     * Updates a clone rather than the held account, then waits until the stored opt-in matches the
     * value given.
     */
    private void setAutoCheckIn(OptInValueTypeCode value) {
        Account account = AccountManager.getInstance().getAccount().clone();
        account.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, value);
        AccountManager.getInstance().updateAccount(mContext, account);
        await(() -> autoCheckInOn() == value.getBoolean() ? true : null);
    }

    private boolean autoCheckInOn() {
        // Reads the stored auto check-in opt-in of the current account; this expects an account to
        // be held.
        return AccountManager.getInstance().getAccount().getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)
                .optInValue.key.getBoolean();
    }

    private PendingIntent registeredZones() {
        // With FLAG_NO_CREATE, getService returns the existing PendingIntent for this service and
        // request code 0, or null if none exists. The result is therefore non-null only once
        // GeofenceHelper has registered zones.
        return PendingIntent.getService(mContext, 0, new Intent(mContext, GeofenceTransitionsIntentService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Sends a transition of the venue's zone as the location service would, and runs the service
     * that it starts.
     */
    private void enterZone(int transition) throws Exception {
        // The transition type and a triggering fix at the venue are put under the extra keys of
        // the location service's geofence intent.
        Intent event = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.triggering_location",
                        location(VENUE_LATITUDE, VENUE_LONGITUDE, 20));
        // Sending the PendingIntent only records a started service under Robolectric. The next
        // line takes that intent and runs the service's handler synchronously.
        await(this::registeredZones).send(mContext, 0, event);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, shadowOf(mContext).getNextStartedService())
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return a zone at the venue, its radius 800 in the given unit, or without a radius
     */
    private static com.sportinginnovations.elreno.fan360.common.Location zone(String id, String unit) {
        // Placed at the venue's centre; a null unit leaves radius unset so the no-radius case can
        // be built.
        com.sportinginnovations.elreno.fan360.common.Location zone = new com.sportinginnovations.elreno.fan360.common.Location();
        zone.id = id;
        zone.latitude = VENUE_LATITUDE;
        zone.longitude = VENUE_LONGITUDE;
        if (unit != null) {
            zone.radius = new Measurement();
            zone.radius.value = 800.0;
            zone.radius.unit = unit;
        }
        return zone;
    }

    private static Location location(double latitude, double longitude, float accuracy) {
        // Uses the provider name "fused", the given accuracy and the current time, so the fix is
        // not treated as old.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
