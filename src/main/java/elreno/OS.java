package elreno;

import android.os.Build;

/**
 * Which Android release the app runs on.
 */
public final class OS {

    private OS() {
    }

    /**
     * @return Whether the device runs Android 4.4 (API 19) or later
     */
    public static boolean hasKitKatLevel19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return Whether the device runs Android 5.0 (API 21) or later
     */
    public static boolean hasLollipopLevel21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return Whether the device runs Android 6.0 (API 23) or later
     */
    public static boolean hasMarshmallowLevel23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return Whether the device runs Android 8.0 (API 26) or later
     */
    public static boolean hasOreoLevel26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
