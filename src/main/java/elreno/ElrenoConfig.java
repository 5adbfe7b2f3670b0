package elreno;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sportinginnovations.elreno.core.R;

/**
 * The app's configured defaults: the Fan360 hosts, the headers sent to Fan360 and the build
 * environment. ElrenoSettings falls back to these while no override is saved.
 */
public final class ElrenoConfig {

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
}
