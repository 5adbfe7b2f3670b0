package elreno;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;

/**
 * The app's configured defaults: the Fan360 hosts, the headers sent to Fan360, the build
 * environment, the organization and its brand's colours and features. ElrenoSettings falls back
 * to these while no override is saved.
 */
public final class ElrenoConfig {

    /**
     * The Android log tag of Fan360 traffic and paging.
     */
    public static final String FAN_360_LOG_TAG = "Fan360";

    /**
     * The mnemonic of the organization this app is built for, as Fan360 paths carry it.
     */
    private static final String ORGANIZATION_MNEMONIC = "elreno";

    /**
     * Whether the organization has sub-organizations (teams) that fans choose between.
     */
    private static final boolean HAS_MULTISPORT = true;

    /**
     * Whether this build offers push notifications.
     */
    private static final boolean HAS_PUSH = true;

    /**
     * The build environment this app was built for: 0 for production, 1 for development.
     */
    private static final int APP_BUILD_ENVIRONMENT = 0;

    /**
     * The Authentication Header value that identifies this app to Fan360 Core.
     */
    private static final String FAN_360_AUTH_HEADER = "elreno-android";

    private ElrenoConfig() {
    }

    /**
     * @param context Our app context
     * @return The configured Fan360 Core host URL
     */
    public static String fan360CoreUrl(Context context) {
        return context.getString(R.string.fan360_core_url);
    }

    /**
     * @param context Our app context
     * @return The configured Fan360 content host URL
     */
    public static String fan360ContentUrl(Context context) {
        return context.getString(R.string.fan360_content_url);
    }

    /**
     * @return The configured Authentication Header for Fan360 Core
     */
    public static String fan360CoreAuthenticationHeader() {
        return FAN_360_AUTH_HEADER;
    }

    /**
     * @param context Our app context
     * @return The configured Fan360 API version header
     */
    public static String fan360ApiVersionHeader(Context context) {
        return context.getString(R.string.fan360_api_version);
    }

    /**
     * @return The build environment: 0 for production, 1 for development
     */
    public static int retrieveAppBuildEnvironment() {
        return APP_BUILD_ENVIRONMENT;
    }

    /**
     * @param context Our app context
     * @return This app's version name, or "" when the package cannot be read
     */
    public static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return The mnemonic of this app's organization in Fan360
     */
    public static String organizationMnemonic() {
        return ORGANIZATION_MNEMONIC;
    }

    /**
     * @param context Our app context
     * @return The app's name
     */
    public static String appName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * @param context Our app context
     * @return The drawable resource of the action bar's background
     */
    public static int actionBarBackground(Context context) {
        return R.color.action_bar_background;
    }

    /**
     * @param context Our app context
     * @return The brand's colour of buttons and other calls to action
     */
    public static int callToActionColor(Context context) {
        return ContextCompat.getColor(context, R.color.call_to_action);
    }

    /**
     * @param context Our app context
     * @return The brand's colour of selected and active controls, such as switches and tab
     * indicators
     */
    public static int callToActionHighlight(Context context) {
        return ContextCompat.getColor(context, R.color.call_to_action_highlight);
    }

    /**
     * @param context Our app context
     * @return The drawable resource shown while an image loads or when it has none
     */
    public static int placeholderImage(Context context) {
        return R.drawable.placeholder_image;
    }

    /**
     * @return Whether the organization has sub-organizations that fans choose between
     */
    public static boolean hasMultisport() {
        return HAS_MULTISPORT;
    }

    /**
     * @return Whether this build offers push notifications
     */
    public static boolean hasPush() {
        return HAS_PUSH;
    }
}
