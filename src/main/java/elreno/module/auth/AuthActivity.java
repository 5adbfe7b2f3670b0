package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;

import elreno.module.ElrenoActivity;
import elreno.util.ElrenoNavigator;

/**
 * Base of the sign-in screens. Each is opened with whether the fan logs in or signs up
 * (IS_LOG_IN_KEY) and with the intent to go on to once signed in (AUTHENTICATED_INTENT, the home
 * when there is none), and hands both on to the next sign-in screen. Finishing the sign-in opens
 * that intent in place of the sign-in screens.
 */
public abstract class AuthActivity extends ElrenoActivity {

    /**
     * The extra that holds the intent to go on to once signed in.
     */
    public static final String AUTHENTICATED_INTENT = "AuthenticatedIntent";

    /**
     * The extra that is true to log in to an account and false to sign a new one up.
     */
    public static final String IS_LOG_IN_KEY = "isLogInKey";

    private Intent mAuthenticatedIntent;
    private boolean mIsLogIn;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mAuthenticatedIntent = extras.getParcelable(AUTHENTICATED_INTENT);
            mIsLogIn = extras.getBoolean(IS_LOG_IN_KEY, false);
        }
    }

    /**
     * @return true to log in to an account, false to sign a new one up
     */
    public boolean isLogIn() {
        return mIsLogIn;
    }

    /**
     * Ends the sign-in: the screen it was started for opens, or the home, in place of the sign-in
     * screens.
     */
    public void finishAuthentication() {
        Intent next = mAuthenticatedIntent != null ? mAuthenticatedIntent : ElrenoNavigator.getHomeIntent(this);
        startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
