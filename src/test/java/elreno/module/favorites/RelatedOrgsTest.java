/*
 * Checks related organizations in three places. The favourites screen saves its check boxes to the
 * signed-in account on the StandIn rule's server. The sports list turns the fan's pick into the
 * default organization. RelatedOrgGroupAdapterHelper flattens groups into header and org
 * positions, which a recycler adapter and a spinner adapter both read. texts() needs every row
 * laid out, so each list is measured and laid out before it is read.
 */
package elreno.module.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static elreno.TestSupport.await;
import static elreno.TestSupport.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elreno.TestSupport;
import elreno.module.brand.adapter.RelatedOrgGroupAdapterHelper;
import elreno.module.brand.adapter.RelatedOrgGroupRecyclerAdapter;
import elreno.module.brand.adapter.RelatedOrgGroupSpinnerAdapter;
import elreno.module.main.HomeTabActivity;
import elreno.module.multisport.core.SimpleSportsActivity;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;
import elreno.util.JsonUtil;

/**
 * The club's related organizations: the fan's favourite teams and the sports list against the
 * Fan360 stand-in, and the brand page's grouping into headers and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedOrgsTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void favouritesAreCheckedPerGroupAndKeptWhenSaved() {
        signIn(mContext, "dana@elreno.test", "matchday1", false);

        RecyclerView list = favorites();
        // Position 0 is a header. Positions 1 and 3, checked later, are org rows.
        assertEquals(Arrays.asList("Our teams", "Elreno FC Women", "Academy", "Elreno FC U19", "Elreno FC U17"), texts(list));
        // Tapping an org row toggles its check box.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        FavoritesActivity screen = (FavoritesActivity) list.getContext();
        RecyclerView.Adapter<?> shown = list.getAdapter();
        shadowOf(screen).clickMenuItem(R.id.actionSave);
        // Saving reloads the list with a new adapter, so the wait lasts until the adapter differs
        // from the one shown before the save. The ternary yields null until then.
        await(() -> list.getAdapter() != shown ? true : null);

        // A new screen reads the saved choice back from the server, so position 3 stays checked
        // and position 1 stays unchecked.
        RecyclerView again = favorites();
        assertTrue(checkBox(again, 3).isChecked());
        assertFalse(checkBox(again, 1).isChecked());
    }

    @Test
    public void theSportChosenBecomesTheBrandPagesOrganizationAndHomeOpens() {
        SimpleSportsActivity sports = Robolectric.buildActivity(SimpleSportsActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, ElrenoNavigator.SPORTS_LINK)).setup().get();
        RecyclerView list = sports.findViewById(R.id.favoritesRecycler);
        await(() -> list.getAdapter());
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("Elreno FC Women"), texts(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row's organization id is stored as the default org, and home is started next.
        assertEquals("org-elreno-women", ElrenoSettings.INSTANCE.getDefaultOrg(mContext));
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(sports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupsWithAParentGetAHeaderNamedByTheirListHeaderOrElseTheParent() {
        RelatedOrgListDisplayGroup teams = group("{parentId:'p1', parentName:'Club', orgListHeader:'Our teams',"
                + " children:[{id:'a', name:'A'}, {id:'b', name:'B'}]}");
        // This group has a parent but no orgListHeader, so its header falls back to parentName.
        // The next group has no parent and so gets no header.
        RelatedOrgListDisplayGroup academy = group("{parentId:'p2', parentName:'Academy', children:[{id:'c', name:'C'}]}");
        RelatedOrgListDisplayGroup loose = group("{children:[{id:'d', name:'D'}]}");
        RelatedOrgGroupAdapterHelper helper = new RelatedOrgGroupAdapterHelper(
                new ArrayList<>(Arrays.asList(teams, academy, loose)));
        List<Integer> picked = new ArrayList<>();
        helper.setRelatedOrgSelectedListener(picked::add);

        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(new RelatedOrgGroupRecyclerAdapter(helper));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Traced: 0 is header "Our teams", 1 is A, 2 is B, 3 is header "Academy", 4 is C and 5 is
        // D. D follows C with no header of its own.
        assertEquals(Arrays.asList("Our teams", "A", "B", "Academy", "C", "D"), texts(list));
        assertEquals(RelatedOrgGroupAdapterHelper.HEADER_TYPE, helper.getItemViewType(3));
        // indexOf counts header positions, so C is at 4, not 2.
        assertEquals(4, helper.indexOf(academy.getChildren().get(0)));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Clicking the header at 0 reports nothing. Only the org row at 4 reaches the listener,
        // with its flat position.
        assertEquals(Arrays.asList(4), picked);

        RelatedOrgGroupSpinnerAdapter spinner = new RelatedOrgGroupSpinnerAdapter(helper);
        // The spinner uses the helper's positions. A header has no item and cannot be selected,
        // and its view wraps the header text in a FrameLayout.
        assertNull(spinner.getItem(3));
        assertFalse(spinner.isEnabled(3));
        assertEquals("D", ((RelatedOrg) spinner.getItem(5)).name);
        assertEquals("Academy", ((TextView) ((FrameLayout) spinner.getView(3, null, list)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aGroupWithoutParentFirstAndAnEmptyGroupLastLeaveEachHeaderWithItsGroup() {
        RelatedOrgGroupAdapterHelper helper = new RelatedOrgGroupAdapterHelper(new ArrayList<>(Arrays.asList(
                group("{children:[{id:'d', name:'D'}]}"),
                group("{parentId:'p1', orgListHeader:'Our teams', children:[{id:'a', name:'A'}]}"),
                group("{parentId:'p2', parentName:'Academy', children:[]}"))));

        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(new RelatedOrgGroupRecyclerAdapter(helper));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The parentless group leads with no header. The empty group still gets its "Academy"
        // header, with no rows after it.
        assertEquals(Arrays.asList("D", "Our teams", "A", "Academy"), texts(list));
    }

    private RecyclerView favorites() {
        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, ElrenoNavigator.FAVORITES_LINK)).setup().get();
        RecyclerView list = screen.findViewById(R.id.favoritesRecycler);
        await(() -> list.getAdapter());
        list.measure(0, 0);
        // A height of 1600 leaves room for all five favourites rows, because texts() and
        // checkBox() need a holder at every position they read.
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.orgFavorite);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A row that is itself a TextView is used as is. Otherwise the name comes from
            // R.id.org, or, for a header FrameLayout, from its first child.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.org);
            texts.add((text != null ? text : (TextView) ((FrameLayout) row).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    private static RelatedOrgListDisplayGroup group(String json) {
        return JsonUtil.fromJson(json, RelatedOrgListDisplayGroup.class);
    }
}
