/*
 * Runs the launcher, StartupActivity, under Robolectric against a Fan360StubServer whose address
 * is written into ElrenoSettings before each launch. The before-hook resets the install and clears
 * the first-launch flag, and the after-hook stops the server after every test. One test follows
 * the started activity to the home and checks its tabs. Another starts and then stops the server
 * so that loading fails, checks the dialog, restarts the server and retries. The last shows the
 * error dialog directly for three kinds of failure and compares the message texts.
 */
package elreno.module.main;

import static elreno.TestSupport.await;
import static elreno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.sportinginnovations.elreno.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.UnknownHostException;

import elreno.TestSupport;
import elreno.module.brand.MultisportBrandPageFragment;
import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;
import elreno.stubs.Fan360StubServer;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The start: the launcher loads the home's tabs from the Fan360 stand-in and opens the home, or
 * shows the error dialog whose retry starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * Started inside each test rather than in setup, so the dialog-message test runs with no
     * server at all; stopServer still calls stop after every test, including that one.
     */
    private final Fan360StubServer mServer = new Fan360StubServer();

    /**
     * The sign-in landing, offered first at a first start, is skipped (see LogInSignInTest).
     */
    @Before
    public void skipTheLanding() throws ReflectiveOperationException {
        TestSupport.newInstall();
        ElrenoSettings.INSTANCE.setApplicationFirstLaunch(mContext, false);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void launcherReachesHomeWithTheBackendsTabs() throws Exception {
        // The address returned by start is stored before setupActivity, which runs the launcher's
        // create, start and resume at once.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mServer.start());

        // next comes from TestSupport and yields the screen that the launcher started; the cast
        // throws, failing the test, if that screen is not a HomeTabActivity.
        HomeTabActivity home = (HomeTabActivity) next(Robolectric.setupActivity(StartupActivity.class));

        TabLayout tabs = home.findViewById(R.id.homeTabs);
        // The server is expected to send six tabs, the first two being Home and Teams, and the
        // start is also expected to leave a non-empty push registration id in the settings.
        assertEquals(6, tabs.getTabCount());
        assertFalse(ElrenoSettings.INSTANCE.getPushRegistrationId(mContext).isEmpty());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Teams", tabs.getTabAt(1).getText());
        assertEquals("Home", home.getTitle());
        // Selecting the second tab must place a MultisportBrandPageFragment in the fragment
        // container.
        tabs.getTabAt(1).select();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof MultisportBrandPageFragment);
    }

    @Test
    public void withTheBackendDownTheErrorDialogsRetryReachesHomeOnceItIsUp() throws Exception {
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mServer.start());
        // Stopping the server right after starting it leaves a stored address with nothing behind
        // it, so the launcher's request fails; the message expected is the same one the last test
        // expects for a 404.
        mServer.stop();
        StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
        // The failure is reported only after the launcher's request comes back, so the dialog is
        // fetched through TestSupport.await instead of being read at once.
        AlertDialog dialog = (AlertDialog) await(ShadowDialog::getLatestDialog);
        assertEquals(mContext.getString(R.string.app_initialize_timeout_unknown), messageOf(dialog));

        // Restarting gives an address that is stored again before the retry, so the new attempt
        // reaches the running server.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mServer.start());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(startup.isFinishing());
        // next is applied twice: the retry finishes this launcher and starts a new one, and that
        // new launcher is the one that starts the home.
        Activity home = next(next(startup));
        assertEquals(6, ((TabLayout) home.findViewById(R.id.homeTabs)).getTabCount());
    }

    @Test
    public void theErrorMessageTellsServerNetworkAndOtherFailuresApart() {
        // A plain AppCompatActivity is enough to host the dialog fragment, since each message
        // depends only on the error that is passed in.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // Retrofit error responses with empty bodies: 503 maps to the server-error text, while 404
        // falls back to the same unknown/timeout text that a failed connection gets.
        ElrenoError serverError = new ElrenoError(Response.error(503, ResponseBody.create(null, "")));
        ElrenoError refusal = new ElrenoError(Response.error(404, ResponseBody.create(null, "")));

        assertEquals(mContext.getString(R.string.app_initialize_server_error), messageOf(host, serverError));
        assertEquals(mContext.getString(R.string.app_initialize_timeout_unknown), messageOf(host, refusal));
        assertEquals(mContext.getString(R.string.app_initialize_no_network),
                messageOf(host, new UnknownHostException("fan360")));
    }

    /**
     * Shows the dialog for one error, then idles the looper so that the fragment creates and shows
     * its dialog. Because every call shows a new dialog on the same host, the latest dialog is
     * always the one just shown.
     */
    private static String messageOf(AppCompatActivity host, Throwable error) {
        ElrenoInitializeErrorDialog.newInstance(error).show(host.getSupportFragmentManager(), ElrenoInitializeErrorDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return messageOf(ShadowDialog.getLatestDialog());
    }

    private static String messageOf(Dialog dialog) {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
