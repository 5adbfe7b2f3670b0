package elreno.module.stats.core.domain;

/**
 * The pieces of a game's stats that a stat manager can load, each kept under its key.
 */
public enum StatKeys {
    TEAM_IDS,
    TEAMS,
    TEAM_FULLS,
    TEAM_GAME_STATS,
    TEAM_GAME_STAT_SUMMARIES,
    TEAM_SEASON_STAT_SUMMARIES,
    PLAYER_GAME_STATS,
    PLAYER_GAME_STAT_SUMMARIES,
    PLAYER_SEASON_STAT_SUMMARIES,
    GAME_STATS,
    PLAY_BY_PLAY,
    GAMECAST
}
