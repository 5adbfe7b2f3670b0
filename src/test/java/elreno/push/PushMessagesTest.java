/*
 * Hands push intents straight to the push services' onHandleWork, reads the posted notifications
 * from the shadow NotificationManager, and follows each one's content intent through
 * PushGatekeeperActivity to the screen it starts. A JUnit rule gives each test a stub server whose
 * url() serves push images and message bodies and records device pings. Visible pushes go through
 * PushIntentService. Silent pings go through PushSilentIntentService, and the tests check what the
 * server recorded. The opt-in tests use PlayServicesHome, a home that reports Play services as
 * present, so that the home asks its push question.
 */
package elreno.push;

import static elreno.TestSupport.await;
import static elreno.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import elreno.TestSupport;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PushGatekeeperActivity;
import elreno.module.main.HomeTabActivity;
import elreno.setting.ElrenoSettings;

/**
 * Push messages as the push client hands them to the app's services: shown as notifications that
 * open their screen, silent pings answered to the Fan360 stand-in, and the home's opt-in dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * Gives each test the stub server. The pushes below point their media, message and ping URLs
     * at its url().
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void aPushIsShownWithItsPictureAndItsTapOpensTheScreenItNames() {
        // Signs in first, because a COMMUNICATION push is not shown to a signed-out fan.
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        // mediaUrl names an image on the server, which becomes the notification's big picture, 96
        // pixels wide.
        receive(new Intent().putExtra("messageType", "COMMUNICATION").putExtra("messageId", "m-1")
                .putExtra("message", "Gates open at 6pm.").putExtra("internalUrl", "elreno://home?title=Matchday")
                .putExtra("mediaUrl", mStandIn.url() + "content/assets/matchday"));

        // Read right after receive, because onHandleWork posts this notification before it
        // returns.
        Notification notification = shown().get(0);
        assertEquals("Message from Elreno FC", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gates open at 6pm.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(96, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());

        // The tap ends on HomeTabActivity, with the push's internalUrl as the intent's data.
        Intent screen = tap(notification);
        assertEquals(HomeTabActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("elreno://home?title=Matchday", screen.getDataString());
    }

    @Test
    public void aPushWithoutTextIsFetchedButACommunicationNeedsASignedInFan() {
        // Nobody is signed in, so this COMMUNICATION push posts nothing.
        receive(new Intent().putExtra("messageType", "COMMUNICATION").putExtra("message", "Signed out"));
        assertTrue(shown().isEmpty());

        signIn(mContext, "dana@elreno.test", "matchday1", false);
        // This push has no "message". Its "default" extra holds the URL of the body, which is
        // fetched from the server, so the notification appears only later and is awaited.
        receive(new Intent().putExtra("messageType", "COMMUNICATION").putExtra("default", mStandIn.url() + "push/messages/push-1"));
        Notification notification = await(() -> shown().isEmpty() ? null : shown().get(0));
        assertEquals("Gates open at 6pm for Saturday's game.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushOfAnotherTypeWithoutLinkIsTitledWithTheAppAndOpensTheHomeAfresh() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        // Unlike a COMMUNICATION push, this type is titled with the app's own name.
        receive(new Intent().putExtra("messageType", "TICKETS").putExtra("message", "Tickets on sale"));

        Notification notification = shown().get(0);
        assertEquals("Elreno", notification.extras.getString(Notification.EXTRA_TITLE));
        // Without an internalUrl the gatekeeper is sent to the plain home link, and
        // FLAG_ACTIVITY_CLEAR_TASK starts that home on a fresh task.
        Intent gate = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("elreno://home", gate.getStringExtra(PushGatekeeperActivity.DEEP_LINK_REDIRECT));
        assertTrue((gate.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(HomeTabActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void aSilentPingReportsTheDeviceAndOtherSilentPushesSendNothing() {
        // The ping's reply carries this registration id.
        ElrenoSettings.INSTANCE.setPushRegistrationId(mContext, "device-1");
        PushSilentIntentService service = Robolectric.buildService(PushSilentIntentService.class).create().get();
        // Three silent pushes, of which only the third, a MOBILE_PING with a pushId, is expected
        // to reach the server. The COMMUNICATION push and the ping without a pushId are expected
        // to send nothing.
        service.onHandleWork(new Intent().putExtra("messageType", "COMMUNICATION").putExtra("pushId", "push-1"));
        service.onHandleWork(new Intent().putExtra("messageType", "MOBILE_PING"));
        service.onHandleWork(new Intent().putExtra("messageType", "MOBILE_PING").putExtra("pushId", "push-1"));

        // Waits until the server has recorded a reply for push-1.
        List<?> pongs = await(() -> mStandIn.server().pongs("push-1").isEmpty() ? null : mStandIn.server().pongs("push-1"));
        // Lets pending main-thread work run for 200 ms before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pongs.size());
        assertEquals("device-1", ((JsonObject) pongs.get(0)).get("registrationId").getAsString());
    }

    @Test
    public void theHomeAsksOnceForPushesAndOptingInRegistersTheDevice() {
        // The smallest tab config the home accepts: one tab, opened by default.
        String tabs = "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Home\"}}]}";
        Intent home = new Intent(mContext, PlayServicesHome.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, tabs);
        // Setting up the home on a fresh install shows the opt-in dialog.
        Robolectric.buildActivity(PlayServicesHome.class, home).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button opts in, and the home then registers the device in the background,
        // hence the await.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ElrenoSettings.INSTANCE.hasAnsweredPushSettings(mContext));
        assertFalse(ElrenoSettings.INSTANCE.hasOptedOutPush(mContext));
        // A second home shows no new dialog: the latest dialog is still the one answered above.
        Robolectric.buildActivity(PlayServicesHome.class, home).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOptInThatTheBackendRefusesOffersToTryAgain() {
        String tabs = "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Home\"}}]}";
        Intent home = new Intent(mContext, PlayServicesHome.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, tabs);
        Robolectric.buildActivity(PlayServicesHome.class, home).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Points the core URL at a failing path after the dialog is up, so the registration that
        // follows opting in fails.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mStandIn.url() + "down/");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any dialog other than the first one, which should be the retry prompt.
        AlertDialog retry = (AlertDialog) await(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(mContext.getString(R.string.push_initial_opt_in_failed_dialog_message),
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        // A failed opt-in leaves the question unanswered, so the fan will be asked again.
        assertFalse(ElrenoSettings.INSTANCE.hasAnsweredPushSettings(mContext));
    }

    @Test
    public void aPushRepeatingAMessageIdOpensItsOwnLink() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        // Both pushes share messageId m-2. The first notification listed opens the second push's
        // link, not the first's.
        receive(new Intent().putExtra("messageType", "TICKETS").putExtra("messageId", "m-2")
                .putExtra("message", "Tickets on sale").putExtra("internalUrl", "elreno://home?title=Sale"));
        receive(new Intent().putExtra("messageType", "TICKETS").putExtra("messageId", "m-2")
                .putExtra("message", "Sold out").putExtra("internalUrl", "elreno://home?title=Sold%20out"));
        assertEquals("elreno://home?title=Sold%20out", tap(shown().get(0)).getDataString());
    }

    /**
     * The home on a device with Google Play services, which Robolectric's device lacks.
     */
    public static class PlayServicesHome extends HomeTabActivity {
        @Override
        public boolean checkPlayServices() {
            return true;
        }
    }

    /**
     * Hands the push to the service as the job system does.
     */
    private static void receive(Intent push) {
        // Creates a new service for each push and runs its work on the test thread, so the work
        // has finished when this returns.
        Robolectric.buildService(PushIntentService.class).create().get().onHandleWork(push);
    }

    private List<Notification> shown() {
        // Every notification posted so far in the test.
        return shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Taps the notification: the gatekeeper starts, and tells which screen it opened.
     */
    private static Intent tap(Notification notification) {
        // Takes the intent saved inside the PendingIntent, starts the gatekeeper with it, and
        // returns the activity that the gatekeeper starts in turn.
        Intent gate = shadowOf(notification.contentIntent).getSavedIntent();
        Activity gatekeeper = Robolectric.buildActivity(PushGatekeeperActivity.class, gate).setup().get();
        return shadowOf(gatekeeper).getNextStartedActivity();
    }
}
