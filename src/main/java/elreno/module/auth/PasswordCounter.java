package elreno.module.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.util.ProfileValidater;

/**
 * Counts down, on a new password's field, the characters still needed to reach
 * ProfileValidater.MIN_PASSWORD_LENGTH; the count goes once the password is long enough.
 */
public class PasswordCounter implements TextWatcher {

    private final TextView mPassword;

    /**
     * @param password the field to count on
     */
    public PasswordCounter(TextView password) {
        mPassword = password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int missing = ProfileValidater.MIN_PASSWORD_LENGTH - s.length();
        mPassword.setError(missing > 0
                ? mPassword.getContext().getString(R.string.sign_up_password_counter, missing) : null);
    }
}
