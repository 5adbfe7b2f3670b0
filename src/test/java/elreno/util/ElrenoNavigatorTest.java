/*
 * Opens the app's deep links through ElrenoNavigator under Robolectric and checks the screen that
 * results. A home link that carries its tab config in the query opens HomeTabActivity with those
 * tabs. An unknown authority yields no intent at all. The plain home intent, which has no tabs,
 * makes the home finish and hand over to the startup screen.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elreno.module.main.HomeTabActivity;
import elreno.module.main.StartupActivity;

/**
 * The app's deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class ElrenoNavigatorTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();

    @Test
    public void aDeepLinkOpensItsScreenWithItsQueryAsExtrasAndAnUnknownOneNothing() {
        // The tab config JSON goes in as a query parameter, which Uri.Builder encodes. The
        // navigator turns the query into extras that the home reads as its tab list.
        String link = new Uri.Builder().scheme(ElrenoNavigator.SCHEME).authority("home")
                .appendQueryParameter(HomeTabActivity.TAB_LIST_CONFIG, "{\"tabs\": [{\"name\": {\"en\": \"Club\"}}]}")
                .build().toString();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, link)).setup().get();

        // The first tab is named from the link's own config.
        assertEquals("Club", ((TabLayout) home.findViewById(R.id.homeTabs)).getTabAt(0).getText());
        // An authority the navigator does not know gives a null intent instead of a screen.
        assertNull(ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://nowhere"));
    }

    @Test
    public void theHomeDeepLinkWithoutItsTabsGoesThroughTheStartup() {
        // getHomeIntent carries no tab config, so the home cannot build its tabs.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, ElrenoNavigator.getHomeIntent(mContext))
                .setup().get();

        assertTrue(home.isFinishing());
        // It finishes at once and starts StartupActivity instead.
        assertEquals(StartupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
