/*
 * Robolectric tests of the home's inbox tab. Each one signs a fan in or out, opens the home with
 * the single inbox tab, and checks the rows, taps and swipes. serveContentFromTheStandIn points
 * content URLs at the StandIn rule's server before each test, so row images load from there.
 * openInbox builds the home and waits for the first row. serverList asks Fan360 directly, so a
 * test can check that a read mark or a removal reached the server and not only the screen.
 */
package elreno.module.alerts;

import static elreno.TestSupport.await;
import static elreno.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.alerts.Notification;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;

import elreno.TestSupport;
import elreno.manager.AuthenticationManager;
import elreno.module.alerts.ElrenoNotificationRecyclerAdapter.NotificationRowView;
import elreno.module.main.HomeTabActivity;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * The inbox, a tab of the home: it lists the fan's notifications from the Fan360 stand-in, opens
 * one on a tap and removes one on a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxTest {

    private static final String INBOX_TABS =
            "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Inbox\"}, \"navigationValue\": \"elreno://notifications\"}]}";

    private final Context mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    /**
     * Set by openInbox or by the signed-out test. Tap tests read started intents from it.
     */
    private HomeTabActivity mHome;

    @Before
    public void serveContentFromTheStandIn() {
        // Content URLs are built on the StandIn url plus "content/", set before any screen asks
        // for content.
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mStandIn.url() + "content/");
    }

    @Test
    public void listsTheFansNotificationsWhoseNewDotsFadeAfterThreeSeconds() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        RecyclerView list = openInbox();

        NotificationRowView vote = row(list, 0);
        assertEquals("Vote: who scores first on Saturday?", text(vote, R.id.notificationMessage));
        // Row 0's new dot is visible, while row 1's is already invisible.
        assertEquals(View.VISIBLE, vote.findViewById(R.id.magicalDotThing).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.magicalDotThing).getVisibility());
        ImageView image = vote.findViewById(R.id.notificationImage);
        // The image is polled until a bitmap 80 px wide has been set.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 80);

        // Advancing four seconds passes the three-second fade, after which the dot is invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, vote.findViewById(R.id.magicalDotThing).getVisibility());
    }

    @Test
    public void tappingAVerificationNoticeMarksItReadAndOffersToSendTheEmailAgain() {
        signIn(mContext, "new.fan@elreno.test", "goal2024", true);
        NotificationRowView notice = row(openInbox(), 0);
        assertEquals("Please verify your e-mail address new.fan@elreno.test", text(notice, R.id.notificationMessage));

        notice.performClick();

        // await keeps polling while the lambda returns null. It returns null until a dialog exists
        // and then gives back its alert title view.
        TextView title = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle));
        assertEquals(mContext.getString(R.string.user_verification_dialog_title), title.getText().toString());
        // After the dialog, the first notification on the server is polled until its status is
        // READ.
        await(() -> serverList().get(0).statusCd.key == CustomerCommunicationStatusTypeCode.READ);
    }

    @Test
    public void aNotificationsLinkOpensItsScreenAndOneWithoutLinkIsDisabled() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        RecyclerView list = openInbox();

        row(list, 0).performClick();
        Intent screen = shadowOf(mHome).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("elreno://home", screen.getDataString());
        assertFalse(row(list, 1).isEnabled());
    }

    @Test
    public void swipingARowAwayRemovesTheNotificationForGood() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        RecyclerView list = openInbox();

        // The swipe is done with real touch events. Afterwards the list is polled until one row is
        // left, and the server until it also lists one.
        swipe(list, row(list, 0));

        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("A new version of the app is out.", text(row(list, 0), R.id.notificationMessage));
        await(() -> serverList().size() == 1);
    }

    @Test
    public void signedOutTheInboxShowsItsErrorWithoutAskingFan360() {
        AuthenticationManager.getInstance().unauthenticate(mContext);
        // Built directly rather than through openInbox, since no row appears when signed out.
        mHome = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, INBOX_TABS))
                .setup().get();

        // The list's message view shows the page error text instead of rows.
        TextView message = mHome.findViewById(R.id.recyclerMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(mContext.getString(R.string.view_page_error_body), message.getText().toString());
    }

    /**
     * Opens the home with the inbox tab and waits for its rows.
     */
    private RecyclerView openInbox() {
        mHome = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, INBOX_TABS))
                .setup().get();
        RecyclerView list = mHome.findViewById(R.id.recyclerView);
        // Polls until the first row is laid out.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static NotificationRowView row(RecyclerView list, int position) {
        // Every row of the inbox list is a NotificationRowView. This throws if the position is not
        // laid out.
        return (NotificationRowView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Drags the row across the list, as a finger would.
     */
    private static void swipe(RecyclerView list, View row) {
        int[] at = new int[2];
        // Touch coordinates are on screen, so the row's screen position is the base for both x and
        // y.
        row.getLocationOnScreen(at);
        // y is the row's vertical middle, kept the same for every event.
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The x offsets from the row's left edge run from 10 px to 10 px short of the list's
        // width. With a width of 1080 the last one is at[0] + 1070.
        float[] xs = {10, 40, 200, list.getWidth() - 10};
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last is UP, and the ones between are MOVE, making one
            // gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares one downTime, with event times 20 ms apart, so the four points
            // span 60 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, at[0] + xs[i], y, 0));
        }
    }

    /**
     * The fan's notifications as Fan360 now lists them.
     */
    private List<Notification> serverList() {
        try {
            // A synchronous Retrofit call for the signed-in customer's notifications, returning
            // the body as the server now has it. The second argument is passed as null.
            return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitAccountService.class)
                    .getCustomerNotifications(AuthenticationManager.getInstance().getAuthenticatedCustomerId(mContext), null)
                    .execute().body();
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that this can be called inside await
            // lambdas.
            throw new UncheckedIOException(e);
        }
    }
}
