/*
 * Collects an email and password and tells a listener whether both are filled, so the host can
 * enable its sign-in action. When sign-in is enabled, the keyboard's send key calls
 * LoginActivity.login. Each time the view is created, a forgot-password dialog is also built. It
 * is prefilled from the email field, checks the typed address, and sends a reset request through
 * AuthenticationManager. The outcome comes back through this fragment's ResetPasswordCallback
 * methods. The host reads the credentials with getUserName and getPassword.
 */
package elreno.module.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.OnActionBarActionEnabledListener;

public class LoginFragment extends BaseModuleFragment implements AuthenticationManager.ResetPasswordCallback {

    private EditText mSigninEmail;
    private EditText mSigninPassword;
    /**
     * Set this before the user types, because enableSignIn and disableSignIn do nothing without a
     * listener, and then the send key never logs in.
     */
    private OnActionBarActionEnabledListener mListener;
    /**
     * Mirrors the last state reported to the listener, and gates the keyboard send action.
     */
    private boolean mSignInEnabled;
    private AlertDialog mForgotPasswordDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_login_fragment, container, false);

        mSigninEmail = root.findViewById(R.id.signinEmail);
        mSigninPassword = root.findViewById(R.id.signinPassword);
        mSigninEmail.addTextChangedListener(mEmptyTextWatcher);
        mSigninPassword.addTextChangedListener(mEmptyTextWatcher);
        // Returning false when sign-in is disabled or the host is not a LoginActivity leaves the
        // editor action to the system.
        mSigninPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND && mSignInEnabled) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).login();
                    return true;
                }
            }
            return false;
        });

        // Must run before the forgot-password link can be clicked, because its click handler shows
        // mForgotPasswordDialog without a null check.
        initForgotPassword();
        root.findViewById(R.id.forgotPassword).setOnClickListener(mForgotPasswordClicked);
        return root;
    }

    public String getUserName() {
        // Returned untrimmed, even though checkSignInAvailable trims the email when deciding
        // whether sign-in is enabled.
        return mSigninEmail.getText().toString();
    }

    public String getPassword() {
        return mSigninPassword.getText().toString();
    }

    /**
     * Both fields share this watcher, so an edit to either one re-checks both values.
     */
    private TextWatcher mEmptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSignInAvailable();
        }
    };

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    private View.OnClickListener mForgotPasswordClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mForgotPasswordDialog.show();
        }
    };

    private void initForgotPassword() {
        AlertDialog.Builder forgotPassword = new AlertDialog.Builder(getActivity());
        forgotPassword.setTitle(R.string.sign_in_reset_password_title);
        forgotPassword.setMessage(R.string.sign_in_reset_password_instruction);

        final EditText emailField = new EditText(getActivity());
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        forgotPassword.setView(emailField);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed first, so an address of only spaces keeps the Reset button
                // disabled.
                String text = emailField.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    mForgotPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    mForgotPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // No listener is given here. The real handler is set on the button in the show listener
        // below, so a click with an invalid address leaves the dialog open instead of dismissing
        // it.
        forgotPassword.setPositiveButton(R.string.sign_in_reset_password_action_reset, null);
        forgotPassword.setNegativeButton(R.string.sign_in_reset_password_action_cancel, (dialog, which) -> dialog.cancel());

        mForgotPasswordDialog = forgotPassword.create();
        mForgotPasswordDialog.setOnShowListener(dialog -> {
            // Prefills only from non-blank email input and copies the untrimmed text. Setting it
            // fires the watcher above, which enables Reset.
            String text = mSigninEmail.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                emailField.setText(text);
            }

            mForgotPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(v -> {
                        // Progress is hidden at once on the invalid path. On the valid path,
                        // onPasswordReset or onPasswordResetError hides it.
                        showProgress();
                        String text1 = emailField.getText().toString();
                        if (ProfileValidater.isValidEmail(text1)) {
                            AuthenticationManager
                                    .getInstance()
                                    .createPasswordResetRequest(getApplicationContext(), text1,
                                            this);

                            // The dialog closes as soon as the request is sent. The result arrives
                            // later through the callback methods.
                            mForgotPasswordDialog.cancel();
                        } else {
                            hideProgress();
                            ElrenoLogger.showPrettyError(
                                    getApplicationContext(),
                                    R.string.sign_in_email_invalid_email_format
                            );
                        }
                    });
        });
    }

    /**
     * Example: email "  " trims to empty and disables sign-in. Email "a" with password " " enables
     * it, because the password is not trimmed.
     */
    private void checkSignInAvailable() {
        String username = mSigninEmail.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            disableSignIn();
        } else {
            String password = mSigninPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                disableSignIn();
            } else {
                enableSignIn();
            }
        }
    }

    private void enableSignIn() {
        // mSignInEnabled changes only inside this null check, so it stays false until a listener
        // is set.
        if (mListener != null) {
            mListener.onActionBarActionEnabled(true);
            mSignInEnabled = true;
        }
    }

    private void disableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(false);
            mSignInEnabled = false;
        }
    }

    @Override
    public void onPasswordReset(boolean success, @Nullable Throwable throwable) {
        hideProgress();
        // Success shows a fixed English message. Failure shows a generic error and, when a
        // throwable is given, also a debug message.
        if (success) {
            ElrenoLogger.showSuccess(getActivity(), "Password reset request sent!");
        } else {
            ElrenoLogger.showPrettyError(getActivity(), throwable, R.string.error_generic);
        }
        if (!success && throwable != null) {
            ElrenoLogger.showDebugMessage(getActivity(), throwable);
        }
    }

    @Override
    public void onPasswordResetError(@NonNull Throwable error) {
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), error);
    }
}
