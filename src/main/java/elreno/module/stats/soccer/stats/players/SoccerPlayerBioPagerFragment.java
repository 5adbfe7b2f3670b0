package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.TeamFull;

import elreno.module.BaseModuleFragment;
import elreno.util.JsonUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * The bios of a team's players, a page each in shirt-number order, turned to the one asked for.
 * When its screen names a game (extra STAT_EVENT_ID, the game's id), each page
 * shows the player's stats of that game and of the season.
 */
public class SoccerPlayerBioPagerFragment extends BaseModuleFragment {

    private ViewPager mViewPager;
    private TabsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_page_view_pager, container, false);
        mViewPager = view.findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = view.findViewById(R.id.tabStrip);
        mAdapter = new TabsAdapter(this, tabStrip);
        mViewPager.setAdapter(mAdapter);
        tabStrip.setShouldExpand(false);
        tabStrip.setViewPager(mViewPager);
        tabStrip.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Shows a page per player of the team.
     */
    public void setTeam(TeamFull team) {
        mAdapter.clear();
        if (team.players != null) {
            PlayerUtil.sortPlayersByNumber(team.players);
            String eventId = requireActivity().getIntent().getStringExtra(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID));
            for (Player player : team.players) {
                mAdapter.addPage(StatsUtil.getFormattedName(player),
                        SoccerPlayerStatsDetailFragment.newInstance(JsonUtil.getGson().toJson(player), eventId));
            }
        }
    }

    /**
     * Turns to the page of the player at this place of the roster.
     */
    public void setPosition(int position) {
        mViewPager.setCurrentItem(position, false);
    }
}
