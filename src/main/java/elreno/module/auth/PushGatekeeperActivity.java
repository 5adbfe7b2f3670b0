package elreno.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import elreno.util.ElrenoNavigator;

/**
 * Where a tapped push notification leads: opens the screen of the deep link that the push carried
 * (the "deepLinkRedirect" extra), or the home when this build has no screen for it, and closes.
 */
public class PushGatekeeperActivity extends Activity {

    /**
     * The extra with the deep link to open.
     */
    public static final String DEEP_LINK_REDIRECT = "deepLinkRedirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent screen = ElrenoNavigator.generateInternalNavigationIntent(this,
                getIntent().getStringExtra(DEEP_LINK_REDIRECT));
        startActivity(screen != null ? screen : ElrenoNavigator.getHomeIntent(this));
        finish();
    }
}
