package elreno.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elreno.module.auth.LogInSignInLandingActivity;
import elreno.setting.ElrenoSettings;
import elreno.stubs.Fan360StubServer;

/**
 * The start command (see README): a run of the app, not a test. Starts the Fan360 stand-in,
 * launches the app's launcher under Robolectric, follows each screen that it opens (skipping the
 * sign-in landing), opens each of the home's tabs, and prints each screen's title and the texts
 * of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        Fan360StubServer server = new Fan360StubServer();
        ElrenoSettings.INSTANCE.setFan360CoreURL(ApplicationProvider.getApplicationContext(), server.start());
        try {
            Activity screen = Robolectric.setupActivity(StartupActivity.class);
            print(screen);
            for (Intent next = await(screen); next != null; next = await(screen)) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                print(screen);
                if (screen instanceof LogInSignInLandingActivity) {
                    System.out.println("-- skip");
                    shadowOf(screen).clickMenuItem(R.id.skip);
                }
            }
            TabLayout tabs = screen.findViewById(R.id.homeTabs);
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                if (i != tabs.getSelectedTabPosition()) {
                    System.out.println("-- tab " + tabs.getTabAt(i).getText());
                    tabs.getTabAt(i).select();
                    settle();
                    print(screen);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper for up to 5 s, until the screen starts another.
     */
    private static Intent await(Activity screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Runs the main looper for 1 s, so that a tab's answers from the stand-in show.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
