package elreno.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions that the app's screens need.
 */
public final class PermissionsUtil {

    private PermissionsUtil() {
    }

    /**
     * @param context a context of the app
     * @return whether the app may read the precise location
     */
    public static boolean hasFineLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * @param context a context of the app
     * @return whether the app may read the location while in the background; before Android 10
     * the precise location permission covers that
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? hasFineLocationPermission(context)
                : isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Requests a permission. When the fan has refused it before, the message saying why the app
     * needs it is shown first, and the request follows its OK. The answer reaches the activity's
     * onRequestPermissionsResult with the request code.
     *
     * @param activity    the activity asking
     * @param permission  the permission
     * @param messageId   why the app needs it
     * @param requestCode the code of the request
     */
    public static void showPermissionsRequestMessage(Activity activity, String permission, int messageId, int requestCode) {
        String[] permissions = {permission};
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
