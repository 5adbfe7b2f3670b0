/*
 * Covers two activities that share the name LightUpActivity. The show in this package warns first,
 * then fetches its configuration from the StandIn rule's server and offers LightUpPickerFragment
 * for choosing a seat. The flasher in elreno.module.media takes its colours and duration from link
 * parameters. Both end by painting two views, and assertFlashes() reads those back as
 * ColorDrawable colours. Accepting the warning once covers later opens of both, so open() resets
 * ShadowDialog first and each open sees only its own dialog.
 */
package elreno.module.lightUp;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elreno.TestSupport;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;
import retrofit2.Response;

/**
 * The light-up show, opened by its deep link with its configuration from the Fan360 stand-in, and
 * the flasher opened with its colours in the link.
 */
@RunWith(RobolectricTestRunner.class)
public class LightUpTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void theShowWarnsThenFlashesTheColoursOfThePickedSeat() {
        LightUpActivity show = open("elreno://lightUp");
        // The warning must be accepted before the picker fragment is added.
        accept(show);
        AutoCompleteTextView seat = shown(show).requireView().findViewById(R.id.filter);
        assertEquals("Where are you sitting?", ((TextView) shown(show).requireView()
                .findViewById(R.id.selectionText)).getText().toString());

        // A throwaway ListView carries the seat adapter, so onItemClick gets the parent the
        // drop-down would pass. Position 1 is the seat whose two colours are asserted.
        ListView dropDown = new ListView(show);
        dropDown.setAdapter(seat.getAdapter());
        ((LightUpPickerFragment) shown(show)).onItemClick(dropDown, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFlashes(show, "#1D428A", "#FFD100");
    }

    @Test
    public void theFlasherWarnsThenFlashesTheLinksColours() {
        // The primary colour arrives with an encoded '#' and the secondary without one. Both parse
        // to the colours asserted below.
        elreno.module.media.LightUpActivity flasher = Robolectric.buildActivity(elreno.module.media.LightUpActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext,
                        "elreno://lightUpFlash?primaryColor=%231D428A&secondaryColor=FFD100&duration=800")).setup().get();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.light_up_warning_body), messageOf(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFlashes(flasher, "#1D428A", "#FFD100");
    }

    @Test
    public void theFlasherOpenedWithoutExtrasWarnsWithTheDefaultText() {
        // With no intent at all the flasher still warns, using the default body text.
        Robolectric.buildActivity(elreno.module.media.LightUpActivity.class).setup();

        assertEquals(mContext.getString(R.string.light_up_warning_body),
                messageOf((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aShowThatTheBackendCannotGiveEndsTheLoadingWithAnError() {
        // The server has no show for this organization id, so the configuration request fails.
        LightUpActivity show = Robolectric.buildActivity(LightUpActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://lightUp?orgId=nowhere")).setup().get();

        await(() -> mContext.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The failure shows the generic toast and also hides the progress indicator.
        assertEquals(View.GONE, show.findViewById(R.id.progressIndicator).getVisibility());
    }

    @Test
    public void theWarningIsAskedUntilAcceptedOnceAndDecliningItLeaves() {
        LightUpActivity declined = open("elreno://lightUp");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the warning finishes the activity.
        assertTrue(declined.isFinishing());

        accept(open("elreno://lightUp"));
        LightUpActivity again = open("elreno://lightUp");
        assertTrue(shown(again) instanceof LightUpPickerFragment);
        // Once the warning is accepted, later opens go straight to the picker. open() reset the
        // dialog record, so null here means no dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(elreno.module.media.LightUpActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://lightUpFlash?duration=800")).setup();
        // Acceptance on the show also covers the flasher, which likewise opens without a warning.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void doneTakesTheFirstMatchingSeatOrElseTheFirstKeyAndAShowWithoutKeysFlashesItsFallback() {
        // With this flag set, the show opens straight on the picker, so no acceptance step is
        // needed.
        ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(mContext, true);
        LightUpActivity show = open("elreno://lightUp");
        AutoCompleteTextView seat = shown(show).requireView().findViewById(R.id.filter);
        seat.setText("So");
        // Typing filters the seat list, and exactly one seat matches before Done is pressed.
        await(() -> seat.getAdapter().getCount() == 1 ? true : null);
        // Done with a single match takes that match.
        seat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFlashes(show, "#1D428A", "#FFD100");

        LightUpActivity typed = open("elreno://lightUp");
        AutoCompleteTextView typedSeat = shown(typed).requireView().findViewById(R.id.filter);
        typedSeat.setText("Upper deck");
        await(() -> typedSeat.getAdapter().isEmpty() ? true : null);
        // With nothing matching, Done falls back to the first seat key, which flashes a different
        // pair.
        typedSeat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFlashes(typed, "#C8102E", "#FFFFFF");

        LightUpActivity noKeys = open("elreno://lightUp");
        // The response is handed straight to the activity's callback, with a null call because the
        // config is built inline. Its colour list is empty, which leaves only the fallback pair to
        // flash.
        noKeys.onResponse(null, Response.success(JsonUtil.getGson().fromJson("{\"showSelectionScreen\": true, "
                + "\"colors\": [], \"fallbackFirstColor\": \"#00FF00\", \"fallbackSecondColor\": \"#000000\"}",
                LightUpConfig.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFlashes(noKeys, "#00FF00", "#000000");
    }

    private LightUpActivity open(String link) {
        ShadowDialog.reset();
        LightUpActivity show = Robolectric.buildActivity(LightUpActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, link)).setup().get();
        // The wait ends on either outcome: a warning dialog, or the picker when the warning was
        // already accepted. The ternary yields null until then.
        await(() -> ShadowDialog.getLatestDialog() != null || shown(show) != null ? true : null);
        return show;
    }

    private static void accept(LightUpActivity show) {
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The light show flashes your screen.", messageOf(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(show) instanceof LightUpPickerFragment);
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void assertFlashes(Activity activity, String first, String second) {
        // The foreground view holds the first colour and the background view the second.
        assertEquals(Color.parseColor(first),
                ((ColorDrawable) activity.findViewById(R.id.foregroundView).getBackground()).getColor());
        assertEquals(Color.parseColor(second),
                ((ColorDrawable) activity.findViewById(R.id.backgroundView).getBackground()).getColor());
    }
}
