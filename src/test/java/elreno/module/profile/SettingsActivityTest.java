/*
 * Exercises the settings screen, the push-topic screens and dialogs, terms of service and sign-out
 * under Robolectric, each test starting as a new install with a fan signed in through TestSupport
 * against the StandIn rule's backend. Screens are opened through openSettings or opened, which
 * record their controllers so that pauseOpenedScreens can pause each one that is not destroyed
 * after the test. Results are checked on the widgets, in the account AccountManager holds, and by
 * reading the account or subscribed topics back from the backend with synchronous execute calls.
 * The topic dialog tests build Subscription values with topic and lay out the dialog's list so
 * that its rows exist as child views.
 */
package elreno.module.profile;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.push.Subscription;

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

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.NewPushManager;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.StartupActivity;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;
import elreno.view.described.TextDescriptionReadMoreActivity;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The settings and the push-topic settings of the signed-in fan, against the Fan360 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application context, used for settings, strings and the Retrofit services.
     */
    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * The rule serves the backend that the sign-in and every request of these tests reach.
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Before
    public void signIn() throws Exception {
        // Each test is a new install, whose start (StartupActivityTest) makes the registration id.
        TestSupport.newInstall();
        // The push manager is created for this context before the sign-in, and the later optIn
        // uses the same instance.
        NewPushManager.getInstance(mContext);
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
    }

    /** The screens opened, paused at the end as leaving them would, so that none stays an account listener. */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @After
    public void pauseOpenedScreens() {
        // Screens the test already destroyed, such as the first settings screen in the restart
        // tests, are skipped.
        mScreens.stream().filter(screen -> !screen.get().isDestroyed()).forEach(ActivityController::pause);
    }

    /**
     * Records the controller and returns it unchanged, so it can wrap a build call inline.
     */
    private <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        mScreens.add(screen);
        return screen;
    }

    @Test
    public void optInsReachTheBackendAndSurviveARestart() throws IOException {
        ActivityController<SettingsActivity> settings = openSettings();
        // Turning on the email switch sets optedIn on the account the app holds, which is waited
        // for before the next step.
        switchOf(settings, R.id.profileEmailSwitch).performClick();
        await(() -> AccountManager.getInstance().getAccount().optedIn ? true : null);
        // shown yields null until the auto check-in switch is shown, so await waits for it to
        // appear after the email opt-in.
        CompoundButton autoCheckIn = await(() -> shown(switchOf(settings, R.id.autoCheckinSwitch)));
        assertFalse(autoCheckIn.isChecked());
        autoCheckIn.performClick();
        await(() -> autoCheckInOf(AccountManager.getInstance().getAccount()) ? true : null);

        // execute() reads the account synchronously from the backend, showing that both opt-ins
        // were saved there and not only in the app's copy.
        Account saved = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitAccountService.class)
                .getAccount(ElrenoSettings.INSTANCE.getActiveFanId(mContext)).execute().body();
        assertTrue(saved.optedIn);
        assertTrue(autoCheckInOf(saved));
        // The first screen is destroyed before a new one is opened, so the switches of the second
        // screen come only from saved state.
        settings.pause().stop().destroy();
        ActivityController<SettingsActivity> again = openSettings();
        assertTrue(switchOf(again, R.id.profileEmailSwitch).isChecked());
        assertTrue(await(() -> shown(switchOf(again, R.id.autoCheckinSwitch))).isChecked());
    }

    @Test
    public void autoPlayAndNotificationsOffOfANewInstallSurviveARestart() throws IOException {
        ActivityController<SettingsActivity> settings = openSettings();
        // A new install starts with push notifications on.
        assertTrue(switchOf(settings, R.id.profilePushSwitch).isChecked());
        switchOf(settings, R.id.autoPlayVideoSwitch).performClick();
        switchOf(settings, R.id.profilePushSwitch).performClick();
        await(() -> ElrenoSettings.INSTANCE.hasOptedOutPush(mContext) ? true : null);
        await(() -> settings.get().mPushCounter.get() < 0); // the topics read again after the change
        // The success toast is checked only after the topics have been read again following the
        // change.
        assertEquals(mContext.getString(R.string.profile_update_success), ShadowToast.getTextOfLatestToast());

        // With push turned off the backend lists no subscribed topics for this install's
        // registration id.
        assertTrue(RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitPushService.class)
                .getSubscribedTopics("elreno", ElrenoSettings.INSTANCE.getPushRegistrationId(mContext)).execute().body().isEmpty());
        settings.pause().stop().destroy();
        ActivityController<SettingsActivity> again = openSettings();
        assertTrue(switchOf(again, R.id.autoPlayVideoSwitch).isChecked());
        assertFalse(switchOf(again, R.id.profilePushSwitch).isChecked());
        // After the restart the push switch is off and the topics link is disabled with it.
        assertFalse(again.get().findViewById(R.id.profileNotifications).isEnabled());
    }

    @Test
    public void whenTheBackendFailsTheTopicsLinkStopsWaitingAndThePushSwitchIsSetBackOnce() throws InterruptedException {
        // The "down/" path added to the backend address makes the requests of this screen fail.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mStandIn.url() + "down/");
        ActivityController<SettingsActivity> settings = openSettings();
        View topics = settings.get().findViewById(R.id.profileNotifications);
        topics.performClick();
        String oops = mContext.getString(R.string.error_oops);
        // The topics link reports the failure with the generic oops toast.
        await(() -> oops.equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        CompoundButton push = switchOf(settings, R.id.profilePushSwitch);
        push.performClick();
        await(() -> push.isChecked() ? true : null);
        // The toast count is taken once the switch reads checked; anything shown later would raise
        // it.
        int toasts = ShadowToast.shownToastCount();
        // Thirty rounds advance the main looper by 16 ms each, 480 ms in all, with real 10 ms
        // sleeps so answers from other threads can post in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        // After that time the switch is still checked, the topics link is enabled and no further
        // toast appeared.
        assertTrue(push.isChecked());
        assertTrue(topics.isEnabled());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void termsOfServiceComeFromTheBackendAndOpenWhole() {
        SettingsActivity settings = openSettings().get();
        ViewGroup terms = settings.findViewById(R.id.termsContainer);
        // The terms arrive from the backend after the screen opens, so the container is waited on
        // until it has a child.
        await(() -> terms.getChildCount() > 0 ? true : null);
        TextView readMore = terms.findViewById(R.id.textButtonReadMore);
        assertEquals("Terms of Service", readMore.getText().toString());

        readMore.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity whole = Robolectric.buildActivity(TextDescriptionReadMoreActivity.class, next).setup().get();
        assertEquals("Terms of Service", whole.getTitle());
        // The full text is loaded after the activity starts, so it is waited on until it begins
        // with "By using".
        await(() -> ((TextView) whole.findViewById(R.id.textDescription)).getText().toString().startsWith("By using") ? true : null);
    }

    @Test
    public void topicsChosenForASubOrganizationAreSaved() throws IOException {
        // The install opts in to push first, so the topics screen has a subscription state to
        // read.
        optIn();
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.profileNotifications).performClick();
        // The topics screen is started only after a request answers, so the started intent is
        // waited on.
        Intent next = await(() -> shadowOf(settings).getNextStartedActivity());
        MultisportPushSettingsActivity topics = Robolectric.buildActivity(MultisportPushSettingsActivity.class, next)
                .setup().get();
        ViewGroup org = topics.findViewById(R.id.organizationPushTopics);
        ViewGroup subOrgs = topics.findViewById(R.id.subOrganizations);
        // Both the organisation's topics and the sub-organisation list fill asynchronously, so
        // both are waited on before checking.
        await(() -> org.getChildCount() > 0 && subOrgs.getChildCount() > 0 ? true : null);
        assertEquals("Elreno FC", ((TextView) org.getChildAt(0)).getText());
        assertEquals(1, subOrgs.getChildCount());
        TextView women = (TextView) subOrgs.getChildAt(0);
        assertEquals("Elreno FC Women", women.getText());

        women.performClick();
        AlertDialog dialog = showsDialog();
        assertEquals(Arrays.asList("All", "Women's team"), rowsOf(dialog.getListView()));
        // Checking the sub-organisation's only topic also checks "All" at row 0.
        click(dialog.getListView(), 1);
        assertTrue(dialog.getListView().isItemChecked(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String saved = mContext.getString(R.string.profile_update_success);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        List<Subscription> subscribed = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext,
                RetrofitPushService.class).getSubscribedTopics("elreno",
                ElrenoSettings.INSTANCE.getPushRegistrationId(mContext)).execute().body();
        // The saved subscriptions hold topic-news together with the newly chosen topic-women, in
        // that order.
        assertEquals(Arrays.asList("topic-news", "topic-women"),
                subscribed.stream().map(subscription -> subscription.id).collect(Collectors.toList()));
    }

    @Test
    public void signOutFromTheHomesSettingsClearsTheFan() {
        // The home screen is given a tab list of one tab, with tab 0 as the default.
        Intent home = new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG,
                "{\"defaultTab\":0,\"tabs\":[{\"name\":{\"en\":\"Home\"}}]}");
        HomeTabActivity homeTab = Robolectric.buildActivity(HomeTabActivity.class, home).setup().get();
        shadowOf(homeTab).clickMenuItem(R.id.homeSettings);
        // The settings menu item starts SettingsActivity, which is built from that started intent
        // and recorded for pausing.
        SettingsActivity settings = opened(Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(homeTab).getNextStartedActivity()).setup()).get();

        shadowOf(settings).clickMenuItem(R.id.profileLogout);
        // Sign-out clears the held account and the authentication before the click returns, since
        // nothing is awaited here, and then starts StartupActivity.
        assertNull(AccountManager.getInstance().getAccount());
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(mContext));
        assertEquals(StartupActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allSitsFirstTurnsOnTheDefaultTopicsAndGoesOffWithTheLastTopic() {
        Subscription news = topic("topic-news", "Club news", 1, true);
        Subscription goals = topic("topic-goals", "Goal alerts", 2, false);
        List<List<Subscription>> saved = new ArrayList<>();
        // The topics are passed with goals first, yet the rows follow ordinality: "Club news" (1)
        // before "Goal alerts" (2), after "All".
        PushSettingsDialog pushSettings = PushSettingsDialog.newInstance(mContext, Arrays.asList(goals, news),
                new ArrayList<>(), "Elreno FC");
        pushSettings.setOnPushSettingsUpdatedListener(saved::add);
        pushSettings.show(openSettings().get().getSupportFragmentManager(), null);
        AlertDialog dialog = showsDialog();
        ListView list = dialog.getListView();
        assertEquals(Arrays.asList("All", "Club news", "Goal alerts"), rowsOf(list));

        // "All" checks itself and only the default topic, so with news default and goals not the
        // states are true, true, false.
        click(list, 0);
        assertEquals(Arrays.asList(true, true, false), checked(list));
        // Unchecking the last checked topic, news, turns "All" off as well, leaving all three
        // false.
        click(list, 1);
        assertEquals(Arrays.asList(false, false, false), checked(list));
        click(list, 2);
        // After goals is checked, save hands the listener one list holding only goals.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList(goals)), saved);
    }

    @Test
    public void aLongTopicListSavesWhatIsCheckedWhereverTheRowsAreScrolled() {
        List<Subscription> topics = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Twenty topics at ordinalities 0 to 19, of which only topic-0 is a default.
            topics.add(topic("topic-" + i, "Topic " + i, i, i == 0));
        }
        List<List<Subscription>> saved = new ArrayList<>();
        PushSettingsDialog pushSettings = PushSettingsDialog.newInstance(mContext, topics, new ArrayList<>(), "Elreno FC");
        pushSettings.setOnPushSettingsUpdatedListener(saved::add);
        pushSettings.show(openSettings().get().getSupportFragmentManager(), null);
        AlertDialog dialog = showsDialog();
        ListView list = dialog.getListView();
        // A 150 px high list holds only a few rows as children, so most topics have no row view at
        // a time.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 150);

        // "All" checks the default topic-0 in row 1.
        click(list, 0);
        // Row 0 is "All", so topic i sits in row i + 1; selecting row 18 scrolls down before the
        // list is laid out again.
        list.setSelection(18);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 150);
        // Row 19, which is topic-18, is found among the children by subtracting the first visible
        // position, since only visible rows are children.
        list.performItemClick(list.getChildAt(19 - list.getFirstVisiblePosition()), 19, 19);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved list holds topic-0 and topic-18, though topic-0's row is scrolled out of view.
        assertEquals(Arrays.asList(Arrays.asList(topics.get(0), topics.get(18))), saved);
    }

    private ActivityController<SettingsActivity> openSettings() {
        // The settings screen is opened from the navigator's settings link and recorded so it is
        // paused after the test.
        ActivityController<SettingsActivity> settings = opened(Robolectric.buildActivity(SettingsActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, ElrenoNavigator.SETTINGS_LINK)).setup());
        // Idling runs the work the screen posted while starting, before the test looks at its
        // switches.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private void optIn() {
        List<Object> outcome = new ArrayList<>();
        NewPushManager.getInstance(mContext).optIn(mContext, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                outcome.add(response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                outcome.add(error);
            }
        });
        // await returns the first outcome recorded; a 204 response code is expected, and a
        // Throwable from onFailure would fail the equality.
        assertEquals(204, await(() -> outcome.isEmpty() ? null : outcome.get(0)));
    }

    private static CompoundButton switchOf(ActivityController<SettingsActivity> settings, int id) {
        return settings.get().findViewById(id);
    }

    /**
     * Returns null while the view is not shown, so it can serve as an await condition.
     */
    private static <T extends View> T shown(T view) {
        return view.isShown() ? view : null;
    }

    private static boolean autoCheckInOf(Account account) {
        // True only when the account has an AUTO_CHECKIN opt-in and the boolean of its value key
        // is true.
        return account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)
                && account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean();
    }

    private static Subscription topic(String id, String name, int ordinality, boolean defaultInd) {
        Subscription topic = new Subscription();
        topic.id = id;
        // The name is a ReferenceTerm keyed by the topic id, whose English display text is the
        // label shown in the dialog.
        topic.name = new ReferenceTerm<>(id);
        topic.name.displays = Collections.singletonMap("en", name);
        topic.ordinality = ordinality;
        topic.defaultInd = defaultInd;
        return topic;
    }

    private static AlertDialog showsDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Measuring with 0, an unspecified spec, and laying out 1000 by 1000 creates the row views
        // that rowsOf and click read.
        dialog.getListView().measure(0, 0);
        dialog.getListView().layout(0, 0, 1000, 1000);
        // The looper is idled again after layout so the rows' posted work has run before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static List<String> rowsOf(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the rows laid out as children are read, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static List<Boolean> checked(ListView list) {
        List<Boolean> checked = new ArrayList<>();
        // Covers every adapter position through getCount, including rows not laid out.
        for (int i = 0; i < list.getCount(); i++) {
            checked.add(list.isItemChecked(i));
        }
        return checked;
    }

    private static void click(ListView list, int position) {
        // The child index equals the position only while the list is not scrolled, with the first
        // visible position at 0.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
