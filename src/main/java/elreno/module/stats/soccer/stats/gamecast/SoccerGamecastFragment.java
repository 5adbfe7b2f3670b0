/*
 * Fills a gamecast layout with the game name, both team names, the score, the period and clock,
 * and a play-by-play list. Teams and score arrive through two load listeners added to
 * GameStatsManagers. The team listener stores the left and right teams, which setGameStats needs
 * to decide whose goals come first. Every setter writes into the inflated view, so none of them
 * may run before onCreateView.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.SoccerPlayByPlay;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.fan360.TeamStatus;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.util.LocalizedStringUtil;

/**
 * A soccer game's gamecast: the game, its teams and score, where the game stands (the timeline's
 * period and clock), then its play-by-play. It follows its managers as they load again.
 */
public class SoccerGamecastFragment extends BaseModuleFragment {

    private View mView;
    /**
     * Kept so each later score update can match these teams against the game's home and away
     * statuses.
     */
    private TeamFull mLeftTeam;
    private TeamFull mRightTeam;

    /**
     * Runs on every load of the manager it is added to, so the score follows each refresh.
     */
    private final BaseNotificationManager.OnLoadedListener<GameStatsManager> mGameListener =
            manager -> setGameStats(manager.getGameStats());
    /**
     * Sets the teams by screen side. setGameStats skips the score until both teams are non-null,
     * so stats that load before the teams show only on a later load.
     */
    private final BaseNotificationManager.OnLoadedListener<GameStatsManager> mTeamListener = manager -> {
        setLeftTeam((TeamFull) manager.getTeamForDirection(TeamDirection.LEFT));
        setRightTeam((TeamFull) manager.getTeamForDirection(TeamDirection.RIGHT));
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.stats_soccer_gamecast_fragment, container, false);
        return mView;
    }

    public void setGameStatsManager(GameStatsManager manager) {
        manager.addOnLoadedListener(mGameListener);
    }

    public void setTeamStatsManager(GameStatsManager manager) {
        manager.addOnLoadedListener(mTeamListener);
    }

    public void setEvent(StatEvent event) {
        text(R.id.eventName, LocalizedStringUtil.getString(getContext(), event.name));
    }

    public void setLeftTeam(TeamFull team) {
        mLeftTeam = team;
        // A null team empties the name instead of failing.
        text(R.id.leftTeamName, team == null ? null : LocalizedStringUtil.getString(getContext(), team.name));
    }

    public void setRightTeam(TeamFull team) {
        mRightTeam = team;
        text(R.id.rightTeamName, team == null ? null : LocalizedStringUtil.getString(getContext(), team.name));
    }

    /**
     * Shows the score, the left team's goals first.
     */
    public void setGameStats(GameStats gameStats) {
        if (gameStats != null && mLeftTeam != null && mRightTeam != null) {
            text(R.id.score, getString(R.string.stats_soccer_score, score(gameStats, mLeftTeam), score(gameStats, mRightTeam)));
        }
    }

    private static int score(GameStats gameStats, TeamFull team) {
        // A team counts as home only when its id matches the home status's teamId; any other team
        // takes the away status. For example, a left team matching neither gets the away status,
        // and a null score there shows as 0.
        TeamStatus status = gameStats.homeTeamStatus != null && team.id.equals(gameStats.homeTeamStatus.teamId)
                ? gameStats.homeTeamStatus : gameStats.awayTeamStatus;
        return status == null || status.score == null ? 0 : status.score;
    }

    public void setGamecast(GameCast gamecast) {
        // The clock format is filled with the period first, then the clock.
        text(R.id.gamecastClock, getString(R.string.stats_soccer_gamecast_clock, gamecast.period, gamecast.clock));
    }

    /**
     * Sets a fresh adapter on each call, so the list shows only the latest play-by-play.
     */
    public void setPlayByPlay(SoccerPlayByPlay playByPlay) {
        ((ListView) mView.findViewById(R.id.list)).setAdapter(new SoccerTimelineAdapter(getContext(), playByPlay.entries));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((ListView) mView.findViewById(R.id.list)).setOnItemClickListener(listener);
    }

    /**
     * Looks the view up in mView on every call, so it needs onCreateView to have run.
     */
    private void text(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }
}
