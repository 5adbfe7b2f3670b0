/*
 * Tests TicketRequestActivity opened from the ticketRequest deep link with eventId and
 * eventGroupId parameters, for a fan signed in by the @Before step. The tests check which of the
 * single-match and season choices are enabled or preselected, and the errors shown locally before
 * sending. They also check the answers the server gives after sending through the send menu item,
 * and that the choice survives recreation. open builds each screen from a query string and idles
 * the main looper.
 */
package elreno.module.dimension.ticket;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.util.ElrenoNavigator;

/**
 * Ticket requests from their deep link, sent by the signed-in fan to the Fan360 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRequestTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Before
    public void signIn() throws Exception {
        // The account manager is shared across tests, so it is cleared before signing in.
        AccountManager.getInstance().clearAccount();
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
    }

    @Test
    public void aFanRequestsTicketsForOneMatchAndIsThankedByName() {
        // Both ids are given, so neither choice is preselected and the fan must pick one.
        TicketRequestActivity screen = open("?eventId=ev-1&eventGroupId=season-2024");
        screen.findViewById(R.id.ticketRequestSingle).performClick();

        shadowOf(screen).clickMenuItem(R.id.send);

        await(() -> screen.isFinishing() ? true : null);
        // The thanks toast uses the signed-in fan's first name.
        assertEquals("Thank you, Dana! The ticket office will be in touch.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormSendsOnlyAChoiceAmongTheMatchAndSeasonItWasOpenedWith() {
        TicketRequestActivity both = open("?eventId=ev-1&eventGroupId=season-2024");
        // Sending with both options open and none picked is refused locally, and the screen stays
        // open.
        shadowOf(both).clickMenuItem(R.id.send);
        assertEquals(mContext.getString(R.string.ticket_request_error_no_choice), ShadowToast.getTextOfLatestToast());
        assertFalse(both.isFinishing());

        // With no ids, both choices are disabled and sending reports there is nothing to request.
        TicketRequestActivity neither = open("");
        assertFalse(neither.findViewById(R.id.ticketRequestSingle).isEnabled());
        assertFalse(neither.findViewById(R.id.ticketRequestSeason).isEnabled());
        shadowOf(neither).clickMenuItem(R.id.send);
        assertEquals(mContext.getString(R.string.ticket_request_error_nothing_to_request), ShadowToast.getTextOfLatestToast());

        // With only a season id, the season choice is preselected. The built request carries the
        // season id and a null eventId.
        TicketRequestActivity season = open("?eventGroupId=season-2024");
        assertTrue(((RadioButton) season.findViewById(R.id.ticketRequestSeason)).isChecked());
        TicketRequest request = ((TicketRequestFragment) season.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getTicketRequest();
        assertNull(request.eventId);
        assertEquals("season-2024", request.eventGroupId);
    }

    @Test
    public void aRequestPastTheClubsLimitShowsWhyItWasRefused() {
        // The first two season requests are accepted and each screen finishes; the third goes past
        // the limit of two.
        for (int i = 0; i < 2; i++) {
            TicketRequestActivity sent = open("?eventGroupId=season-2024");
            shadowOf(sent).clickMenuItem(R.id.send);
            await(() -> sent.isFinishing() ? true : null);
        }
        TicketRequestActivity refused = open("?eventGroupId=season-2024");
        shadowOf(refused).clickMenuItem(R.id.send);

        // Waits for the refusal text, since the latest toast is still the earlier thanks until the
        // answer arrives.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("You have made the") ? true : null);
        assertEquals("You have made the 2 ticket requests allowed", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void theChoiceSurvivesTheScreenTurning() {
        ActivityController<TicketRequestActivity> screen = Robolectric.buildActivity(TicketRequestActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://ticketRequest?eventId=ev-1&eventGroupId=season-2024"))
                .setup();
        screen.get().findViewById(R.id.ticketRequestSeason).performClick();
        // recreate rebuilds the activity as a configuration change would, and the season choice
        // must still be checked afterwards.
        screen.recreate();
        assertTrue(((RadioButton) screen.get().findViewById(R.id.ticketRequestSeason)).isChecked());
    }

    @Test
    public void aRequestRefusedForAnotherReasonShowsTheError() {
        // ev-404 is an event the server refuses for a reason other than the limit.
        TicketRequestActivity unknown = open("?eventId=ev-404");
        unknown.findViewById(R.id.ticketRequestSingle).performClick();
        shadowOf(unknown).clickMenuItem(R.id.send);
        String error = mContext.getString(R.string.error_generic);
        // String.valueOf turns a missing toast into "null" instead of throwing while the answer is
        // still on its way.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(error) ? true : null);
        assertFalse(unknown.isFinishing());
    }

    private TicketRequestActivity open(String query) {
        // The query is appended to the deep link as given, so an empty string opens the form with
        // no ids.
        TicketRequestActivity screen = Robolectric.buildActivity(TicketRequestActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://ticketRequest" + query)).setup().get();
        // Runs work the screen posted during setup so its views are ready before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
