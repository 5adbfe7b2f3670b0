/*
 * Feeds an ExpandableListView with a team's players and their soccer stats. setPlayers and
 * setTeamStatus each rebuild mGroups from the latest players and lineup, so the two can arrive in
 * either order. setStats fills a map keyed by player id, and getChildView reads that map when it
 * binds a row. Group titles depend on how many groups exist, and getPlayer resolves a group and
 * child position to the player shown there.
 */
package elreno.module.stats.soccer.livestats;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerPlayerStatsSummary;
import com.sportinginnovations.fan360.TeamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.util.StatsUtil;

/**
 * The players of a team in a game, grouped as starters and substitutes by the team's lineup, or
 * all in one group, with their stats once they are given.
 */
public class LiveStatsPlayerAdapter extends BaseExpandableListAdapter {

    private final Activity mActivity;
    private final int mResource;
    private final boolean mGroupByRole;
    /**
     * Replaced, not copied, by setPlayers; when there is no grouping, this list itself is the
     * single entry of mGroups.
     */
    private List<Player> mPlayers = new ArrayList<>();
    private TeamStatus mTeamStatus;
    /**
     * Holds either one group (mPlayers) or exactly two, starters then substitutes; getGroupView
     * tells the two cases apart by this size.
     */
    private final List<List<Player>> mGroups = new ArrayList<>();
    /**
     * Keyed by playerId; setStats only adds or replaces entries, so stats from an earlier call
     * stay until a newer summary for the same player replaces them.
     */
    private final Map<String, SoccerPlayerStatsSummary> mStats = new HashMap<>();

    /**
     * @param resource    a row layout with playerNumber, playerName and playerPosition
     * @param groupByRole whether starters and substitutes are grouped apart
     */
    public LiveStatsPlayerAdapter(Activity activity, int resource, boolean groupByRole) {
        mActivity = activity;
        mResource = resource;
        mGroupByRole = groupByRole;
    }

    public void setPlayers(List<Player> players) {
        mPlayers = players;
        group();
    }

    public void setTeamStatus(TeamStatus teamStatus) {
        mTeamStatus = teamStatus;
        group();
    }

    private void group() {
        mGroups.clear();
        // Falls back to one group when grouping is off, no status has arrived, or the status names
        // no starters. For example, setPlayers before setTeamStatus first yields one group, and
        // the second call then splits it.
        if (!mGroupByRole || mTeamStatus == null || mTeamStatus.starters == null) {
            mGroups.add(mPlayers);
        } else {
            List<Player> starters = new ArrayList<>();
            List<Player> substitutes = new ArrayList<>();
            // Each player goes into exactly one list, by whether its id is among the starters'
            // ids, and keeps its order from mPlayers within that list.
            for (Player player : mPlayers) {
                (mTeamStatus.starters.contains(player.id) ? starters : substitutes).add(player);
            }
            mGroups.add(starters);
            mGroups.add(substitutes);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows each player's goals, shots and fouls beside the player.
     */
    public void setStats(List<SoccerPlayerStatsSummary> stats) {
        for (SoccerPlayerStatsSummary playerStats : stats) {
            mStats.put(playerStats.playerId, playerStats);
        }
        notifyDataSetChanged();
    }

    public Player getPlayer(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPlayer(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false; they shift whenever
        // group() reshuffles the players.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = convertView != null ? (TextView) convertView
                : (TextView) mActivity.getLayoutInflater().inflate(R.layout.stats_core_scores_title, parent, false);
        // A single group means no role split, so it gets the active-players header; otherwise
        // position 0 is starters and 1 substitutes, the order in which group() adds them.
        title.setText(mGroups.size() == 1 ? R.string.stats_core_team_detail_active_header
                : groupPosition == 0 ? R.string.stats_soccer_starters : R.string.stats_soccer_substitutes);
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(mResource, parent, false);
        Player player = getPlayer(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.playerNumber)).setText(player.number);
        ((TextView) row.findViewById(R.id.playerName)).setText(StatsUtil.getFormattedName(player));
        ((TextView) row.findViewById(R.id.playerPosition)).setText(player.position);
        SoccerPlayerStatsSummary stats = mStats.get(player.id);
        TextView statsLine = row.findViewById(R.id.playerStats);
        // Hidden when no summary exists, so a recycled row never keeps the stats line of the
        // player it showed before.
        statsLine.setVisibility(stats == null ? View.GONE : View.VISIBLE);
        if (stats != null) {
            // Null counts read as 0: goals 1, shots null and fouls 2 fill the line as 1, 0 and 2.
            statsLine.setText(mActivity.getString(R.string.stats_soccer_player_stats_line,
                    count(stats.goals), count(stats.shots), count(stats.fouls)));
        }
        return row;
    }

    private static int count(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
