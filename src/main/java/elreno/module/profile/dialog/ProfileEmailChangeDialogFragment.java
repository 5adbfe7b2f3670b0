/*
 * Asks for a new email address and adds it to the current account as an EMAIL username.
 * onCreateDialog builds the field and an AlertDialog, onShow focuses the field and raises the
 * keyboard, and onResume puts the Save handler on the button itself. Because of that, an invalid
 * address or a failed request leaves the dialog open and shows an error on the field. Only on
 * success is the listener told the new address, and then the dialog dismisses.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import elreno.manager.AccountManager;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Dialog to add an Email to an Account
 */
public class ProfileEmailChangeDialogFragment extends BaseElrenoDialogFragment
        implements DialogInterface.OnShowListener {

    /**
     * Created in onCreateDialog and read by the Save handler in onResume.
     */
    private EditText mEmail;
    private OnProfileEmailChangedListener mListener;

    public static ProfileEmailChangeDialogFragment newInstance() {
        return new ProfileEmailChangeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        mEmail = new EditText(getActivity());
        mEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setSingleLine();
        // The filters from Filters limit what can be typed, while the full address check happens
        // only on Save.
        mEmail.setFilters(Filters.getEmailFilters());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_email_dialog_title);
        builder.setMessage(R.string.profile_email_change_dialog_message);
        builder.setView(mEmail);
        builder.setPositiveButton(R.string.profile_action_save, null); // To be overridden
        builder.setNegativeButton(R.string.profile_action_cancel, null);

        final Dialog dialog = builder.create();

        // This fragment is its own show listener, so onShow runs each time the dialog appears.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        mEmail.requestFocus();
        showKeyboard(mEmail);
    }

    public void setOnProfileEmailChangedListener(OnProfileEmailChangedListener listener) {
        mListener = listener;
    }

    public interface OnProfileEmailChangedListener {
        void onProfileEmailChanged(String newEmail);
    }

    @Override
    public void onResume() {
        super.onResume();
        final AlertDialog dialog = (AlertDialog) getDialog();
        // The button exists only after the dialog is shown, so the handler is attached here rather
        // than in onCreateDialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            final String email = mEmail.getText().toString();
            // The address is checked on the device first; a bad one sets the field error and sends
            // no request.
            if (!ProfileValidater.isValidEmail(email)) {
                mEmail.setError(getString(R.string.profile_invalid_email));
                mEmail.requestFocus();
                return;
            }

            showProgress();
            Username username = new Username();
            // The username is tagged EMAIL, so the address is added as another username and does
            // not replace a login name.
            username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
            username.userName = email;

            // Two callbacks follow: success, then failure.
            AccountManager.getInstance().addUsernameToAccount(v.getContext(), username, () -> {
                // Success code
                hideProgress();
                // The listener is optional; without one the email is still added and the dialog
                // still closes.
                if (mListener != null) {
                    mListener.onProfileEmailChanged(email);
                }
                dismiss();
                return true;
            }, () -> {
                // Failure code
                hideProgress();
                // Every failure is shown as the conflict message, and the dialog stays open so the
                // user can edit the address.
                mEmail.setError(getString(R.string.profile_email_conflict));
                mEmail.requestFocus();
                return true;
            });
        });
    }
}
