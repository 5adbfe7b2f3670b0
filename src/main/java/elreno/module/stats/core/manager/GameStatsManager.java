package elreno.module.stats.core.manager;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

import elreno.module.stats.core.domain.StatKeys;

/**
 * Loads what a game's lineups show: both teams with their players, the game's stats, and each
 * player's stats of the game and of the season.
 */
public class GameStatsManager extends DefaultStatManager<GameStatsManager> {

    private static final Set<StatKeys> KEYS = EnumSet.of(StatKeys.TEAM_FULLS, StatKeys.GAME_STATS,
            StatKeys.PLAYER_GAME_STAT_SUMMARIES, StatKeys.PLAYER_SEASON_STAT_SUMMARIES);

    /**
     * @param clientId the id of the club's team, shown on the left; may be null
     * @param context  a context of the app
     */
    public GameStatsManager(String clientId, Context context) {
        super(context);
        setClientId(clientId);
    }

    @Override
    protected boolean shouldLoadStatByKey(StatKeys key) {
        return KEYS.contains(key);
    }
}
