package com.sportinginnovations.fan360.stats;

/**
 * The grouping that a standings table covers.
 */
public enum StandingsType {
    LEAGUE,
    CONFERENCE,
    DIVISION
}
