/*
 * Shows soccer player stats for either the season or the current game. When the event is ready it
 * creates or reuses a GameStatsManager and listens for its loads. On the first load it prepares
 * two SoccerPlayerStatsManagerFragment instances that differ in their season argument, reusing any
 * the fragment manager already holds by tag. Before the game only the season fragment is attached;
 * otherwise the game fragment is attached. dataLoaded then swaps in the season view when pregame
 * is forced, or the game view once the game is live. onPause cancels the manager and drops its
 * listener, and eventInitialized attaches the listener again.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.manager.BaseNotificationManager;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;

public class SoccerPlayerStatsActivity extends SoccerStatsActivity {

    /**
     * Tags let both fragments be found again after the activity is recreated.
     */
    private static final String SEASON_LINEUP_TAG = "seasonLineup";
    private static final String GAME_LINEUP_TAG = "gameLineup";
    private SoccerPlayerStatsManagerFragment mSeasonLineup;
    private SoccerPlayerStatsManagerFragment mGameLineup;
    private GameStatsManager mGameManager;
    /**
     * Set once by initialize, so later loads skip rebuilding the fragments and a repeated
     * eventInitialized hides the progress at once.
     */
    private boolean mInitialized;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_player_stats_activity;
    }

    @Override
    public void eventInitialized() {
        // The manager is kept across repeated eventInitialized calls, while the listener is added
        // each time to match its removal in onPause.
        if (mGameManager == null) {
            mGameManager = new GameStatsManager(getClientId(), this);
        }
        mGameManager.addOnLoadedListener(mGameManagerListener);
        mGameManager.init(getEvent(), true);
        // On a call after the first load, progress hides right away instead of waiting for
        // onLoaded.
        if(mInitialized){
            hideProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGameManager != null) {
            mGameManager.cancel();
            mGameManager.removeOnLoadedListener(mGameManagerListener);
        }
    }

    private BaseNotificationManager.OnLoadedListener<GameStatsManager> mGameManagerListener = new BaseNotificationManager.OnLoadedListener<GameStatsManager>() {
        @Override
        public void onLoaded(final GameStatsManager manager) {
            // The first load builds the fragments, and update then runs on every load, the first
            // one included.
            if (!mInitialized) {
                initialize();
            }
            update();
        }
    };

    private void initialize() {
        mInitialized = true;
        hideProgress();
        init(isPregame());
        if(!isPregame()){
            // Looking up by tag before creating keeps a fragment the fragment manager restored,
            // rather than adding a second copy.
            if (mGameLineup == null) {
                mGameLineup = (SoccerPlayerStatsManagerFragment) getSupportFragmentManager().findFragmentByTag(GAME_LINEUP_TAG);
            }
            if (mGameLineup == null) {
                Bundle args = new Bundle();
                args.putBoolean("season", false);
                args.putString("statEventId", getEvent().id);
                mGameLineup = new SoccerPlayerStatsManagerFragment();
                mGameLineup.setArguments(args);
            }
            // The manager is passed every time, including to a fragment that was reused.
            mGameLineup.setGameManager(mGameManager);
            // The isAdded check keeps an attached fragment from being added twice.
            if (!mGameLineup.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentContainer, mGameLineup, GAME_LINEUP_TAG);
                transaction.commit();
            }
        }

        if (mSeasonLineup == null) {
            mSeasonLineup = (SoccerPlayerStatsManagerFragment) getSupportFragmentManager().findFragmentByTag(SEASON_LINEUP_TAG);
        }
        if (mSeasonLineup == null) {
            Bundle args = new Bundle();
            args.putBoolean("season", true);
            args.putString("statEventId", getEvent().id);
            mSeasonLineup = new SoccerPlayerStatsManagerFragment();
            mSeasonLineup.setArguments(args);
        }
        mSeasonLineup.setGameManager(mGameManager);
        // The season fragment is built in every case but attached only before the game, so a later
        // switch to season data always has one to show.
        if (!mSeasonLineup.isAdded() && isPregame()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, mSeasonLineup, SEASON_LINEUP_TAG);
            transaction.commit();
        }
    }

    @Override
    public void dataLoaded() {
        // A forced pregame wins over the game state: with the game live and pregame forced, season
        // data is still shown.
        if (getPregameForced()) {
            setCurrentFragment(true);
        } else if (!isPregame()) {
            setCurrentFragment(false);
        }
    }

    /**
     * Each swap uses replace with a back-stack entry, so back returns to the previous stats view.
     */
    private void setCurrentFragment(boolean useSeasonData) {
        if (useSeasonData) {
            if (mSeasonLineup != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, mSeasonLineup, SEASON_LINEUP_TAG);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                // Reached when dataLoaded runs before the first manager load has called
                // initialize.
                ElrenoLogger.showGenericError(this, "Season lineup fragment is null");
            }
        } else {
            if (mGameLineup != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, mGameLineup, GAME_LINEUP_TAG);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                ElrenoLogger.showGenericError(this, "Game lineup fragment is null");
            }
        }
    }

    @Override
    public boolean hasContextSwitcher() {
        return true;
    }

}
