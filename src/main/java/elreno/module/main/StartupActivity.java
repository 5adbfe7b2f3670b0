package elreno.module.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;

import elreno.ElrenoConfig;
import elreno.manager.AuthenticationManager;
import elreno.manager.NewPushManager;
import elreno.module.auth.AuthActivity;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;

/**
 * The launcher: loads the organization's home tab configuration from Fan360 and opens the home
 * with it; a fan who is not signed in is offered the sign-in landing first, with "skip", until
 * skipping it once. When it cannot be loaded, ElrenoInitializeErrorDialog tells why; its retry
 * starts this activity again.
 */
public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_activity);
        // Where a push client would hand over its token: the install's push registration id.
        NewPushManager.getInstance(this);

        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class)
                .getTabConfigByType(ElrenoConfig.organizationMnemonic(), ConfigTypeCode.ELRENO_HOME, null)
                .enqueue(ElrenoCallback.of(ConfigWrapper.class)
                        .onSuccess((call, response) -> openHome(response.body().config))
                        .onFailure((call, error) -> ElrenoInitializeErrorDialog.newInstance(error)
                                .show(getSupportFragmentManager(), ElrenoInitializeErrorDialog.TAG)));
    }

    private void openHome(Object tabListConfig) {
        Intent home = ElrenoNavigator.getHomeIntent(this);
        home.putExtra(HomeTabActivity.TAB_LIST_CONFIG, JsonUtil.getGson().toJson(tabListConfig));
        if (!AuthenticationManager.getInstance().isAuthenticated(this)
                && ElrenoSettings.INSTANCE.isApplicationFirstLaunch(this)) {
            home = new Intent(this, LogInSignInLandingActivity.class)
                    .putExtra(LogInSignInLandingActivity.IS_APPLICATION_STARTUP, true)
                    .putExtra(AuthActivity.AUTHENTICATED_INTENT, home);
        }
        startActivity(home);
        finish();
    }
}
