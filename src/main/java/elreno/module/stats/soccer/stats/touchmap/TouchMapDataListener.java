package elreno.module.stats.soccer.stats.touchmap;

/**
 * Told as the touch map's data arrives.
 */
public interface TouchMapDataListener {

    /**
     * The teams, the game's stats and the teams' touches are in.
     */
    void onBasicDataLoaded();

    /**
     * The touches of the left team's players are in.
     */
    void onLeftPlayersLoaded();

    /**
     * The touches of the right team's players are in.
     */
    void onRightPlayersLoaded();

    /**
     * The touches of both teams' players are in.
     */
    void onPlayersLoaded();
}
