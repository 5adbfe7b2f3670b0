/*
 * Tests the loyalty-card scanner against an account that is signed in, with camera permission
 * granted, before each test. A scan is simulated by handing
 * LoyaltyCardScanActivity.receiveDetections one frame built by frame(), as the detector would pass
 * it on from the camera. Typed numbers go through ManualInputActivity and come back as an activity
 * result. Each outcome is checked in the toast or dialog shown, and in the account reloaded from
 * the StandIn rule's server by savedCards(). A card therefore counts as saved only once the server
 * holds it.
 */
package elreno.module.loyalty;

import static elreno.TestSupport.await;
import static elreno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.module.profile.ManualInputActivity;
import elreno.util.ElrenoNavigator;
import elreno.view.googleCard.ProfileAddLoyaltyCard;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loyalty cards: from the profile's card or a deep link, a barcode that the camera would hand the
 * detector, or a number typed in, is saved to the signed-in fan's account in the Fan360 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardScanActivityTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Before
    public void signIn() throws Exception {
        // The camera permission is granted first so the scanner opens without asking. The
        // rationale test denies it again.
        shadowOf(mContext).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
    }

    @Test
    public void aBarcodeScannedFromTheProfilesCardIsSavedToTheAccount() throws Exception {
        // A bare activity hosts the profile card view, so no full profile screen is needed.
        AppCompatActivity profile = Robolectric.setupActivity(AppCompatActivity.class);
        profile.setContentView(new ProfileAddLoyaltyCard(profile));
        buttonWithText(profile, R.string.loyalty_profile_button_add).performClick();
        // next() yields the activity the button started: the scan screen, with its default title.
        LoyaltyCardScanActivity scan = (LoyaltyCardScanActivity) next(profile);
        assertEquals(mContext.getString(R.string.loyalty_scan_title), textOf(scan, R.id.loyaltyScanTitle));

        // Feeding the frame directly skips the camera. The activity sends the number to the server
        // and then finishes.
        scan.receiveDetections(frame("6012345678"));

        await(() -> scan.isFinishing() ? true : null);
        assertEquals(mContext.getString(R.string.loyalty_connected_success), ShadowToast.getTextOfLatestToast());
        // The signed-in account held in memory is updated as well as the server's copy.
        assertEquals(List.of("6012345678"), numbers(AccountManager.getInstance().getAccount()));
        assertEquals(List.of("6012345678"), savedCards());
    }

    @Test
    public void aNumberTypedInFromTheDeepLinkedScanIsSavedToTheAccount() throws Exception {
        // Link parameters set the scan title, the barcode format and the manual entry screen's
        // title. %20 decodes to a space.
        Intent link = ElrenoNavigator.generateInternalNavigationIntent(mContext,
                "elreno://loyaltyCardScan?scanTitle=Scan%20your%20Club%20card&barcodeType=EAN_13&enterTitle=Type%20it%20in");
        LoyaltyCardScanActivity scan = Robolectric.buildActivity(LoyaltyCardScanActivity.class, link).setup().get();
        assertEquals("Scan your Club card", textOf(scan, R.id.loyaltyScanTitle));
        scan.findViewById(R.id.manualInputButton).performClick();

        // The manual button starts the entry screen for a result.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The entry screen is built from the very intent the scan screen sent, so its title shows
        // the link's enterTitle.
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class, request).setup().get();
        assertEquals("Type it in", textOf(manual, R.id.mainText));
        TextView number = manual.findViewById(R.id.cardNumber);
        number.setText("60987654");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> manual.isFinishing() ? true : null);
        // The entry screen's result is passed back to the scan screen by hand, as the system would
        // when the entry screen finishes.
        shadowOf(scan).receiveResult(request, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());

        assertTrue(scan.isFinishing());
        assertEquals(List.of("60987654"), savedCards());
    }

    @Test
    public void aFanWhoRefusedTheCameraBeforeIsToldWhyTheScanNeedsIt() {
        shadowOf(mContext).denyPermissions(Manifest.permission.CAMERA);
        // With the camera refused before and the rationale flag set, the scanner explains why it
        // needs the camera instead of asking straight away.
        shadowOf(mContext.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Robolectric.setupActivity(LoyaltyCardScanActivity.class);

        // Takes the first AlertDialog among the dialogs shown.
        AlertDialog rationale = await(() -> (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog).findFirst().orElse(null));
        assertEquals(mContext.getString(R.string.camera_permission_message_barcode_scanner),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlyTheFirstBarcodeIsSentWhileAScanIsInFlight() {
        LoyaltyCardScanActivity scan = Robolectric.setupActivity(LoyaltyCardScanActivity.class);

        // The second barcode of this frame and the whole next frame arrive while the first number
        // is still being sent, and neither is saved.
        scan.receiveDetections(frame("11111111", "22222222"));
        scan.receiveDetections(frame("33333333"));

        await(() -> scan.isFinishing() ? true : null);
        assertEquals(List.of("11111111"), savedCards());
    }

    @Test
    public void aRefusedNumberLetsTheFanScanAgain() {
        LoyaltyCardScanActivity scan = Robolectric.setupActivity(LoyaltyCardScanActivity.class);

        scan.receiveDetections(frame("CLUB-42"));
        // The server refuses this number. The scan stays open and shows an error dialog, which the
        // fan dismisses to scan again.
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(mContext.getString(R.string.loyalty_error_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty value ends in the generic error toast and still leaves the scanner open for the
        // next frame.
        scan.receiveDetections(frame(""));
        await(() -> mContext.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        scan.receiveDetections(frame("60123456"));

        await(() -> scan.isFinishing() ? true : null);
        assertEquals(List.of("60123456"), savedCards());
    }

    @Test
    public void aCardAlreadyOnTheAccountEndsTheScanWithTheBackendsMessage() {
        LoyaltyCardScanActivity first = Robolectric.setupActivity(LoyaltyCardScanActivity.class);
        first.receiveDetections(frame("60123456"));
        await(() -> first.isFinishing() ? true : null);

        LoyaltyCardScanActivity again = Robolectric.setupActivity(LoyaltyCardScanActivity.class);
        // The same number a second time is rejected by the server. The scan still finishes and
        // shows the server's own message, and the account keeps one card.
        again.receiveDetections(frame("60123456"));

        await(() -> again.isFinishing() ? true : null);
        assertEquals("This card is already on your account", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("60123456"), savedCards());
    }

    /**
     * @return the numbers of the fan's loyalty cards, as the stand-in holds them
     */
    private List<String> savedCards() {
        // The callback stores either the loaded Account or the Throwable. A failed load therefore
        // makes the cast to Account below throw, which fails the test.
        AtomicReference<Object> loaded = new AtomicReference<>();
        AccountManager.getInstance().loadAccount(mContext, new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                loaded.set(response.body());
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                loaded.set(t);
            }
        });
        return numbers((Account) await(loaded::get));
    }

    private static List<String> numbers(Account account) {
        // The card values, in the account's order.
        return account.customerLoyaltyCards.stream().map(card -> card.value).collect(Collectors.toList());
    }

    /**
     * @return one camera frame's detections of barcodes with these values, as the detector hands them on
     */
    private static Detector.Detections<Barcode> frame(String... values) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        for (int i = 0; i < values.length; i++) {
            Barcode barcode = new Barcode();
            barcode.rawValue = values[i];
            // Keys ascend in the order of the values, so the SparseArray holds the first value at
            // index 0. That is the barcode the scanner takes first.
            barcodes.put(i + 7, barcode);
        }
        // Only the barcodes are needed: the frame metadata is null and the detector is marked
        // operational.
        return new Detector.Detections<>(barcodes, null, true);
    }

    private static View buttonWithText(Activity activity, int textId) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. The first
        // match is taken as the button, and no match throws.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    private static String textOf(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
