/*
 * Hosts a SoccerStatsLineupPagerFragment and, once its manager has game stats, gives the pager the
 * event id, the teams keyed home or visitor, and the game stats. setGameManager must run before
 * onResume, which reads the manager. mShown limits this hand-off to once per view, and
 * onDestroyView clears it so a recreated view gets the hand-off again.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import java.util.EnumMap;
import java.util.Map;

import elreno.domain.TeamDirection;
import elreno.domain.TeamType;
import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.soccer.stats.lineup.SoccerStatsLineupPagerFragment;

/**
 * A game's lineups, a tab per team: with argument "season" the rosters of the season, before the
 * game; otherwise the game's lineups. The GameStatsManager of the screen gives the teams.
 */
public class SoccerPlayerStatsManagerFragment extends BaseModuleFragment {

    private GameStatsManager mGameManager;
    private boolean mSeason;
    private String mStatEventId;
    /**
     * True once the pager has been fed for the current view.
     */
    private boolean mShown;

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mSeason = arguments.getBoolean("season");
        mStatEventId = arguments.getString("statEventId");
    }

    public void setGameManager(GameStatsManager gameManager) {
        mGameManager = gameManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_soccer_player_stats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the pager only when none is present, since a restored child fragment manager
        // already holds one; commitNow makes it findable by onResume.
        if (getChildFragmentManager().findFragmentById(R.id.lineupContainer) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.lineupContainer, new SoccerStatsLineupPagerFragment()).commitNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GameStats gameStats = mGameManager.getGameStats();
        // Stats that have not loaded leave the pager empty, and the next onResume tries again.
        if (mShown || gameStats == null) {
            return;
        }
        mShown = true;
        Map<TeamType, TeamFull> teams = new EnumMap<>(TeamType.class);
        for (TeamDirection direction : TeamDirection.values()) {
            Team team = mGameManager.getTeamForDirection(direction);
            if (team != null) {
                // A team is HOME only when its id matches the home status. With no home status,
                // every team is keyed VISITOR, and the EnumMap keeps the last one put.
                boolean home = gameStats.homeTeamStatus != null && team.id.equals(gameStats.homeTeamStatus.teamId);
                teams.put(home ? TeamType.HOME : TeamType.VISITOR, (TeamFull) team);
            }
        }
        SoccerStatsLineupPagerFragment lineups = (SoccerStatsLineupPagerFragment) getChildFragmentManager()
                .findFragmentById(R.id.lineupContainer);
        lineups.setEventId(mStatEventId);
        lineups.setTeams(teams);
        // In season mode the pager gets a new GameStats in place of the loaded one, while the
        // teams still come from the game.
        lineups.setGameStats(mSeason ? new GameStats() : gameStats);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShown = false;
    }
}
