package elreno.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.error.Fan360Error;

import retrofit2.Response;

import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;

/**
 * Tells the fan about results and errors with toasts, and writes every message to the Android
 * log. Debug details are shown only while ElrenoSettings' debug messages setting is on; they are
 * logged either way.
 */
public final class ElrenoLogger {

    private static final String TAG = "Elreno";

    private ElrenoLogger() {
    }

    /**
     * Shows a success message.
     *
     * @param context  the context to show in
     * @param stringId the message
     */
    public static void showSuccess(Context context, int stringId) {
        showSuccess(context, context != null ? context.getString(stringId) : null);
    }

    /**
     * Shows a success message.
     *
     * @param context the context to show in
     * @param message the message
     */
    public static void showSuccess(Context context, String message) {
        Log.i(TAG, "Success: " + message);
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows an information message, such as a hint about what to do next.
     *
     * @param context  the context to show in
     * @param stringId the message
     */
    public static void showInfo(Context context, int stringId) {
        String message = context != null ? context.getString(stringId) : null;
        Log.i(TAG, "Info: " + message);
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the message of an error that the fan can act on.
     *
     * @param context  the context to show in
     * @param stringId the message
     */
    public static void showPrettyError(Context context, int stringId) {
        showPrettyError(context, context != null ? context.getString(stringId) : null);
    }

    /**
     * Shows the message of an error that the fan can act on, such as the backend's own message.
     *
     * @param context the context to show in
     * @param message the message
     */
    public static void showPrettyError(Context context, String message) {
        Log.w(TAG, "Error: " + message);
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the backend's message for the error when the error carries one, else the given
     * message.
     *
     * @param context  the context to show in
     * @param error    the error, an ElrenoError when it came from the backend
     * @param stringId the message to show when the backend gave none
     */
    public static void showPrettyError(Context context, Throwable error, int stringId) {
        Log.w(TAG, "Error", error);
        showPrettyError(context, error instanceof ElrenoError ? ((ElrenoError) error).getFan360Error() : null,
                stringId);
    }

    /**
     * Shows the message of the error body of a failed response when it has one, else the given
     * message.
     *
     * @param context  the context to show in
     * @param response the failed response
     * @param stringId the message to show when the backend gave none
     */
    public static void showPrettyError(Context context, Response<?> response, int stringId) {
        showPrettyError(context, new ElrenoError(response), stringId);
    }

    /**
     * Shows the backend's message when there is one, else the given message.
     *
     * @param context     the context to show in
     * @param fan360Error the backend's error, or null
     * @param stringId    the message to show when the backend gave none
     */
    public static void showPrettyError(Context context, Fan360Error fan360Error, int stringId) {
        if (fan360Error != null && !TextUtils.isEmpty(fan360Error.message)) {
            showPrettyError(context, fan360Error.message);
        } else {
            showPrettyError(context, stringId);
        }
    }

    /**
     * Shows the generic error message, with the cause added while debug messages are on.
     *
     * @param context the context to show in
     * @param error   the cause, may be null
     */
    public static void showGenericError(Context context, Throwable error) {
        Log.e(TAG, "Generic error", error);
        showGeneric(context, error != null ? error.toString() : null);
    }

    /**
     * Shows the generic error message, with the given detail added while debug messages are on.
     *
     * @param context the context to show in
     * @param detail  what went wrong, for developers
     */
    public static void showGenericError(Context context, String detail) {
        Log.e(TAG, "Generic error: " + detail);
        showGeneric(context, detail);
    }

    /**
     * Shows the message for an unexpected state.
     *
     * @param context the context to show in
     */
    public static void showOopsError(Context context) {
        Log.e(TAG, "Oops error");
        show(context, context != null ? context.getString(R.string.error_oops) : null, Toast.LENGTH_LONG);
    }

    /**
     * Logs the error and shows it while debug messages are on.
     *
     * @param context the context to show in
     * @param error   the error, may be null
     */
    public static void showDebugMessage(Context context, Throwable error) {
        Log.d(TAG, "Debug", error);
        showDebug(context, String.valueOf(error));
    }

    /**
     * Logs the status of a response and shows it while debug messages are on.
     *
     * @param context  the context to show in
     * @param response the response
     */
    public static void showDebugMessage(Context context, Response<?> response) {
        String message = "HTTP " + response.code() + " " + response.message() + " "
                + response.raw().request().url();
        Log.d(TAG, message);
        showDebug(context, message);
    }

    /**
     * Writes a line to the log, for the app's own records such as analytics events.
     *
     * @param message the line
     */
    public static void logEvent(String message) {
        Log.i(TAG, message);
    }

    private static void showGeneric(Context context, String detail) {
        if (context == null) return;
        String message = context.getString(R.string.error_generic);
        if (detail != null && ElrenoSettings.INSTANCE.getShowDebugMessages(context)) {
            message += "\n" + detail;
        }
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void showDebug(Context context, String message) {
        if (context != null && ElrenoSettings.INSTANCE.getShowDebugMessages(context)) {
            show(context, message, Toast.LENGTH_LONG);
        }
    }

    private static void show(Context context, String message, int duration) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
