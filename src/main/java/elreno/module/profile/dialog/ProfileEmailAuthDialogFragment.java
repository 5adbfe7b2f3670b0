/*
 * Re-checks the signed-in user's password before letting them change their email. onCreateDialog
 * builds an AlertDialog around a masked password field, and onResume, once the dialog's buttons
 * exist, takes over the Confirm click and gates it on the field's length. A confirmed password is
 * sent to AuthenticationManager with the first username of the current account. On success a
 * ProfileEmailChangeDialogFragment is shown with the listener given to this dialog and this dialog
 * dismisses itself; on either error it stays open so the user can retry.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Used in Profile (non registration) to validate an Email Change
 * Simply re-authenticates and then passes to ProfileEmailChangeDialogFragment
 */
public class ProfileEmailAuthDialogFragment extends BaseElrenoDialogFragment
        implements TextWatcher {

    /**
     * Created on the first successful authentication and reused if this instance authenticates
     * again.
     */
    private ProfileEmailChangeDialogFragment mEmailChange;
    /**
     * Never called here; it is only handed on to the email change dialog, so it must be set before
     * authentication succeeds.
     */
    private ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener mListener;
    /**
     * Null until onResume; afterTextChanged writes to it.
     */
    private Button mPositiveButton;
    private EditText mText;

    public static ProfileEmailAuthDialogFragment newInstance() {
        return new ProfileEmailAuthDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mText = new EditText(getActivity());
        mText.setHint(R.string.profile_password);
        mText.setSingleLine();
        mText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mText.addTextChangedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_email_dialog_title);
        builder.setMessage(R.string.profile_email_dialog_message);
        builder.setView(mText);
        // No listener here, because onResume sets the click handler on the button itself, which
        // keeps AlertDialog from closing the dialog when the password is wrong.
        builder.setPositiveButton(R.string.profile_action_confirm, null);
        builder.setNegativeButton(R.string.profile_action_cancel, (dialog, which) -> { });
        final Dialog dialog = builder.create();

        // The keyboard is requested only once the dialog is on screen and the field can take
        // focus.
        dialog.setOnShowListener(dialogInterface -> showKeyboard(mText));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AlertDialog buttons can only be fetched after the dialog has been shown, which is why
        // this runs in onResume and not in onCreateDialog.
        mPositiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Stays disabled until the field holds more than five characters.
        afterTextChanged(mText.getText());
        mPositiveButton.setOnClickListener(v -> {
            showProgress();
            String secret = mText.getText().toString();
            AuthenticationRequest authRequest = new AuthenticationRequest();
            authRequest.secret = secret;
            // Requires the account to have a user with at least one username; the first one is
            // sent as the login name.
            authRequest.username = AccountManager.getInstance().getAccount().user.usernames.get(0).userName;

            AuthenticationManager.getInstance().authenticateAccount(
                    getContext(), authRequest, new AuthenticationManager.AuthenticationCallback() {
                        @Override
                        public void onUnauthorizedError(Throwable error) {
                            // A rejected password gets its own message and leaves the dialog open
                            // for another try.
                            hideProgress();
                            ElrenoLogger.showPrettyError(getActivity(), error, R.string.profile_bad_login);
                        }

                        @Override
                        public void onAuthenticationError(Throwable error) {
                            hideProgress();
                            // Any other failure gets the generic error, and the dialog also stays
                            // open.
                            ElrenoLogger.showGenericError(getActivity(), error);
                        }

                        @Override
                        public void onAuthenticated() {
                            if (mEmailChange == null) {
                                mEmailChange = ProfileEmailChangeDialogFragment.newInstance();
                            }
                            // Passes on whatever listener this dialog holds, so a reused change
                            // dialog picks up a listener set later.
                            mEmailChange.setOnProfileEmailChangedListener(mListener);
                            mEmailChange.show(getFragmentManager(), "emailChange");
                            // Dismissed only after the change dialog is shown, so the same
                            // fragment manager can still be reached.
                            dismiss();
                        }
                    }, false);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Called by the field's watcher on each edit and once directly from onResume; for example five
     * characters leave Confirm disabled and six enable it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 5) {
            mPositiveButton.setEnabled(true);
        } else {
            mPositiveButton.setEnabled(false);
        }
    }

    public void setOnProfileEmailChangedListener(ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener listener) {
        mListener = listener;
    }
}
