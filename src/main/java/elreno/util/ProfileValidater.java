package elreno.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks what a fan enters into the profile before it is sent to Fan360.
 */
public final class ProfileValidater {

    private ProfileValidater() {
    }

    /**
     * @param email what was entered
     * @return whether it has the form of an e-mail address
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
