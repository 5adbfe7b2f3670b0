/*
 * Shows one team's players in an ExpandableListView through a LiveStatsPlayerAdapter grouped by
 * role, then fetches player stats and hands them to the adapter when they arrive. The team's
 * status is picked from the game stats by team id. Whether that status names starters decides both
 * the grouping and which stats request is sent. A child tap maps the player to its place in the
 * number-sorted roster and opens the bio screen at that place.
 */
package elreno.module.stats.soccer.stats.lineup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerPlayerStatsSummary;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.fan360.TeamStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.BaseStatsActivity;
import elreno.module.stats.soccer.livestats.LiveStatsPlayerAdapter;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PlayerUtil;

/**
 * One team's lineup in a game (arguments "gameStats" and "team"): its starters and substitutes
 * with their stats of the game, or when the game names no lineup, its whole roster with their
 * stats of the season. A tapped player opens the players' bios, with the player's stats.
 */
public class SoccerStatsLineupChildFragment extends BaseModuleFragment implements ExpandableListView.OnChildClickListener {

    private GameStats mGameStats;
    private TeamFull mTeam;
    private LiveStatsPlayerAdapter mAdapter;

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // Both values are read unguarded in onCreateView, so the fragment needs both arguments
        // set.
        mGameStats = arguments.getParcelable("gameStats");
        mTeam = arguments.getParcelable("team");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView list = (ExpandableListView) inflater.inflate(R.layout.stats_soccer_lineup_list, container, false);
        // Uses the home status when the ids match, otherwise the away status, which may itself be
        // null.
        TeamStatus status = mGameStats.homeTeamStatus != null && mTeam.id.equals(mGameStats.homeTeamStatus.teamId)
                ? mGameStats.homeTeamStatus : mGameStats.awayTeamStatus;
        mAdapter = new LiveStatsPlayerAdapter(requireActivity(), R.layout.stats_core_player_row, true);
        // setPlayers groups with no status yet, then setTeamStatus regroups into starters and
        // substitutes when the status lists them.
        mAdapter.setPlayers(PlayerUtil.getOrderedActivePlayers(mTeam, status));
        mAdapter.setTeamStatus(status);
        list.setAdapter(mAdapter);
        // Expands after setAdapter, so every group the adapter built starts open, whether there is
        // one group or two.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            list.expandGroup(i);
        }
        list.setOnChildClickListener(this);
        RetrofitPlayerService players = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(requireContext(), RetrofitPlayerService.class);
        // With starters the lineup is the game's, so stats are requested for this event; otherwise
        // the team's season summaries are requested. The host must be a BaseStatsActivity to
        // supply the event id.
        Call<?> stats = status != null && status.starters != null
                ? players.getPlayerStatsSummaryList(mTeam.id, ((BaseStatsActivity) requireActivity()).getEvent().id)
                : players.getPlayerStatsSummaryList(mTeam.id);
        // The response list merges into the adapter by player id and redraws the rows.
        stats.enqueue(ElrenoCallback.ofGeneric(SoccerPlayerStatsSummary.class)
                .onResultList((call, response) -> mAdapter.setStats(response.body())));
        return list;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Copied so sorting leaves mTeam.players untouched, and sorted by number to match
        // SoccerPlayerBioPagerFragment, which pages the team's players in number order; the index
        // is then the page to open.
        List<Player> roster = new ArrayList<>(mTeam.players);
        PlayerUtil.sortPlayersByNumber(roster);
        startActivity(new Intent(getContext(), SoccerPlayerBioHomeActivity.class)
                .putExtra(SoccerPlayerBioHomeActivity.TEAM_ID, mTeam.id)
                .putExtra(SoccerPlayerBioHomeActivity.POSITION, roster.indexOf(mAdapter.getPlayer(groupPosition, childPosition)))
                .putExtra(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID), ((BaseStatsActivity) requireActivity()).getEvent().id));
        return true;
    }
}
