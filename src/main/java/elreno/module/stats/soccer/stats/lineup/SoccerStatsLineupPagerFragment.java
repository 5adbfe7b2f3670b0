/*
 * Shows a tabbed pager with one lineup tab per team. The host has to call setEventId first,
 * because setTeams and setGameStats both throw otherwise. Whichever of those two completes the
 * pair calls update, which adds a SoccerStatsLineupChildFragment tab for each team-map entry and
 * passes it the game stats and the team as parcelable arguments. A page-change listener tracks the
 * selected tab, the index is saved across recreation, and it is reapplied after each tab is added.
 * The adapter is built in onActivityCreated, so setters that reach update must come after it.
 */
package elreno.module.stats.soccer.stats.lineup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import java.util.Map;

import elreno.ElrenoConfig;
import elreno.domain.TeamType;
import elreno.module.BaseModuleFragment;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class SoccerStatsLineupPagerFragment extends BaseModuleFragment {

    /**
     * Bundle key under which the selected tab position is saved and restored.
     */
    private static final String TAB_INDEX = "index";
    private Map<TeamType, TeamFull> mTeams;
    private GameStats mGameStats;
    private String mEventId;
    private TabsAdapter mAdapter;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * Stays 0, the first tab, unless it is restored from saved state or changed by a page
     * selection.
     */
    private int mCurrentIndex;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_page_view_pager, container, false);
        mViewPager = view.findViewById(R.id.viewPager);
        mTabStrip = view.findViewById(R.id.tabStrip);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setIndicatorColor(ElrenoConfig.callToActionHighlight(getContext()));
        // The containsKey check keeps the default of 0 when nothing was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey(TAB_INDEX)) {
            mCurrentIndex = savedInstanceState.getInt(TAB_INDEX);
        }
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here because it needs the tab strip found in onCreateView.
        mAdapter = new TabsAdapter(this, mTabStrip);
        mViewPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Recorded so that saving state and later tab additions return to this tab.
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After state is restored the adapter's pages are cleared, so the pager starts empty and
        // tabs come only from later update calls.
        mAdapter.clear();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_INDEX, mCurrentIndex);
    }

    public void setTeams(final Map<TeamType, TeamFull> teams) {
        // TextUtils.isEmpty rejects both a null and an empty event id.
        if (TextUtils.isEmpty(mEventId)) {
            throw new IllegalStateException("Lineup must first have an event Id before data is added");
        }
        mTeams = teams;
        // Tabs are built only when both pieces are present, in either order. For example, if
        // setTeams comes first its stats check fails and no tabs are built; the later setGameStats
        // then finds a non-empty map and builds them.
        if (mGameStats != null) {
            update();
        }
    }

    public void setGameStats(final GameStats gameStats) {
        if (TextUtils.isEmpty(mEventId)) {
            throw new IllegalStateException("Lineup must first have an event Id before data is added");
        }
        mGameStats = gameStats;
        if (mTeams != null && !mTeams.isEmpty()) {
            update();
        }
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * Each call appends one tab per team, and only the clear on view-state restore removes tabs
     * here.
     */
    private void update() {
        mTabStrip.setVisibility(View.VISIBLE);
        // Tab order follows the map's key iteration order.
        for (TeamType type : mTeams.keySet()) {
            addRosterTab(type);
        }
    }

    private void addRosterTab(TeamType type) {
        TeamFull team = mTeams.get(type);
        Bundle args = new Bundle();
        args.putParcelable("gameStats", mGameStats);
        args.putParcelable("team", team);

        Fragment rosterFragment = new SoccerStatsLineupChildFragment();
        rosterFragment.setArguments(args);
        mAdapter.addPage(LocalizedStringUtil.getString(getContext(), team.shortName), rosterFragment);
        // Selection is reapplied after each add, so a restored index of 1 takes effect once the
        // second tab exists; until then ViewPager keeps the selection within the pages it has.
        mViewPager.setCurrentItem(mCurrentIndex);
    }
}
