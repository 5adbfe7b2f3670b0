/*
 * Drives the profile screens and dialogs under Robolectric against the backend at the StandIn
 * rule's url(), with a fan signed in before each test, and checks the outcome both on screen and
 * in the account read back from that backend. Screens are started from deep links through open and
 * build, which resolve a link to an activity class. Dialogs are found as the latest one
 * Robolectric recorded while it is still showing. Saves and answers arrive asynchronously, so each
 * check is a supplier that yields null until its condition holds, handed to TestSupport.await, and
 * the tests use the non-null value it returns.
 */
package elreno.module.profile;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.dimension.card.ResendVerificationDialogFragment;
import elreno.module.dimension.card.VerificationNeedEmailDialog;
import elreno.module.profile.dialog.PostalCodeInfoDialog;
import elreno.module.profile.dialog.ProfilePasswordChangeDialogFragment;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;
import elreno.view.described.ProfileImagePickerActivity;

/**
 * The profile, email, password and connected accounts, through the app's screens and dialogs and
 * the Fan360 stand-in, signed in as the seeded fan.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The application context, used for settings, string resources and the Robolectric content
     * resolver.
     */
    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * signIn points the app's Fan360 base address at this rule's url(), so every account request
     * in these tests reaches the rule's backend.
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Before
    public void signIn() throws Exception {
        // Settings and the held account are cleared first, so no earlier test's fan or base
        // address carries into this one.
        ElrenoSettings.INSTANCE.clear(mContext);
        AccountManager.getInstance().clearAccount();
        // The base address is set before authenticate runs, so the sign-in request goes to the
        // rule's backend.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mStandIn.url());
        // The callback stores the string "authenticated" only from onAuthenticated; either error
        // callback stores a Throwable instead, which fails this equality.
        assertEquals("authenticated", authenticate("dana@elreno.test", "matchday1"));
    }

    @Test
    public void aFieldIsSavedWhenItLosesFocusAndTheGenderFromItsDialog() throws Exception {
        // The profile's fields are filled from the signed-in account, which is why the given name
        // is already present here.
        ProfileActivity profile = (ProfileActivity) open("elreno://profile");
        EditText firstName = profile.findViewById(R.id.profileFirstName);
        assertEquals("Dana", firstName.getText().toString());

        // Moving the focus to the email focus box is what makes the screen save the field, so the
        // backend is polled until it reports the new given name.
        edit(firstName, "Danielle", profile.findViewById(R.id.profileEmailFocusBox));
        await(() -> "Danielle".equals(backendAccount().givenName) ? true : null);

        TextView gender = profile.findViewById(R.id.profileGender);
        gender.performClick();
        // Tapping the gender field opens a list of choices as an AlertDialog, which shownDialog
        // picks up once it is showing.
        AlertDialog choices = (AlertDialog) await(ProfileTest::shownDialog);
        ListView list = choices.getListView();
        // The row view for position 0 is built from the adapter and clicked at position 0, as a
        // tap on the first choice would be.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The chosen gender reaches the backend asynchronously, so the test waits until it is set
        // before checking its key "F" and the label "Female".
        await(() -> backendAccount().gender != null ? true : null);
        assertEquals("F", backendAccount().gender.key);
        assertEquals("Female", gender.getText().toString());
    }

    @Test
    public void thePostalCodeIsSavedAndItsInfoIconExplainsIt() throws Exception {
        ProfileActivity profile = (ProfileActivity) open("elreno://profile");
        EditText postalCode = profile.findViewById(R.id.profilePostalCode);

        // This time the focus moves to the gender focus box; any other focusable view would also
        // make the postal code field lose focus.
        edit(postalCode, "73036", profile.findViewById(R.id.profileGenderFocusBox));
        // Here the postal code is held in the account's preferred address, so the test waits for
        // that address to exist before reading its code.
        await(() -> backendAccount().hasPreferredAddress() ? true : null);
        assertEquals("73036", backendAccount().getPreferredAddress().postalCode);

        // A touch released 2 px in from the field's right edge and 5 px down lands on the trailing
        // icon rather than the text.
        postalCode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, postalCode.getWidth() - 2, 5, 0));
        // The main looper is idled so the dialog fragment committed by that touch is added before
        // the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment fragment = (ProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profileContainer);
        // The info dialog is a child fragment of the ProfileFragment in profileContainer, under
        // the tag "postalDialog".
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("postalDialog") instanceof PostalCodeInfoDialog);
    }

    @Test
    public void emptyNamesAreRefusedAPhoneEmptiedIsRemovedAndAPostalCodeEmptiedIsKept() throws Exception {
        ProfileActivity profile = (ProfileActivity) open("elreno://profile");
        View focusBox = profile.findViewById(R.id.profileEmailFocusBox);

        // An empty last name is refused with a toast; the final assertion that the surname is
        // still "Reyes" shows nothing was sent.
        edit(profile.findViewById(R.id.profileLastName), "", focusBox);
        assertEquals(mContext.getString(R.string.profile_last_name_invalid), ShadowToast.getTextOfLatestToast());

        EditText phone = profile.findViewById(R.id.profileMobileNumber);
        // The phone must exist on the backend first, so that the later edit has a number to
        // remove.
        edit(phone, "4055550123", focusBox);
        await(() -> backendAccount().hasMobilePhone() ? true : null);
        // A single space, not an empty string, is what empties the phone; the backend's phone list
        // is then waited on until it is empty.
        edit(phone, " ", focusBox);
        await(() -> backendAccount().phones.isEmpty() ? true : null);

        EditText postalCode = profile.findViewById(R.id.profilePostalCode);
        edit(postalCode, "73036", focusBox);
        // The screen edits the account that the app holds once the save's answer has reached it.
        await(() -> AccountManager.getInstance().getAccount().hasPreferredAddress() ? true : null);
        // An emptied postal code is sent as an empty string on the preferred address rather than
        // removing the address, which the next check relies on.
        edit(postalCode, "", focusBox);
        await(() -> "".equals(backendAccount().getPreferredAddress().postalCode) ? true : null);
        assertEquals("Reyes", backendAccount().surname);
    }

    @Test
    public void theEmailIsChangedAfterTheFanConfirmsThePasswordAndAwaitsVerification() throws Exception {
        ProfileActivity profile = (ProfileActivity) open("elreno://profile");
        EditText email = profile.findViewById(R.id.profileEmail);
        // A tap on the email field does not edit it directly: it first asks for the password in a
        // dialog.
        email.performClick();

        AlertDialog auth = (AlertDialog) await(ProfileTest::shownDialog);
        // The wrong password makes the backend's error message appear as a toast while the same
        // dialog stays open for another try.
        confirm(auth, "wrong-password");
        await(() -> "The e-mail address or password is incorrect".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        confirm(auth, "matchday1");
        // The change dialog is known only as a showing dialog other than auth, so the lookup waits
        // until the latest dialog differs from it.
        AlertDialog change = (AlertDialog) await(() -> shownDialog() != auth ? shownDialog() : null);
        confirm(change, "dana.reyes@elreno.test");

        await(() -> "dana.reyes@elreno.test".equals(email.getText().toString()) ? true : null);
        // Once the field shows the new address the change dialog has been dismissed.
        assertFalse(change.isShowing());
        Account saved = backendAccount();
        assertEquals("dana.reyes@elreno.test", saved.getPreferredEmail().email);
        // The new preferred email stays UNVERIFIED until the fan verifies it.
        assertEquals(EmailStatusTypeCode.UNVERIFIED, saved.getPreferredEmail().status.key);
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightCurrentPassword() throws Exception {
        ProfileActivity host = (ProfileActivity) open("elreno://profile");
        AtomicReference<Object> changed = new AtomicReference<>();
        ProfilePasswordChangeDialogFragment dialog = ProfilePasswordChangeDialogFragment.newInstance();
        // The listener's value is stored as an Object, so the assertion below compares it with
        // true.
        dialog.setOnPasswordChangeListener(changed::set);
        dialog.show(host.getSupportFragmentManager(), null);
        AlertDialog form = (AlertDialog) await(ProfileTest::shownDialog);
        TextView oldPassword = form.findViewById(R.id.oldPassword);
        TextView newPassword = form.findViewById(R.id.newPassword);

        oldPassword.setText("wrong-password");
        // The new password field drops the space as it is typed, so "goal 2024" is held as
        // "goal2024".
        newPassword.setText("goal 2024");
        assertEquals("goal2024", newPassword.getText().toString());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong current password gives the wrong-password toast and leaves the form open.
        awaitToast(R.string.profile_password_dialog_wrong_password);

        oldPassword.setText("matchday1");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // await returns the value the listener stored once it is non-null; the form is then closed
        // and the new password signs the fan in.
        assertEquals(true, await(changed::get));
        assertFalse(form.isShowing());
        assertEquals("authenticated", authenticate("dana@elreno.test", "goal2024"));
    }

    @Test
    public void theDialogsEnableTheirActionOnlyForValuesTheRulesAccept() throws Exception {
        ProfileActivity host = (ProfileActivity) open("elreno://profile");
        ProfilePasswordChangeDialogFragment.newInstance().show(host.getSupportFragmentManager(), null);
        AlertDialog form = (AlertDialog) await(ProfileTest::shownDialog);
        TextView oldPassword = form.findViewById(R.id.oldPassword);
        TextView newPassword = form.findViewById(R.id.newPassword);
        View save = form.getButton(DialogInterface.BUTTON_POSITIVE);

        oldPassword.setText("matchday1");
        // "goal2" has five characters, and the error formats the counter with 3, the number still
        // missing before save is enabled.
        newPassword.setText("goal2");
        assertFalse(save.isEnabled());
        assertEquals(mContext.getString(R.string.sign_up_password_counter, 3), newPassword.getError().toString());
        // Reusing the current password passes the field rules, so save is enabled with no error,
        // but pressing it gives the "same password" toast and keeps the form open.
        newPassword.setText("matchday1");
        assertTrue(save.isEnabled());
        assertNull(newPassword.getError());
        save.performClick();
        assertEquals(mContext.getString(R.string.profile_password_dialog_same), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // The email tap opens the password dialog on top of the still-showing form, so it is found
        // as the showing dialog that is not form.
        host.findViewById(R.id.profileEmail).performClick();
        AlertDialog auth = (AlertDialog) await(() -> shownDialog() != form ? shownDialog() : null);
        EditText password = editTextOf(auth);
        // Five characters leave the confirm button disabled; six enable it.
        password.setText("abcde");
        assertFalse(auth.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        password.setText("abcdef");
        assertTrue(auth.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void thePasswordFormKeepsSaveForValidFieldsAfterALeaveAndATurn() throws Exception {
        // The controller is kept rather than the activity, so the test can pause, resume and
        // recreate the screen around the dialog.
        ActivityController<? extends Activity> host = build("elreno://profile");
        ProfilePasswordChangeDialogFragment.newInstance()
                .show(((FragmentActivity) host.get()).getSupportFragmentManager(), "password");
        AlertDialog form = (AlertDialog) await(ProfileTest::shownDialog);
        ((TextView) form.findViewById(R.id.oldPassword)).setText("matchday1");
        ((TextView) form.findViewById(R.id.newPassword)).setText("goal2024");

        // A pause and resume must not reset the validation that enabled save.
        host.pause().resume();
        assertTrue(form.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Recreating the activity shows a new dialog instance, so the test waits for a showing
        // dialog other than form and checks that the typed new password and the enabled save came
        // through.
        host.recreate();
        AlertDialog turned = (AlertDialog) await(() -> shownDialog() != form ? shownDialog() : null);
        assertEquals("goal2024", ((TextView) turned.findViewById(R.id.newPassword)).getText().toString());
        assertTrue(turned.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void theGenderTappedBeforeTheAccountHasLoadedOpensNothing() throws Exception {
        // The held account is cleared after signIn, so the profile opens without an account and
        // has to load it, showing the progress indicator meanwhile.
        AccountManager.getInstance().clearAccount();
        ProfileActivity profile = (ProfileActivity) open("elreno://profile");
        profile.findViewById(R.id.profileGender).performClick();
        View progress = profile.findViewById(R.id.progressIndicator);
        // Waiting until the progress indicator is gone makes sure loading has finished, so a
        // dialog opened late by the tap would be caught by the check below.
        await(() -> progress.getVisibility() == View.GONE ? true : null);
        assertNull(shownDialog());
    }

    @Test
    public void aSocialConnectionIsRemovedAfterTheScreenTurnsUnderItsDialog() throws Exception {
        // The list's first row is the signed-in fan's only connection; tapping it opens a
        // confirmation dialog.
        ActivityController<? extends Activity> connections = build("elreno://connectedAccounts");
        ((ViewGroup) connections.get().findViewById(R.id.connectionsList)).getChildAt(0).performClick();
        Dialog first = await(ProfileTest::shownDialog);
        // Recreating the screen with the confirmation open leaves a new dialog, which must keep
        // the same message and still remove the connection when confirmed.
        connections.recreate();
        AlertDialog dialog = (AlertDialog) await(() -> shownDialog() != first ? shownDialog() : null);
        assertEquals("Remove the Facebook account Dana Reyes from your profile?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backendAccount().connections.isEmpty() ? true : null);
    }

    @Test
    public void aSocialConnectionIsRemovedFromTheAccount() throws Exception {
        ConnectedAccountsActivity connections = (ConnectedAccountsActivity) open("elreno://connectedAccounts");
        ViewGroup list = connections.findViewById(R.id.connectionsList);
        // The seeded account has exactly one connection, shown with the label "Facebook".
        assertEquals(1, list.getChildCount());
        assertEquals("Facebook", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) await(ProfileTest::shownDialog);
        assertEquals("Remove the Facebook account Dana Reyes from your profile?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row disappears only after the backend's answer, so the child count is waited on
        // before the empty view and the backend are checked.
        await(() -> list.getChildCount() == 0 ? true : null);
        assertEquals(View.VISIBLE, connections.findViewById(R.id.connectionsEmpty).getVisibility());
        assertTrue(backendAccount().connections.isEmpty());
    }

    @Test
    public void aNewFanIsSentTheVerificationEmailAgain() throws Exception {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = "new.fan@elreno.test";
        request.secret = "goal2024";
        AtomicReference<Object> outcome = new AtomicReference<>();
        // createAccount reports through the same callback as a sign-in, so a new account that
        // signs in yields "authenticated".
        AuthenticationManager.getInstance().createAccount(mContext, request, callback(outcome));
        assertEquals("authenticated", await(outcome::get));

        FragmentActivity host = (FragmentActivity) open("elreno://profile");
        ResendVerificationDialogFragment.newInstance().show(host.getSupportFragmentManager(), "resend");
        AlertDialog dialog = (AlertDialog) await(ProfileTest::shownDialog);
        // The resend dialog names the address the verification email goes to, which is the new
        // fan's.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("new.fan@elreno.test"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitToast(R.string.user_verification_resend_success);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFanAskedForAnEmailAddsAWellFormedOne() throws Exception {
        FragmentActivity host = (FragmentActivity) open("elreno://profile");
        VerificationNeedEmailDialog.newInstance().show(host.getSupportFragmentManager(), "needEmail");
        AlertDialog dialog = (AlertDialog) await(ProfileTest::shownDialog);

        // An address without the usual form is refused with a format toast and the dialog stays
        // open for the next attempt.
        confirm(dialog, "dana at elreno");
        assertEquals(mContext.getString(R.string.sign_in_email_invalid_email_format), ShadowToast.getTextOfLatestToast());
        confirm(dialog, "dana.new@elreno.test");

        // A well-formed address is added, closes the dialog and becomes the account's preferred
        // email.
        awaitToast(R.string.user_add_email_success);
        assertFalse(dialog.isShowing());
        assertEquals("dana.new@elreno.test", backendAccount().getPreferredEmail().email);
    }

    @Test
    public void aCardNumberEnteredByHandIsSavedOnceAndHandedBack() throws Exception {
        // The link's enterTitle parameter is URL-encoded; its %20 is read back as spaces in the
        // screen's title.
        String link = "elreno://manualInput?enterTitle=Add%20your%20card";
        ManualInputActivity input = (ManualInputActivity) open(link);
        assertEquals("Add your card", ((TextView) input.findViewById(R.id.mainText)).getText().toString());
        EditText number = input.findViewById(R.id.cardNumber);
        number.setText("60123456");
        // The IME "done" action submits the number; there is no button press.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);

        await(() -> input.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The saved card comes back in the result intent under CUSTOMER_LOYALTY_CARD, carrying the
        // id the backend gave it.
        CustomerLoyaltyCard card = shadowOf(input).getResultIntent().getParcelableExtra(ManualInputActivity.CUSTOMER_LOYALTY_CARD);
        assertNotNull(card.id);
        assertEquals(1, backendAccount().customerLoyaltyCards.size());

        // The same number entered a second time ends the screen with INPUT_CANCELLED rather than
        // RESULT_OK, after the first entry left one card on the backend.
        ManualInputActivity again = (ManualInputActivity) open(link);
        ((EditText) again.findViewById(R.id.cardNumber)).setText("60123456");
        ((EditText) again.findViewById(R.id.cardNumber)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> again.isFinishing() ? true : null);
        assertEquals(ManualInputActivity.INPUT_CANCELLED, shadowOf(again).getResultCode());
    }

    @Test
    public void theProfileHeroShowsTheFanAndSavesThePictureChosenThroughIt() throws Exception {
        Activity page = open("elreno://profile");
        // The descriptor gives the hero a person's name and two check-in stats, which become the
        // two children of the stats container's first child.
        ViewDescriptor descriptor = JsonUtil.fromJson("{\"id\": \"hero\", \"type\": \"PROFILE_HERO\", "
                + "\"person\": {\"name\": {\"en\": \"Dana Reyes\"}}, \"checkInStats\": ["
                + "{\"name\": {\"en\": \"Check-ins\"}, \"value\": \"12\"}, {\"name\": {\"en\": \"Points\"}, \"value\": \"340\"}]}",
                ViewDescriptor.class);
        // The view is generated for the descriptor's type and then initialised with the same
        // descriptor; the name is shown only after init.
        DescribedView hero = ViewDescriptorUtils.generateDescribedViewForDescriptor(page, descriptor);
        hero.init(descriptor);
        assertEquals("Dana Reyes", ((TextView) hero.findViewById(R.id.profileHeroName)).getText().toString());
        ViewGroup stats = (ViewGroup) ((ViewGroup) hero.findViewById(R.id.checkInStatsContainer)).getChildAt(0);
        assertEquals(2, stats.getChildCount());

        hero.findViewById(R.id.profileHeroImage).performClick();
        // Tapping the hero image starts the picker activity, which is then built from that intent
        // by hand.
        Intent pickerIntent = shadowOf(page).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ProfileImagePickerActivity.class, pickerIntent).setup().get();
        // The picker starts a chooser for a result, whose intent is needed to deliver the answer
        // below.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://elreno.test.pictures/1");
        // Three bytes are registered under the chosen URI so the picker has content to read when
        // the result arrives.
        shadowOf(mContext.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));

        // The saved toast confirms the picture went through, and the picker finishes with
        // RESULT_OK.
        awaitToast(R.string.profile_image_saved);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /**
     * Types into a field that has the focus, then moves the focus away as the fan would.
     */
    private static void edit(EditText field, String text, View elsewhere) {
        // Both focus requests are asserted, so a view that cannot take focus fails here instead of
        // silently leaving the field unsaved.
        assertTrue(field.requestFocus());
        field.setText(text);
        assertTrue(elsewhere.requestFocus());
        // Idling runs the work the focus change posted to the main looper, such as a save or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into a dialog's field and presses its positive button.
     */
    private static void confirm(AlertDialog dialog, String text) {
        // The first EditText found in the dialog gets the text, so dialogs with more than one
        // field must be filled another way.
        editTextOf(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void awaitToast(int message) {
        await(() -> mContext.getString(message).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    private static EditText editTextOf(Dialog dialog) {
        // The search starts at the window's decor view, so it covers the dialog's custom content
        // as well as its buttons.
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match; null
     * when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog shownDialog() {
        // Only the most recent dialog is considered; if it has been dismissed the result is null
        // even while an older dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Starts the screen of one of the app's deep links, as Android would.
     */
    private Activity open(String link) throws ClassNotFoundException {
        return build(link).get();
    }

    private ActivityController<? extends Activity> build(String link) throws ClassNotFoundException {
        // The navigator turns the link into an intent with an explicit component, whose class name
        // is loaded and used to build that activity with the same intent.
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(mContext, link);
        // setup() takes the activity through create, start and resume, so the screen is visible
        // when returned.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
    }

    private Account backendAccount() {
        AtomicReference<Account> account = new AtomicReference<>();
        // The account is fetched fresh from the backend by the authenticated customer id, rather
        // than taken from the copy AccountManager holds.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitAccountService.class)
                .getAccount(AuthenticationManager.getInstance().getAuthenticatedCustomerId(mContext))
                .enqueue(ElrenoCallback.of(Account.class).onSuccess((call, response) -> account.set(response.body())));
        return await(account::get);
    }

    private Object authenticate(String username, String secret) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = username;
        request.secret = secret;
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthenticationManager.getInstance().authenticateAccount(mContext, request, callback(outcome), true);
        return await(outcome::get);
    }

    private static AuthenticationManager.AuthenticationCallback callback(AtomicReference<Object> outcome) {
        // The error callbacks store the Throwable itself, so the caller's await ends with the
        // error instead of waiting; success stores the marker "authenticated".
        return new AuthenticationManager.AuthenticationCallback() {
            @Override
            public void onUnauthorizedError(Throwable error) {
                outcome.set(error);
            }

            @Override
            public void onAuthenticationError(Throwable error) {
                outcome.set(error);
            }

            @Override
            public void onAuthenticated() {
                outcome.set("authenticated");
            }
        };
    }
}
