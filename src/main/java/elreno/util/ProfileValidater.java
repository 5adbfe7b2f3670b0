package elreno.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * The rules that the account's email addresses and passwords must follow before they are sent to
 * Fan360.
 */
public final class ProfileValidater {

    /**
     * The fewest characters that a password may have.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    private ProfileValidater() {
    }

    /**
     * @param email the text entered
     * @return whether it is a well-formed email address
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @param password the text entered
     * @return whether it is long enough to be a password
     */
    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
