package elreno.util;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs the callbacks that screens hand to the managers, where a failing callback is logged rather
 * than thrown at the caller.
 */
public final class CallableInvoker {

    private static final String TAG = "CallableInvoker";

    private CallableInvoker() {
    }

    /**
     * @param callable the callback to run
     * @return its result, or null when it threw
     */
    public static <T> T invoke(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Log.e(TAG, "Callback failed", e);
            return null;
        }
    }
}
