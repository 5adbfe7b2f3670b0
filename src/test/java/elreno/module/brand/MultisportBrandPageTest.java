/*
 * Tests the multisport brand page opened as the only tab of HomeTabActivity. The first test checks
 * the grouped team chooser, then moves to another team's page through the spinner. The second
 * checks that a saved default org skips the chooser. Both tests open the tab through openTeamsTab.
 * Each test waits through TestSupport.await, which keeps polling its lambda until it returns a
 * non-null value, because the lists fill in asynchronously.
 */
package elreno.module.brand;

import static elreno.TestSupport.await;
import static elreno.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import elreno.TestSupport;
import elreno.module.main.HomeTabActivity;
import elreno.setting.ElrenoSettings;

/**
 * Robolectric runs the activity on the JVM; the StandIn rule below supplies the backend answers
 * the pages load.
 */
@RunWith(RobolectricTestRunner.class)
public class MultisportBrandPageTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void theTeamsTabOffersTheGroupedTeamsAndShowsTheChosenTeamsPage() throws Exception {
        // Without a saved default org, the tab shows the chooser list before any team page.
        HomeTabActivity activity = openTeamsTab();

        // The lambda returns null until the chooser list exists and has rows, so await keeps
        // waiting until then.
        RecyclerView chooser = await(() -> {
            RecyclerView list = activity.findViewById(R.id.msChooserRecycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        // Two groups: a header and the women's team, then a header and the two academy teams.
        assertEquals(5, chooser.getAdapter().getItemCount());
        // Position 0 is the first group's header, so position 1 is the women's team row; the row
        // view may not be laid out yet, hence the await.
        View women = await(() -> chooser.getLayoutManager().findViewByPosition(1));
        women.performClick();

        RecyclerView page = await(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        // Picking a team hides the chooser, fills the page list and saves the team's org as the
        // default org.
        assertEquals(View.GONE, chooser.getVisibility());
        assertTrue(page.getAdapter().getItemCount() >= 2);
        assertEquals("org-elreno-women", ElrenoSettings.INSTANCE.getDefaultOrg(mContext));

        // Keep the women's adapter so the next wait can tell when the spinner has swapped in a new
        // page.
        RecyclerView.Adapter<?> womensPage = page.getAdapter();
        ((Spinner) activity.findViewById(R.id.msSpinner)).setSelection(3);
        // Wait until the adapter differs from the women's one and rows are bound, or texts would
        // read the old page.
        await(() -> page.getAdapter() != null && page.getAdapter() != womensPage && page.getChildCount() > 0 ? true : null);
        List<String> rows = texts(page);
        assertEquals(2, page.getAdapter().getItemCount());
        assertTrue(rows.contains("Academy games at the training ground, Saturdays at 11am."));
        assertFalse(rows.contains("Home games at Elreno Park, Sundays at 3pm."));
    }

    @Test
    public void theSavedTeamsPageLoadsWhenTheTabOpens() throws Exception {
        // With this org already saved, the tab goes straight to that team's page.
        ElrenoSettings.INSTANCE.setDefaultOrg(mContext, "org-elreno-women");
        HomeTabActivity activity = openTeamsTab();

        RecyclerView page = await(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
        });
        assertTrue(texts(page).contains("Home games at Elreno Park, Sundays at 3pm."));
        // Once the rows show, the loading indicator must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.progressIndicator).getVisibility());
    }

    private HomeTabActivity openTeamsTab() {
        // The tab list has one tab, and defaultTab 0 selects it. Its navigationValue is the brand
        // page link, so setup(), which runs create, start and resume, lands on the brand page.
        Intent home = new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG,
                "{\"defaultTab\":0,\"tabs\":[{\"name\":{\"en\":\"Teams\"},\"navigationValue\":\"elreno://brandPage\"}]}");
        return Robolectric.buildActivity(HomeTabActivity.class, home).setup().get();
    }

}
