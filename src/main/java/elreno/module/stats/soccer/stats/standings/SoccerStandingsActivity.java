/*
 * Gives the standings base activity a SoccerStatsTeamListFragment for each tab, whatever level the
 * tab stands for, along with the soccer summary class it loads.
 */
package elreno.module.stats.soccer.stats.standings;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.Division;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;

import java.util.Collections;

import elreno.module.stats.core.BaseStatsTeamListFragment;
import elreno.module.stats.core.standings.BaseStandingsActivity;
import elreno.module.stats.soccer.stats.team.SoccerStatsTeamListFragment;

/**
 * A soccer league's table, opened from elreno://standings?leagueId=…: a tab per division, or per
 * conference or the league, each listing its teams by points.
 */
public class SoccerStandingsActivity extends BaseStandingsActivity<SoccerTeamStatsSummary> {

    @Override
    public Fragment createDivisionFragment(Division division) {
        // The one-entry map becomes the list's arguments, so its key tells the list which level to
        // filter by. The conference and league ids sit one level deeper, inside their wrappers.
        return SoccerStatsTeamListFragment.newInstance(Collections.singletonMap(BaseStatsTeamListFragment.DIVISION_ID, division.id));
    }

    @Override
    public Fragment createConferenceFragment(ConferenceFull conference) {
        return SoccerStatsTeamListFragment.newInstance(Collections.singletonMap(BaseStatsTeamListFragment.CONFERENCE_ID, conference.conference.id));
    }

    @Override
    public Fragment createLeagueFragment(LeagueFull league) {
        return SoccerStatsTeamListFragment.newInstance(Collections.singletonMap(BaseStatsTeamListFragment.LEAGUE_ID, league.league.id));
    }

    @Override
    public Class<SoccerTeamStatsSummary> getTeamStatsSummaryClass() {
        return SoccerTeamStatsSummary.class;
    }
}
