package elreno.module.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.util.ProfileValidater;

/**
 * Counts down, on a password field, the characters that the password still needs to be long
 * enough. The count shows as the field's error while the field holds a password that is too short,
 * and goes away once it is long enough or empty.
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

    /**
     * Shows how many characters are missing, or clears the count.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int missing = ProfileValidater.MIN_PASSWORD_LENGTH - s.length();
        mPassword.setError(s.length() > 0 && missing > 0
                ? mPassword.getContext().getString(R.string.password_counter_missing, missing) : null);
    }
}
