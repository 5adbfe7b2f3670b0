/*
 * Exercises the schedule tab inside HomeTabActivity, opened with a one-tab configuration so that
 * the tab's fragment is FilteredScheduleFragmentV26. The fragment loads filter chips from the
 * StandIn rule's server and hosts a DailyScheduleFragment, whose paged list shows one day's games.
 * Tests move the day with stepTo() and then wait for list rows, because loading finishes off the
 * test thread. rowName() returns null for a row not yet laid out, so the waits keep polling.
 * Stopping the server, or pointing the core URL elsewhere, covers the cases without filters.
 */
package elreno.module.filteredschedule;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sportinginnovations.elreno.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import elreno.TestSupport;
import elreno.module.main.HomeTabActivity;
import elreno.setting.ElrenoSettings;

/**
 * The schedule, a tab of the home: filter chips from the Fan360 stand-in over the paged list of a
 * day's games, stepped a day at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class FilteredScheduleTest {

    /**
     * The tab configuration passed in the launch intent: one tab, shown first, navigating to the
     * schedule link.
     */
    private static final String SCHEDULE_TABS =
            "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Schedule\"}, \"navigationValue\": \"elreno://schedule\"}]}";

    private final Context mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    private FilteredScheduleFragmentV26 mSchedule;

    @Test
    public void showsTheFiltersAndTheGamesOfTheDaySteppedTo() {
        ChipGroup chips = openSchedule();
        assertEquals("All", ((Chip) chips.getChildAt(0)).getText().toString());
        assertTrue(((Chip) chips.getChildAt(0)).isChecked());
        // Traced: "All" plus the two filters the server returns makes three chips.
        assertEquals(3, chips.getChildCount());

        stepTo(LocalDate.of(2024, 5, 3), R.id.rightArrow);

        // Stepping right from May 3 lands on the next day.
        assertEquals("Saturday, May 4", text(R.id.pageDate));
        await(() -> "Elreno FC v Prairie United".equals(rowName(0)));
    }

    @Test
    public void aChipFiltersTheDayByTeamAndOneChipStaysSelected() {
        ChipGroup chips = openSchedule();
        stepTo(LocalDate.of(2024, 5, 3), R.id.rightArrow);
        await(() -> "Elreno FC v Prairie United".equals(rowName(0)));

        ((Chip) chips.getChildAt(2)).setChecked(true);
        // Chip 2 selects a filter with no game on this day, so the list empties and the no-data
        // text appears.
        await(() -> list().getAdapter().getItemCount() == 0
                && mContext.getString(R.string.schedule_no_events).equals(text(R.id.noData)));
        assertEquals(View.VISIBLE, mSchedule.getView().findViewById(R.id.noData).getVisibility());

        ((Chip) chips.getChildAt(1)).setChecked(true);
        await(() -> "Elreno FC v Prairie United".equals(rowName(0)));
        assertEquals(View.GONE, mSchedule.getView().findViewById(R.id.noData).getVisibility());
        ((Chip) chips.getChildAt(1)).setChecked(false);
        // Unchecking the only selected filter is refused, so chip 1 stays checked.
        assertTrue(((Chip) chips.getChildAt(1)).isChecked());
    }

    @Test
    public void theArrowsStepADayEitherWay() {
        openSchedule();
        stepTo(LocalDate.of(2024, 5, 12), R.id.leftArrow);
        // Stepping left from May 12 lands on May 11.
        assertEquals("Saturday, May 11", text(R.id.pageDate));
        await(() -> "Prairie United v Elreno FC".equals(rowName(0)));

        mSchedule.getView().findViewById(R.id.leftArrow).performClick();
        assertEquals("Friday, May 10", text(R.id.pageDate));
        // May 10 has no game, so the list ends up empty.
        await(() -> list().getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPullLoadsTheListAgainAndAFailedLoadStopsTheSpinnerWithAnError() {
        openSchedule();
        stepTo(LocalDate.of(2024, 5, 3), R.id.rightArrow);
        await(() -> "Elreno FC v Prairie United".equals(rowName(0)));
        SwipeRefreshLayout pull = mSchedule.getView().findViewById(R.id.pullToRefreshContainer);
        DailyScheduleFragment day = (DailyScheduleFragment) mSchedule.getChildFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        PagedListAdapter<?, ?> adapter = (PagedListAdapter<?, ?>) list().getAdapter();
        // The current PagedList is kept so that a reload can be told apart from the list already
        // shown.
        Object before = adapter.getCurrentList();

        // Called directly on the daily fragment, as a pull gesture would. The spinner shows at
        // once and stops only after a new list has arrived.
        day.onRefresh();
        assertTrue(pull.isRefreshing());
        await(() -> adapter.getCurrentList() != before && !pull.isRefreshing());
        assertEquals("Elreno FC v Prairie United", rowName(0));

        mStandIn.server().stop();
        day.onRefresh();
        await(() -> !pull.isRefreshing());
        // With the server stopped the reload fails, yet the spinner still stops and the generic
        // error heads the toast.
        assertEquals(mContext.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast().split("\n")[0]);
    }

    @Test
    public void withoutFiltersTheUnfilteredDayIsLoaded() {
        mStandIn.server().stop();
        openScheduleTab();
        // With the filters unreachable the chip bar is hidden, but the daily list is still added.
        assertEquals(View.GONE, mSchedule.getView().findViewById(R.id.chipGroupLayout).getVisibility());
        await(() -> mSchedule.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
    }

    @Test
    public void anEmptyListOfFiltersLoadsTheUnfilteredDay() {
        // The stand-in's content host answers the filters' path with an empty list.
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mStandIn.url() + "content/no-filters/");
        openScheduleTab();
        await(() -> mSchedule.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        // An empty filter list adds no chips, and the unfiltered day loads just as when the
        // request fails.
        assertEquals(0, ((ChipGroup) mSchedule.getView().findViewById(R.id.chipGroup)).getChildCount());
    }

    private ChipGroup openSchedule() {
        openScheduleTab();
        ChipGroup chips = mSchedule.getView().findViewById(R.id.chipGroup);
        // The chips and the daily fragment both arrive asynchronously, so the wait needs both.
        await(() -> chips.getChildCount() > 0 && mSchedule.getChildFragmentManager()
                .findFragmentById(R.id.fragmentContainer) != null);
        // Today's games, which the stand-in has too, are in before the test steps to another day.
        await(() -> list().getAdapter() != null && ((PagedListAdapter<?, ?>) list().getAdapter()).getCurrentList() != null);
        return chips;
    }

    private void openScheduleTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, SCHEDULE_TABS))
                .setup().get();
        // Setup shows the default tab, so the fragment container already holds the schedule
        // fragment.
        mSchedule = (FilteredScheduleFragmentV26) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Starts from the day before or after, then taps the arrow that steps to the day wanted.
     */
    private void stepTo(LocalDate from, int arrow) {
        // mDate is written directly rather than through the arrows, so a single tap reaches any
        // day.
        mSchedule.mDate = from;
        mSchedule.getView().findViewById(arrow).performClick();
    }

    private RecyclerView list() {
        return mSchedule.getView().findViewById(R.id.pullToRefreshList);
    }

    private String rowName(int position) {
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(position);
        // Returning null for a row not yet laid out lets the tests' waits poll instead of failing.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.scheduleEventName)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) mSchedule.getView().findViewById(id)).getText().toString();
    }
}
