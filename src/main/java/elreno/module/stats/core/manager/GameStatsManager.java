package elreno.module.stats.core.manager;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

import elreno.module.stats.core.domain.StatKeys;

/**
 * Loads what a game's screens start from: both teams with their players, and the game's stats.
 */
public class GameStatsManager extends DefaultStatManager<GameStatsManager> {

    private static final Set<StatKeys> KEYS = EnumSet.of(StatKeys.TEAM_FULLS, StatKeys.GAME_STATS);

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
