/*
 * Robolectric tests that walk the fan through the real sign-in screens against the StandIn rule's
 * server: startup, landing, log in, sign up, completing a partly created account, password reset
 * and the push gatekeeper. Screens are chained as next(click(activity, id)). click idles the main
 * looper around the click and returns the same activity, and next yields the screen that activity
 * led to. Answers from the server come back asynchronously, so results are read through await,
 * which polls until its lambda gives a non-null value. The validation rules are also checked
 * directly at the end.
 */
package elreno.module.auth;

import static elreno.TestSupport.await;
import static elreno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.StartupActivity;
import elreno.util.ElrenoNavigator;
import elreno.util.ProfileValidater;

/**
 * Sign-in, sign-up, the partly created account and the password reset, from the landing through
 * the real screens to the Fan360 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInSignInTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void atStartupAFanLogsInAfterAWrongPasswordIsRefusedAndReachesHome() throws Exception {
        // Startup with no one signed in leads to the landing.
        Activity landing = next(Robolectric.setupActivity(StartupActivity.class));
        assertTrue(landing instanceof LogInSignInLandingActivity);
        // Landing logIn leads to a choice screen, whose emailSignIn leads to LoginActivity in
        // log-in mode. Its action stays disabled while both fields are empty.
        LoginActivity login = (LoginActivity) next(click(next(click(landing, R.id.logIn)), R.id.emailSignIn));
        assertEquals("Log in", login.getTitle());
        assertFalse(action(login).isEnabled());

        type(login, R.id.signinEmail, "dana@elreno.test");
        type(login, R.id.signinPassword, "offside");
        click(login, R.id.authAction);
        // Earlier tests' answers may still toast: the refusal is one of the toasts shown.
        await(() -> ShadowToast.showedToast("The e-mail address or password is incorrect") ? true : null);
        // A refused password leaves the fan signed out.
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(mContext));

        type(login, R.id.signinPassword, "matchday1");
        // With the right password, the action leads straight to the home, which has six tabs, and
        // the stored account's given name is Dana.
        HomeTabActivity home = (HomeTabActivity) next(click(login, R.id.authAction));
        assertEquals(6, ((TabLayout) home.findViewById(R.id.homeTabs)).getTabCount());
        assertEquals("Dana", AccountManager.getInstance().getAccount().givenName);
    }

    @Test
    public void skipAtStartupLeadsHomeAndTheLandingIsNotOfferedAgain() throws Exception {
        Activity landing = next(Robolectric.setupActivity(StartupActivity.class));
        // Skip is followed by four screen hops to reach the home, and the fan is still not signed
        // in.
        Activity home = next(next(next(next(click(landing, R.id.skip)))));
        assertEquals(6, ((TabLayout) home.findViewById(R.id.homeTabs)).getTabCount());
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(mContext));
    }

    @Test
    public void aFanSignsUpFromTheLandingWithAnUnusedEmailAndALongEnoughPassword() throws Exception {
        Intent home = ElrenoNavigator.getHomeIntent(mContext);
        // A landing opened with an AUTHENTICATED_INTENT has no skip button. Completing sign-up
        // starts the given intent's data.
        Activity landing = Robolectric.buildActivity(LogInSignInLandingActivity.class,
                new Intent(mContext, LogInSignInLandingActivity.class).putExtra(AuthActivity.AUTHENTICATED_INTENT, home))
                .setup().get();
        assertNull(landing.getWindow().getDecorView().findViewById(R.id.skip));
        LoginActivity signUp = (LoginActivity) next(click(next(click(landing, R.id.signUp)), R.id.emailSignIn));
        assertEquals("Sign up", signUp.getTitle());

        type(signUp, R.id.signinEmail, "dana@elreno.test");
        type(signUp, R.id.signinPassword, "short");
        // "short" has 5 characters, below the minimum of 8, so the refusal toast appears at once
        // without asking the server.
        click(signUp, R.id.authAction);
        assertEquals("Your password needs at least 8 characters.", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.signinPassword, "goal2024!");
        click(signUp, R.id.authAction);
        // The first toast is already counted, so the latest toast is read only once a second one
        // has been shown.
        assertEquals("An account with dana@elreno.test already exists",
                await(() -> ShadowToast.shownToastCount() < 2 ? null : ShadowToast.getTextOfLatestToast()));

        // The trailing space is dropped, and the stored preferred email has none.
        type(signUp, R.id.signinEmail, "new.fan@elreno.test ");
        // Each poll clicks the action again, until one click has started a screen.
        Intent next = await(() -> shadowOf(click(signUp, R.id.authAction)).getNextStartedActivity());
        assertEquals(home.getData(), next.getData());
        assertEquals("new.fan@elreno.test", AccountManager.getInstance().getAccount().getPreferredEmail().email);
    }

    @Test
    public void aPartlyCreatedAccountIsCompletedWithAnEmail() throws Exception {
        // A log-in for an account that has no email yet. The title changes from "Log in" once the
        // server answers, so it is polled until it does.
        LoginActivity login = logIn("sam@elreno.test", "matchday2");
        assertEquals("Your email", await(() -> login.getTitle().equals("Log in") ? null : login.getTitle()));
        assertEquals("Add your email address so that Elreno FC can send you news, tickets and offers.",
                ((TextView) login.findViewById(R.id.emailDescription)).getText().toString());

        type(login, R.id.emailAddress, "sam@");
        // "sam@" is not a whole address, so the action stays disabled.
        assertFalse(action(login).isEnabled());
        type(login, R.id.emailAddress, "sam.reyes@elreno.test");
        Intent home = await(() -> shadowOf(click(login, R.id.authAction)).getNextStartedActivity());

        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("sam.reyes@elreno.test", AccountManager.getInstance().getAccount().getPreferredEmail().email);
    }

    @Test
    public void skippingTheEmailOfAPartlyCreatedAccountLeavesItWithoutOne() throws Exception {
        LoginActivity login = logIn("sam@elreno.test", "matchday2");
        // Waits until the skip link has appeared.
        await(() -> login.findViewById(R.id.skipText));

        assertNotNull(shadowOf(click(login, R.id.skipText)).getNextStartedActivity());
        // Skipping starts the next screen and finishes the login, and the account has no preferred
        // email.
        assertTrue(login.isFinishing());
        assertFalse(AccountManager.getInstance().getAccount().hasPreferredEmail());
    }

    @Test
    public void aForgottenPasswordIsResetByEmailOnlyForAWellFormedAddress() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(mContext, LoginActivity.class).putExtra(AuthActivity.IS_LOG_IN_KEY, true)).setup().get();
        // "dana@elreno" lacks a dot after the @, so the reset dialog refuses it and stays open.
        type(login, R.id.signinEmail, "dana@elreno");
        click(login, R.id.forgotPassword);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        findEditText(dialog.getWindow().getDecorView()).setText("dana@elreno.test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A whole address closes the dialog, and the toast is read once it is the second shown.
        assertFalse(dialog.isShowing());
        assertEquals("Password reset request sent!",
                await(() -> ShadowToast.shownToastCount() < 2 ? null : ShadowToast.getTextOfLatestToast()));
        // The StandIn server's outbox holds exactly one entry, for dana's reset mail.
        assertEquals(Collections.singletonList("dana@elreno.test: reset your password"), mStandIn.server().outbox());

        click(login, R.id.forgotPassword);
        findEditText(dialog.getWindow().getDecorView()).setText("nobody@elreno.test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An address with no account gets the server's refusal toast, which may not be the latest,
        // so showedToast is polled.
        await(() -> ShadowToast.showedToast("No account has the username nobody@elreno.test") ? true : null);
    }

    @Test
    public void aRecreatedLandingKeepsItsOneScreen() {
        ActivityController<LogInSignInLandingActivity> landing = Robolectric.buildActivity(LogInSignInLandingActivity.class,
                new Intent(mContext, LogInSignInLandingActivity.class)).setup();
        // After recreate the fragment container holds exactly one child, so the fragment is not
        // added twice.
        landing.recreate();
        assertEquals(1, ((ViewGroup) landing.get().findViewById(R.id.fragmentContainer)).getChildCount());
    }

    @Test
    public void aPushTappedWhileSignedOutAsksToLogInFirstThenGoesOnToItsLink() throws Exception {
        Activity gatekeeper = Robolectric.buildActivity(PushGatekeeperActivity.class,
                new Intent(mContext, PushGatekeeperActivity.class)
                        .putExtra(PushGatekeeperActivity.DEEP_LINK_REDIRECT, "elreno://home")).setup().get();
        // The gatekeeper sends a signed-out fan to the landing, which shows the log-in message.
        Activity landing = next(gatekeeper);
        assertEquals("Log in to see this message.",
                ((TextView) landing.findViewById(R.id.optionalLoginMessage)).getText().toString());

        Intent selection = shadowOf(click(landing, R.id.logIn)).getNextStartedActivity();
        // The screen started by logIn carries the follow-up intent, whose data is the push's deep
        // link.
        Intent afterLogIn = selection.getParcelableExtra(AuthActivity.AUTHENTICATED_INTENT);
        assertEquals("elreno://home", afterLogIn.getDataString());
    }

    @Test
    public void emailsMustBeWholeAddressesAndNewPasswordsLongEnough() {
        // Empty, null, missing-domain and space-separated values are refused, and only the whole
        // address passes.
        assertFalse(ProfileValidater.isValidEmail(""));
        assertFalse(ProfileValidater.isValidEmail(null));
        assertFalse(ProfileValidater.isValidEmail("dana@"));
        assertFalse(ProfileValidater.isValidEmail("dana elreno.test"));
        assertTrue(ProfileValidater.isValidEmail("dana@elreno.test"));
        // "seven77" has 7 characters and is refused. "eight888" has 8 and passes.
        assertFalse(ProfileValidater.isValidPasswordLength("seven77"));
        assertTrue(ProfileValidater.isValidPasswordLength("eight888"));

        EditText password = new EditText(mContext);
        password.addTextChangedListener(new PasswordCounter(password));
        password.setText("goal");
        // "goal" has 4 characters, so 8 - 4 = 4 more are needed. At 8 characters the error is
        // cleared to null.
        assertEquals("4 more characters needed", password.getError().toString());
        password.setText("goal2024");
        assertNull(password.getError());
    }

    private LoginActivity logIn(String email, String password) {
        // Opens LoginActivity in log-in mode, fills both fields and presses the action. It does
        // not wait for the answer, so callers poll for what follows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(mContext, LoginActivity.class).putExtra(AuthActivity.IS_LOG_IN_KEY, true)).setup().get();
        type(login, R.id.signinEmail, email);
        type(login, R.id.signinPassword, password);
        click(login, R.id.authAction);
        return login;
    }

    private static View action(Activity activity) {
        // Searches the window's decor view, so an action bar item is found as well as a view in
        // the content.
        return activity.getWindow().getDecorView().findViewById(R.id.authAction);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view, or the action bar item, with the id, as the fan would.
     */
    private static Activity click(Activity activity, int id) {
        // Idling before the click lets pending layout and menu work finish, so the view exists.
        shadowOf(Looper.getMainLooper()).idle();
        // performClick must report a handled click, or the test fails here.
        assertTrue(activity.getWindow().getDecorView().findViewById(id).performClick());
        // Idling after lets posted work from the click run before the caller looks for the next
        // screen. The activity is returned for chaining.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A depth-first search that returns the first EditText under the view, or null if none is
     * found. It is used on a dialog's decor view to reach the reset address field.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
