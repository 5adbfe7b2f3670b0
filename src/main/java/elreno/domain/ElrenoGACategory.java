package elreno.domain;

/**
 * The analytics category that an event sent through the FirebaseAnalyticsManager is filed under.
 */
public enum ElrenoGACategory {
    COMMUNICATION,
    ERROR,
    EVENT,
    LOGIN,
    LOYALTY,
    MAP,
    MEDIA,
    PROFILE,
    SETTING,
    SOCIAL,
    SPORT_SOCCER,
    STATS
}
