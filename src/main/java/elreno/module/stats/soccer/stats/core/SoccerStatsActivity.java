package elreno.module.stats.soccer.stats.core;

import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.TeamFull;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.BaseStatsActivity;
import elreno.module.stats.core.manager.GameStatsManager;

/**
 * Base of the soccer screens of one game, opened with its statEventId: loads the game's teams and
 * stats, then shows them through dataLoaded, again at each update.
 */
public abstract class SoccerStatsActivity extends BaseStatsActivity {

    private GameStatsManager mGameStatsManager;

    private final BaseNotificationManager.OnLoadedListener<GameStatsManager> mLoadedListener = manager -> {
        hideProgress();
        update();
    };

    /**
     * Shows the game's data.
     */
    protected abstract void dataLoaded();

    @Override
    public void eventInitialized() {
        if (mGameStatsManager == null) {
            mGameStatsManager = new GameStatsManager(getClientId(), this);
        }
        mGameStatsManager.addOnLoadedListener(mLoadedListener);
        mGameStatsManager.init(getEvent(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGameStatsManager != null) {
            mGameStatsManager.cancel();
            mGameStatsManager.removeOnLoadedListener(mLoadedListener);
        }
    }

    @Override
    public void update() {
        dataLoaded();
    }

    public GameStatsManager getGameStatsManager() {
        return mGameStatsManager;
    }

    /**
     * @return the manager of the teams and their stats, which is the game's manager
     */
    public GameStatsManager getTeamStatsManager() {
        return mGameStatsManager;
    }

    /**
     * @return the team shown on the left, the club's when it plays
     */
    public TeamFull getLeftTeam() {
        return (TeamFull) mGameStatsManager.getTeamForDirection(TeamDirection.LEFT);
    }

    public TeamFull getRightTeam() {
        return (TeamFull) mGameStatsManager.getTeamForDirection(TeamDirection.RIGHT);
    }

    public GameStats getGameStats() {
        return mGameStatsManager.getGameStats();
    }
}
