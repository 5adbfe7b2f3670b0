package elreno.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import elreno.domain.ElrenoGACategory;
import elreno.module.main.ElrenoLogger;

/**
 * Records the app's analytics events and screens. This app carries no analytics SDK: each event
 * is written through the app's logger as one line, "category / action / label".
 */
public final class FirebaseAnalyticsManager {

    private static FirebaseAnalyticsManager sInstance;

    private final Context mContext;

    private FirebaseAnalyticsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param context any context of the app
     * @return the app's analytics manager
     */
    public static synchronized FirebaseAnalyticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsManager(context);
        }
        return sInstance;
    }

    /**
     * Records an event whose action and label are string resources.
     *
     * @param context  the caller's context; the strings are read with the app's own
     * @param actionId the action
     * @param category the category
     * @param labelId  the label, or 0 for none
     */
    public void sendGAEvent(Context context, int actionId, ElrenoGACategory category, int labelId) {
        sendGAEvent(context, actionId, category, labelId != 0 ? mContext.getString(labelId) : null);
    }

    /**
     * Records an event whose action is a string resource.
     *
     * @param context  the caller's context; the string is read with the app's own
     * @param actionId the action
     * @param category the category
     * @param label    the label, or null for none
     */
    public void sendGAEvent(Context context, int actionId, ElrenoGACategory category, String label) {
        sendGAEvent(mContext.getString(actionId), category.name(), label);
    }

    /**
     * Records an event.
     *
     * @param action   the action
     * @param category the category
     * @param label    the label, or null for none
     */
    public void sendGAEvent(String action, String category, String label) {
        ElrenoLogger.logEvent("Analytics event: " + category + " / " + action
                + (label != null ? " / " + label : ""));
    }

    /**
     * Records that a screen is shown.
     *
     * @param activity   the activity showing it
     * @param screenName the screen's name
     */
    public void setFirebaseCurrentScreen(Activity activity, String screenName) {
        ElrenoLogger.logEvent("Analytics screen: " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * Records a named event with its parameters.
     *
     * @param name   the event's name
     * @param params the parameters, or null for none
     */
    public void sendFirebaseEvent(String name, Bundle params) {
        ElrenoLogger.logEvent("Analytics event: " + name + (params != null ? " " + params : ""));
    }
}
