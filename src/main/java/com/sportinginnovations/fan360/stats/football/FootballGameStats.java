package com.sportinginnovations.fan360.stats.football;

import com.sportinginnovations.fan360.GameStats;

/**
 * The stats of one football game, as a league's scores list loads them for a week's events.
 */
public class FootballGameStats extends GameStats {
    /** The id of the stat event that these stats belong to. */
    public String eventId;
}
