/*
 * Fills one row of the team table from a season summary. The constructor inflates the row layout
 * into this view and keeps its six text fields. update writes the numbers and the team's localized
 * name, and clear blanks every field so that a reused row shows nothing stale. Counts that the
 * summary leaves null are shown as 0.
 */
package elreno.module.stats.soccer.stats.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;
import com.sportinginnovations.fan360.TeamFull;

import elreno.module.stats.core.views.ListRow;
import elreno.util.LocalizedStringUtil;

/**
 * A team's line of a soccer table: name, wins, draws, losses, goal difference and points.
 */
public class SoccerTeamListRow extends ListRow<SoccerTeamStatsSummary> {

    private final TextView mName;
    private final TextView mWins;
    private final TextView mDraws;
    private final TextView mLosses;
    private final TextView mGoalDifference;
    private final TextView mPoints;

    public SoccerTeamListRow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.stats_soccer_team_list_row, this);
        int padding = getResources().getDimensionPixelSize(R.dimen.stats_row_padding);
        setPadding(padding, padding, padding, padding);
        mName = findViewById(R.id.teamName);
        mWins = findViewById(R.id.wins);
        mDraws = findViewById(R.id.draws);
        mLosses = findViewById(R.id.losses);
        mGoalDifference = findViewById(R.id.goalDifference);
        mPoints = findViewById(R.id.points);
    }

    @Override
    public void update(SoccerTeamStatsSummary stats, TeamFull team) {
        // Tags the row with the summary's team id, so the id can be read back from the view
        // itself.
        setTag(stats.teamId);
        // A null team only leaves the name blank; the numbers still come from the summary.
        mName.setText(team != null ? LocalizedStringUtil.getString(getContext(), team.name) : null);
        mWins.setText(String.valueOf(count(stats.wins)));
        mDraws.setText(String.valueOf(count(stats.draws)));
        mLosses.setText(String.valueOf(count(stats.losses)));
        // Goal difference is goals scored minus goals allowed, with each null read as 0: 12 scored
        // and 15 allowed shows -3.
        mGoalDifference.setText(String.valueOf(count(stats.goals) - count(stats.goalsAllowed)));
        mPoints.setText(String.valueOf(SoccerStatsTeamListFragment.points(stats)));
    }

    @Override
    public void clear() {
        mName.setText(null);
        mWins.setText(null);
        mDraws.setText(null);
        mLosses.setText(null);
        mGoalDifference.setText(null);
        mPoints.setText(null);
    }

    /**
     * Turns a missing count into 0, so that unboxing a null Integer cannot throw.
     */
    private static int count(Integer value) {
        return value == null ? 0 : value;
    }
}
