package elreno.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.TabConfig;
import com.sportinginnovations.elreno.fan360.config.TabListConfig;

import elreno.module.ModuleActivity;
import elreno.providers.PushDialogProvider;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;
import elreno.util.LocalizedStringUtil;

/**
 * The home: one tab for each tab configuration of the organization's home, each showing the
 * module that its navigation value names (see ElrenoNavigator), starting with the configured
 * default tab; it asks once whether the fan wants push notifications (PushDialogProvider).
 * StartupActivity loads the configuration and opens the home with it; opened without one, as by
 * the home deep link, the home goes through the startup again. Its menu opens the settings, the fan's
 * favourite teams, the club's sports and its media.
 */
public class HomeTabActivity extends ModuleActivity implements TabLayout.OnTabSelectedListener {

    /**
     * The argument, and deep-link query parameter, that names the config type of a view page.
     */
    public static final String PAGE_CONFIG_TYPE = "pageConfigType";

    /**
     * The extra that carries the home's TabListConfig as JSON.
     */
    public static final String TAB_LIST_CONFIG = "tabListConfig";

    private TabListConfig mTabListConfig;

    @Override
    public int getContentResourceID() {
        return R.layout.home_tab_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null && extras.containsKey(TAB_LIST_CONFIG)) {
            mTabListConfig = JsonUtil.fromJson(extras.getString(TAB_LIST_CONFIG), TabListConfig.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (mTabListConfig == null) {
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }

        TabLayout tabs = findViewById(R.id.homeTabs);
        for (TabConfig tab : mTabListConfig.tabs) {
            tabs.addTab(tabs.newTab().setText(LocalizedStringUtil.getString(this, tab.name)), false);
        }
        tabs.addOnTabSelectedListener(this);
        tabs.getTabAt(mTabListConfig.defaultTab).select();
        PushDialogProvider.showPushDialogIfNotOptedOut(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.homeSettings) {
            startActivity(ElrenoNavigator.generateInternalNavigationIntent(this, ElrenoNavigator.SETTINGS_LINK));
            return true;
        }
        if (item.getItemId() == R.id.homeFavorites || item.getItemId() == R.id.homeSports) {
            startActivity(ElrenoNavigator.generateInternalNavigationIntent(this, item.getItemId() == R.id.homeFavorites
                    ? ElrenoNavigator.FAVORITES_LINK : ElrenoNavigator.SPORTS_LINK));
            return true;
        }
        if (item.getItemId() == R.id.homeMedia) {
            startActivity(ElrenoNavigator.generateInternalNavigationIntent(this, ElrenoNavigator.MEDIA_LINK));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabConfig tabConfig = mTabListConfig.tabs.get(tab.getPosition());
        setTitle(LocalizedStringUtil.getString(this, tabConfig.name));
        Fragment module = ElrenoNavigator.generateTabFragment(this, tabConfig);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, module).commitNow();
        if (module instanceof ConfigurableTab) {
            ((ConfigurableTab) module).configureTab(tabConfig);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
