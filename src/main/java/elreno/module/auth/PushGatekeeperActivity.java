package elreno.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.AuthenticationManager;
import elreno.util.ElrenoNavigator;

/**
 * Opened by a tapped push notification: opens the screen of the push's deep link
 * (DEEP_LINK_REDIRECT), or the home when this build has none for it. A fan who is not signed in
 * signs in on the landing first, which then goes on to the link.
 */
public class PushGatekeeperActivity extends Activity {

    /**
     * The extra that holds the push's deep link.
     */
    public static final String DEEP_LINK_REDIRECT = "deepLinkRedirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(DEEP_LINK_REDIRECT);
        Intent next;
        if (AuthenticationManager.getInstance().isAuthenticated(this)) {
            next = ElrenoNavigator.generateInternalNavigationIntent(this, url);
            if (next == null) {
                next = ElrenoNavigator.getHomeIntent(this);
            }
        } else {
            next = new Intent(this, LogInSignInLandingActivity.class)
                    .putExtra(LogInSignInLandingActivity.AUTHENTICATED_DEEP_LINK, url)
                    .putExtra(LogInSignInLandingActivity.LOGIN_MESSAGE, getString(R.string.sign_in_push_message));
        }
        startActivity(next);
        finish();
    }
}
