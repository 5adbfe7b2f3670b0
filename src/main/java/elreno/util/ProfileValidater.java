package elreno.util;

/**
 * The rules that the fan's profile entries follow.
 */
public final class ProfileValidater {

    /**
     * The fewest characters of a password.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * The most characters of a password.
     */
    public static final int MAX_PASSWORD_LENGTH = 64;

    private ProfileValidater() {
    }

    /**
     * @param password a password
     * @return whether it has from MIN_PASSWORD_LENGTH to MAX_PASSWORD_LENGTH characters
     */
    public static boolean isValidPasswordLength(String password) {
        return password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH;
    }
}
