/*
 * Runs the profile editing screen. Each field saves itself when it loses focus: the first and last
 * name share one handler that compares the text with a snapshot taken on focus gain, while phone,
 * postal code and email each have their own listener that calls an AccountManager update method.
 * All edits go into a clone of the manager's account. That clone is taken again in onResume and
 * after every successful save, and the fragment listens to the manager only between onResume and
 * onPause. The gender choices load asynchronously in afterViews; a tap that comes before they
 * arrive sets a pending flag, and the load callback then repeats the tap. Whether the email is
 * typed in place or changed through an auth dialog depends on hasFan360.
 */
package elreno.module.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceSet;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;
import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PostalCodeInfoDialog;
import elreno.module.profile.dialog.ProfileEmailAuthDialogFragment;
import elreno.module.profile.dialog.ProfileEmailChangeDialogFragment;
import elreno.service.retrofit.RetrofitReferenceService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;
import elreno.util.LocalizedStringUtil;
import elreno.util.ProfileValidater;
import elreno.view.DrawableOnTouchListener;

/**
 * Implements three listener interfaces so it can get the email result from the change dialog,
 * focus changes from the two name fields, and update results from AccountManager.
 */
public class ProfileFragment extends BaseModuleFragment
        implements ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener, View.OnFocusChangeListener,
        OnProfileUpdatedListener {

    /**
     * Working copy of the manager's account, cloned so edits can be made before saving; it stays
     * null until onResume finds an account, and the handlers return early while it is null.
     */
    private Account mMutableAccount;
    /**
     * Created the first time it is needed and reused on later taps.
     */
    private ProfileEmailAuthDialogFragment mEmailChangeAuthDialog;

    private EditText mProfileFirstName;

    private EditText mProfileLastName;

    private TextView mProfileGender;

    private EditText mProfilePostalCode;

    private EditText mProfileMobileNumber;

    private EditText mProfileEmail;

    /**
     * Text of the focused name field when it gained focus, shared by both name fields and cleared
     * after each focus loss.
     */
    private String mPreviousValue;

    /**
     * Taking focus onto this box pulls focus off the edit field, which makes that field's
     * focus-loss handler save its value.
     */
    private View mProfileEmailFocusBox;

    private View mProfileGenderFocusBox;

    /**
     * First reference set from the gender lookup; null until the request succeeds.
     */
    private ReferenceSet mGenderSet;

    /**
     * True while a gender tap is waiting for mGenderSet; the load success path clears it after
     * repeating the tap.
     */
    private boolean mPendingGenderShow;

    /**
     * Takes a new clone from the manager, so the fields show the account as stored rather than the
     * local edits, then refreshes the views and hides progress. It runs after phone and address
     * saves, after an email change, and on listener success.
     */
    Callable<Boolean> defaultSuccessCallback = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            mMutableAccount = AccountManager.getInstance().getAccount().clone();
            ElrenoLogger.showSuccess(getApplicationContext(), R.string.profile_update_success);
            updateViews();
            hideProgress();
            return true;
        }
    };

    /**
     * Does not re-clone the account, so failed local edits stay in mMutableAccount until the next
     * refresh.
     */
    Callable<Boolean> defaultFailureCallback = () -> {
        hideProgress();
        ElrenoLogger.showOopsError(getApplicationContext());
        return true;
    };

    /**
     * Used only for accounts without Fan360. On focus loss, if the text differs from the preferred
     * email or there is none, a valid address is sent as a new preferred, personal, unverified
     * email; an invalid one only shows an error and stays in the field.
     */
    private View.OnFocusChangeListener mEmailFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mMutableAccount != null && !mMutableAccount.hasFan360()) {
                Email existingEmail = mMutableAccount.getPreferredEmail();
                String value = mProfileEmail.getText().toString();
                if (existingEmail == null || !value.equals(existingEmail.email)) {
                    if (ProfileValidater.isValidEmail(value)) {

                        Email email = new Email();
                        email.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                        email.preferred = true;
                        email.email = value;
                        email.status = new ReferenceTerm<>(EmailStatusTypeCode.UNVERIFIED);

                        FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile,
                                ElrenoGACategory.PROFILE,
                                R.string.profile_field_email);
                        AccountManager.getInstance().updateEmail(getContext(), email);
                    } else {
                        ElrenoLogger.showPrettyError(getApplicationContext(),
                                R.string.sign_in_email_invalid_email_format);
                    }
                }
            }
        }
    };

    /**
     * Saves the mobile number on focus loss using trimmed text. With no preferred phone, empty
     * text does nothing and non-empty text builds a new preferred cell phone.
     */
    private View.OnFocusChangeListener mPhoneFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mMutableAccount != null) {
                FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
                AccountManager accountManager = AccountManager.getInstance();
                Phone phone = mMutableAccount.getPreferredPhone();
                String value = mProfileMobileNumber.getText().toString().trim();
                if (phone == null) {
                    if (!TextUtils.isEmpty(value)) {
                        phone = new Phone();
                        phone.type = new ReferenceTerm<>(PhoneTypeCode.CELL);
                        phone.preferred = true;
                        if (TextUtils.isEmpty(mProfileMobileNumber.getText().toString())) {
                            return;
                        }

                    } else {
                        return;
                    }
                }
                // Clearing the field of an existing phone removes it. A new phone has a null
                // number, so any text reaches the update branch. For example, stored "555 0100"
                // and field " 555 0101 " trim to a different value and are saved.
                if (TextUtils.isEmpty(value)) {
                    analyticsManager.sendGAEvent(getContext(), R.string.ga_update_profile,
                            ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    accountManager.removePhone(v.getContext(), phone, defaultSuccessCallback, defaultFailureCallback);
                } else if (!value.equals(phone.number)) {
                    // The phone comes from the cloned account, so this changes the working copy
                    // before the save.
                    phone.number = value;
                    analyticsManager.sendGAEvent(getContext(), R.string.ga_update_profile,
                            ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    accountManager.updatePhone(v.getContext(), phone, defaultSuccessCallback, defaultFailureCallback);
                }
            }
        }
    };

    /**
     * Saves the postal code on focus loss, creating a preferred home address when none exists and
     * the text is non-empty. Clearing the field of an existing address sends an update with an
     * empty postal code rather than a removal.
     */
    private View.OnFocusChangeListener mAddressFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mMutableAccount != null) {
                Address address = mMutableAccount.getPreferredAddress();
                String value = mProfilePostalCode.getText().toString().trim();
                if (address == null) {
                    if (!TextUtils.isEmpty(value)) {
                        address = new Address();
                        address.type = new ReferenceTerm<>(AddressTypeCode.HOME);
                        address.preferred = true;
                    } else {
                        return;
                    }
                }
                if (!value.equals(address.postalCode)) {
                    address.postalCode = value;
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile,
                            ElrenoGACategory.PROFILE,
                            R.string.profile_field_postal_code);
                    AccountManager.getInstance().updateAddress(getContext(), address, defaultSuccessCallback,
                            defaultFailureCallback);
                }
            }
        }
    };

    /**
     * The views must be bound before afterViews runs, because afterViews uses every field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_profile_fragment, container, false);

        mProfileFirstName = view.findViewById(R.id.profileFirstName);
        mProfileLastName = view.findViewById(R.id.profileLastName);
        mProfilePostalCode = view.findViewById(R.id.profilePostalCode);
        mProfileMobileNumber = view.findViewById(R.id.profileMobileNumber);
        mProfileEmail = view.findViewById(R.id.profileEmail);
        mProfileGender = view.findViewById(R.id.profileGender);
        mProfileEmailFocusBox = view.findViewById(R.id.profileEmailFocusBox);
        mProfileGenderFocusBox = view.findViewById(R.id.profileGenderFocusBox);
        mProfileGender.setOnClickListener(this::profileGenderClicked);

        afterViews();

        return view;
    }

    /**
     * Wires keyboard actions, focus handlers and the postal code info icon, then starts the gender
     * lookup.
     */
    public void afterViews() {

        mProfileLastName.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        mProfileLastName.setOnEditorActionListener((v, actionId, event) -> {
            // The action id is masked so that only the action bits are compared with DONE.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                // Moving focus off the last name field starts its focus-loss save before the
                // keyboard closes.
                mProfileEmailFocusBox.requestFocus();
                hideKeyboard();
                return true;
            }
            return false;
        });

        mProfilePostalCode.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        mProfilePostalCode.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                // Moving focus off the postal code field starts its save in mAddressFocusChanged.
                mProfileGenderFocusBox.requestFocus();
                hideKeyboard();
                return true;
            }
            return false;
        });
        // The name fields use this fragment's onFocusChange; the email field's handler is chosen
        // later in onResume because it depends on the account.
        mProfileFirstName.setOnFocusChangeListener(this);
        mProfileLastName.setOnFocusChangeListener(this);
        mProfileMobileNumber.setOnFocusChangeListener(mPhoneFocusChanged);
        mProfilePostalCode.setOnFocusChangeListener(mAddressFocusChanged);
        // Formats the number as it is typed, so the stored number keeps the formatter's
        // separators, and the phone listener trims only the ends.
        mProfileMobileNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Tapping the trailing drawable of the postal code field explains what it is for
        mProfilePostalCode.setOnTouchListener(
                new DrawableOnTouchListener(mProfilePostalCode, DrawableOnTouchListener.Direction.RIGHT) {
                    @Override
                    public boolean onDrawableTouch(MotionEvent event) {
                        PostalCodeInfoDialog postalCodeInfoDialog = new PostalCodeInfoDialog();
                        postalCodeInfoDialog
                                .show(ProfileFragment.this.getChildFragmentManager(), "postalDialog");
                        return true;
                    }
                });

        // Fetches the gender reference set using three string resources as its keys; without a
        // context the lookup is skipped and mGenderSet stays null.
        if (getContext() != null) {
            RetrofitReferenceService retrofitReferenceService =
                    RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitReferenceService.class);
            Call<List<ReferenceSet>> call =
                    retrofitReferenceService.getReferenceSet(getString(R.string.reference_set_default_topology),
                            getString(R.string.reference_set_global_topography), getString(R.string.reference_set_gender_key));

            call.enqueue(ElrenoCallback.ofList(ReferenceSet.class)
                    .onSuccess((call1, response) -> updateProfileGenderSet(response.body()))
                    .onFailure((call1, t) -> {
                        // Progress is shown only by a waiting gender tap, so it is hidden only in
                        // that case.
                        if (mPendingGenderShow)
                            hideProgress();
                        if (getActivity() != null)
                            ElrenoLogger.showPrettyError(getActivity(), t, R.string.profile_gender_error);
                    }));
        }
    }

    /**
     * Stores the loaded gender set and, if a tap is waiting, hides progress and repeats the click,
     * which now reaches the dialog because mGenderSet is set.
     */
    private void updateProfileGenderSet(List<ReferenceSet> sets) {
        // Drops responses that arrive when isValid() is false.
        if (!isValid()) return;
        mGenderSet = sets.get(0);
        if (mPendingGenderShow) {
            hideProgress();
            mProfileGender.performClick();
            mPendingGenderShow = false;
        }
    }

    /**
     * Registers for update results and copies the current account into the fields; with no account
     * it returns before the email field's mode is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        AccountManager manager = AccountManager.getInstance();
        manager.addListener(this);

        Account account = manager.getAccount();
        if (account == null) return;
        mMutableAccount = account.clone();
        updateViews();

        // Without Fan360 the email is edited in place and saved on focus loss; with Fan360 the
        // field cannot take focus, and a tap opens the auth dialog.
        if (!mMutableAccount.hasFan360()) {
            mProfileEmail.setOnFocusChangeListener(mEmailFocusChanged);
            mProfileEmail.setOnClickListener(null);
            mProfileEmail.setFocusableInTouchMode(true);
        } else {
            mProfileEmail.setOnFocusChangeListener(null);
            mProfileEmail.setOnClickListener(mEmailClickedListener);
            mProfileEmail.setFocusable(false);
        }
    }

    /**
     * Stops listening for update results, clears any field focus so that field's focus-loss
     * handler runs its save, and hides any progress left showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        AccountManager.getInstance().removeListener(this);
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
        hideProgress();
    }

    /**
     * Writes the working copy into the fields. Postal code, gender and phone are written only when
     * present, so otherwise those fields keep whatever text they had.
     */
    private void updateViews() {
        if (mMutableAccount == null) return;

        mProfileFirstName.setText(mMutableAccount.givenName);
        mProfileLastName.setText(mMutableAccount.surname);
        mProfileEmail.setText(mMutableAccount.getVisibleEmail());
        if (mMutableAccount.hasPreferredAddress()) mProfilePostalCode.setText(
                mMutableAccount.getPreferredAddress().postalCode);
        if (mMutableAccount.hasGender()) {
            mProfileGender.setText(LocalizedStringUtil.getString(getContext(), mMutableAccount.gender.displays));
        }
        if (mMutableAccount.hasMobilePhone()) {
            mProfileMobileNumber.setText(mMutableAccount.getMobilePhone().number);
        }
    }

    /**
     * Refreshes the fields from the working copy and then sends the whole account to the manager;
     * the name and gender edits use this path.
     */
    private void updateAccount() {
        updateViews();
        AccountManager manager = AccountManager.getInstance();
        if (getContext() != null) {
            manager.updateAccount(getContext(), mMutableAccount);
        }
    }

    /**
     * Taking focus onto the gender box first ends any text field's focus, which triggers that
     * field's save. Opens a single-choice dialog of gender terms if the set has loaded.
     */
    private void profileGenderClicked(View v) {
        mProfileGenderFocusBox.requestFocus();
        if (mGenderSet == null) {
            // The gender list is still loading; the dialog opens once it arrives
            mPendingGenderShow = true;
            showProgress();
            return;
        }
        // Like the other edits, nothing happens before the account has loaded.
        if (mMutableAccount == null) return;
        // Stays -1, meaning no item is checked, unless the account's gender key matches a term.
        // For example, keys [M, F, X] with account key F give 1.
        int selectedIndex = -1;
        if (mMutableAccount.hasGender()) {
            String genderKey = mMutableAccount.gender.key;
            for (ReferenceTerm term : mGenderSet.refTerms) {
                if (term.key.equals(genderKey)) {
                    selectedIndex = mGenderSet.refTerms.indexOf(term);
                }
            }
        }
        // Names are built in refTerms order, so the dialog's which index maps straight back
        // through refTerms.get(which).
        int length = mGenderSet.refTerms.size();
        CharSequence[] genderNames = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            ReferenceTerm term = mGenderSet.refTerms.get(i);
            genderNames[i] = LocalizedStringUtil.getString(getContext(), term.displays);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(R.string.profile_edit_title_select_gender);
        dialogBuilder.setNegativeButton(R.string.dialog_negative_cancel, null);
        // The remove button clears the gender only when one is set; otherwise it just closes the
        // dialog.
        dialogBuilder.setPositiveButton(R.string.dialog_positive_remove, (dialog, which) -> {
            if (mMutableAccount.hasGender()) {
                mMutableAccount.gender = null;
                mProfileGender.setText(null);
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile,
                        ElrenoGACategory.PROFILE,
                        R.string.profile_field_gender);
                updateAccount();
            }
            dialog.dismiss();
        });
        // Picking an item saves it at once and closes the dialog; picking the current key only
        // closes it.
        dialogBuilder.setSingleChoiceItems(genderNames, selectedIndex, (dialog, which) -> {
            ReferenceTerm selectedTerm = mGenderSet.refTerms.get(which);
            if (!mMutableAccount.hasGender() || !mMutableAccount.gender.key.equals(selectedTerm.key)) {
                mMutableAccount.gender = selectedTerm;
                mProfileGender.setText(LocalizedStringUtil.getString(getContext(), selectedTerm.displays));
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile,
                        ElrenoGACategory.PROFILE,
                        R.string.profile_field_gender);
                updateAccount();
            }
            dialog.dismiss();
        });
        Dialog dialog = dialogBuilder.create();
        // An outside tap does not dismiss the dialog, so it closes only through a button or a
        // pick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Installed only for Fan360 accounts in onResume; it moves focus to the email box and then
     * asks for authentication before the email can change.
     */
    private View.OnClickListener mEmailClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProfileEmailFocusBox.requestFocus();
            showEmailChangeAuthDialog();
        }
    };

    /**
     * Shows the new email straight away. The success callback then re-clones the account, and
     * updateViews rewrites the field from getVisibleEmail.
     */
    @Override
    public void onProfileEmailChanged(String email) {
        mProfileEmail.setText(email);
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    /**
     * Handles the two name fields. Gaining focus saves a snapshot; losing focus with changed text
     * saves the new name. For example, "Ann" changed to "Anne" sets givenName, logs an event and
     * calls updateAccount.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!(v instanceof EditText) || mMutableAccount == null) return;
        if (hasFocus) {
            mPreviousValue = ((EditText) v).getText().toString();
        } else {
            String value = ((EditText) v).getText().toString();
            if (!value.equals(mPreviousValue)) {
                int id = v.getId();
                if (id == R.id.profileFirstName) {
                    // An empty name is rejected with an error and no save, and the field is left
                    // empty.
                    if (TextUtils.isEmpty(value)) {
                        mPreviousValue = null;
                        ElrenoLogger.showPrettyError(getApplicationContext(),
                        R.string.profile_first_name_invalid);
                        return;
                    }
                    mMutableAccount.givenName = value;
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(),
                            R.string.ga_update_profile, ElrenoGACategory.PROFILE,
                            R.string.profile_field_first_name);
                } else if (id == R.id.profileLastName) {
                    if (TextUtils.isEmpty(value)) {
                        mPreviousValue = null;
                        ElrenoLogger.showPrettyError(getApplicationContext(),
                        R.string.profile_last_name_invalid);
                        return;
                    }
                    mMutableAccount.surname = value;
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(),
                            R.string.ga_update_profile, ElrenoGACategory.PROFILE,
                            R.string.profile_field_last_name);
                } else {
                    // Any other view returns here without clearing mPreviousValue.
                    return;
                }
                updateAccount();
            }
            mPreviousValue = null;
        }
    }

    /**
     * The listener is set again on each show, so the reused dialog always reports back to this
     * fragment.
     */
    private void showEmailChangeAuthDialog() {
        if (mEmailChangeAuthDialog == null) {
            mEmailChangeAuthDialog = ProfileEmailAuthDialogFragment.newInstance();
        }
        mEmailChangeAuthDialog.setOnProfileEmailChangedListener(this);
        mEmailChangeAuthDialog.show(getChildFragmentManager(), "emailAuthDialog");
    }

    /**
     * The manager reported a save, so the account is re-cloned and the views refresh the same way
     * as after a direct save.
     */
    @Override
    public void onProfileUpdateSucceeded(Account account) {
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    /**
     * Shows the generic error and then a debug message built from the error.
     */
    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        CallableInvoker.invoke(defaultFailureCallback);
        ElrenoLogger.showDebugMessage(getActivity(), error);
    }
}
