package elreno.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;

/**
 * Skips the sign-in offered at the app's first start: the landing is not offered at startup again
 * until the settings are cleared, as on signing out, and the home opens in its place.
 */
public class SkipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElrenoSettings.INSTANCE.setApplicationFirstLaunch(this, false);
        startActivity(ElrenoNavigator.getHomeIntent(this)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
