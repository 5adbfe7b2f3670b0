/*
 * Changes the account password using an old and a new password field from an inflated layout.
 * Edits to either field run checkFieldsComplete, which turns Save on or off; the new field also
 * has password filters and a PasswordCounter watcher. onResume takes over Save's click, rejects a
 * new password equal to the old one on the device, and otherwise calls
 * AuthenticationManager.changePassword with this fragment as the callback. Success hides progress,
 * dismisses and tells the listener; the two error callbacks show a message and keep the dialog
 * open.
 */
package elreno.module.profile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PasswordCounter;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Dialog Fragment for changing the account password
 */
public class ProfilePasswordChangeDialogFragment extends BaseElrenoDialogFragment
        implements AuthenticationManager.ChangePasswordCallback {

    /**
     * Held as a View because only setEnabled and the click listener are needed; null until
     * onResume.
     */
    private View mButtonPositive;
    private OnPasswordChangedListener mListener;
    private TextView mNewPassword;
    private TextView mOldPassword;

    public static ProfilePasswordChangeDialogFragment newInstance() {
        return new ProfilePasswordChangeDialogFragment();
    }

    /**
     * A dialog view is inflated with no parent because AlertDialog adds it to its own layout,
     * which is why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Creating the layout
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.new_password_change_form, null, false);
        mOldPassword = layout.findViewById(R.id.oldPassword);
        mOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsComplete();
            }
        });
        mNewPassword = layout.findViewById(R.id.newPassword);
        // Only the new password is filtered; the old one must accept whatever the account already
        // uses.
        mNewPassword.setFilters(Filters.getPasswordFilters());
        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsComplete();
            }
        });
        // A second watcher on the same field; both run on every edit, the counter and the Save
        // check.
        mNewPassword.addTextChangedListener(new PasswordCounter(mNewPassword));

        builder.setTitle(R.string.profile_change_password_option);
        builder.setView(layout);
        builder.setNegativeButton(R.string.profile_action_cancel, null);
        builder.setPositiveButton(R.string.profile_action_save, null); // To be overridden

        Dialog dialog = builder.create();
        // The keyboard opens on the old password field, the first one the user fills.
        dialog.setOnShowListener(dialogInterface -> showKeyboard(mOldPassword));

        return dialog;
    }

    /**
     * Empty text fails at once; otherwise ProfileValidater decides whether the length is
     * acceptable.
     */
    protected boolean validatePassword(TextView text) {
        String value = text.getText().toString();
        return !TextUtils.isEmpty(value) && ProfileValidater.isValidPasswordLength(value);
    }

    /**
     * Runs after every edit of either field, and on resume. Save is enabled only when the old
     * password is non-empty and the new one passes validatePassword. Text restored before onResume
     * finds no button yet; onResume checks it then.
     */
    protected void checkFieldsComplete() {
        if (mButtonPositive == null) {
            return;
        }
        if (!TextUtils.isEmpty(mOldPassword.getText().toString())
                && validatePassword(mNewPassword)) {
            mButtonPositive.setEnabled(true);
        } else {
            mButtonPositive.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched here because AlertDialog creates its buttons only once it is shown.
        mButtonPositive = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Enabled only for what the fields already hold, empty until the user types.
        checkFieldsComplete();
        // Replaces AlertDialog's own click handling, so Save never closes the dialog on its own.
        mButtonPositive.setOnClickListener(v -> {
            // For example, old "secret12" and new "secret12" show the same-password error and send
            // no request.
            if (!TextUtils.isEmpty(mOldPassword.getText().toString())
                    && mOldPassword.getText().toString().equals(mNewPassword.getText().toString())) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_same);
                return;
            }

            final Account account = AccountManager.getInstance().getAccount();
            showProgress();
            // The account id and both raw strings are sent; the result comes back through one of
            // the three callback methods below.
            AuthenticationManager.getInstance().changePassword(v.getContext(), account.id,
                    mOldPassword.getText().toString(), mNewPassword.getText().toString(),
                    ProfilePasswordChangeDialogFragment.this);
        });
    }

    @Override
    public void onPasswordChanged(boolean remainLoggedIn) {
        hideProgress();
        dismiss();
        if (mListener != null) {
            mListener.onPasswordChanged(remainLoggedIn);
        }

    }

    @Override
    public void onPasswordChangedError() {
        hideProgress();
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_update_failed);
    }

    @Override
    public void onPasswordInvalid() {
        hideProgress();
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_wrong_password);
    }

    /**
     * Optional; without a listener a successful change still dismisses the dialog.
     */
    public void setOnPasswordChangeListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public interface OnPasswordChangedListener {
        void onPasswordChanged(boolean remainLoggedIn);
    }
}
