package elreno.module.stats.core;

/**
 * A stats screen that switches between a game's own stats and the season's (pregame) stats.
 */
public interface StatsContextSwitcher {

    /**
     * @param pregame whether the season's stats are shown whatever the game's state
     */
    void forcePregameState(boolean pregame);

    /**
     * @return whether the season's stats are forced
     */
    boolean getPregameForced();

    /**
     * Offers the fan the choice between the game and the season.
     */
    void initializeContextNavigation();

    /**
     * Shows the data anew, for the context chosen.
     */
    void update();
}
