/*
 * Lists soccer team summaries in a ListView under a header. The base fragment does the loading and
 * binding, through the overrides here: the layout parts, the row class, the summary class and the
 * default order. A tap turns the summary's teamId into an internal roster link and starts it.
 */
package elreno.module.stats.soccer.stats.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;

import java.util.Comparator;
import java.util.Map;

import elreno.module.stats.core.BaseStatsTeamListFragment;
import elreno.module.stats.core.views.ListRow;
import elreno.util.ElrenoNavigator;

/**
 * The teams of a soccer league, conference or division with their records, by points (3 a win,
 * 1 a draw), then goal difference. A tapped team opens its roster.
 */
public class SoccerStatsTeamListFragment extends BaseStatsTeamListFragment<SoccerTeamStatsSummary> {

    /**
     * reversed() makes both keys descending: most points first, then the larger goal difference
     * among equal points. For example, 5 wins with 2 draws and 4 wins with 5 draws both make 17
     * points; goals 12 against 8 (+4) then rank above 15 against 13 (+2).
     */
    private static final Comparator<SoccerTeamStatsSummary> BY_POINTS = Comparator
            .comparingInt(SoccerStatsTeamListFragment::points)
            .thenComparingInt(stats -> count(stats.goals) - count(stats.goalsAllowed))
            .reversed();

    private LinearLayout mContainer;
    private ListView mList;

    /**
     * @param query leagueId, conferenceId or divisionId, as a home tab's link names them
     */
    public static SoccerStatsTeamListFragment newInstance(Map<String, String> query) {
        // Each entry becomes a string argument under its own key, so a single id key tells the
        // base fragment which level to list.
        Bundle args = new Bundle();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            args.putString(parameter.getKey(), parameter.getValue());
        }
        SoccerStatsTeamListFragment fragment = new SoccerStatsTeamListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_soccer_team_list_fragment, container, false);
        mContainer = view.findViewById(R.id.statsTeamListContainer);
        mList = view.findViewById(R.id.list);
        return view;
    }

    static int points(SoccerTeamStatsSummary stats) {
        // Missing counts count as 0; 5 wins and 2 draws give 17 points whatever the losses.
        return 3 * count(stats.wins) + count(stats.draws);
    }

    private static int count(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    protected Comparator<SoccerTeamStatsSummary> getDefaultTeamComparator() {
        return BY_POINTS;
    }

    @Override
    protected LinearLayout getStatsTeamListContainer() {
        return mContainer;
    }

    @Override
    protected View getHeaderView() {
        // Inflated with mContainer as parent for its layout params, without being attached to it.
        return LayoutInflater.from(getContext()).inflate(R.layout.stats_soccer_team_list_header, mContainer, false);
    }

    @Override
    protected ListView getTeamList() {
        return mList;
    }

    @Override
    protected Class<? extends ListRow<SoccerTeamStatsSummary>> getListRowClass() {
        return SoccerTeamListRow.class;
    }

    @Override
    protected Class<SoccerTeamStatsSummary> getTeamStatsSummaryClass() {
        return SoccerTeamStatsSummary.class;
    }

    @Override
    protected void teamClicked(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is the summary shown at that position, and its teamId is appended to the roster
        // link.
        SoccerTeamStatsSummary stats = (SoccerTeamStatsSummary) adapterView.getItemAtPosition(position);
        Intent roster = ElrenoNavigator.generateInternalNavigationIntent(getContext(),
                ElrenoNavigator.TEAM_ROSTER_LINK + stats.teamId);
        startActivity(roster);
    }
}
