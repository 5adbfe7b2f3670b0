package elreno.module.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.util.ProfileValidater;

/**
 * Tells the fan typing a new password how many more characters it needs, as the field's error,
 * until it is long enough.
 */
public class PasswordCounter implements TextWatcher {

    private final TextView mPassword;

    /**
     * @param password the field of the new password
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
    public void afterTextChanged(Editable password) {
        int missing = ProfileValidater.MIN_PASSWORD_LENGTH - password.length();
        mPassword.setError(missing > 0 ? mPassword.getContext().getString(R.string.password_counter, missing) : null);
    }
}
