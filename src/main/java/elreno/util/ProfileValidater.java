package elreno.util;

import android.util.Patterns;

/**
 * The rules that what a fan enters for the account must meet before it is sent to Fan360.
 */
public final class ProfileValidater {

    /**
     * The fewest characters of a new password.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * The most characters of a password.
     */
    public static final int MAX_PASSWORD_LENGTH = 64;

    private ProfileValidater() {
    }

    /**
     * @param email the text entered, untrimmed
     * @return whether it is an email address as a whole, with no spaces around it
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @param password a new password
     * @return whether it has at least MIN_PASSWORD_LENGTH characters
     */
    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
