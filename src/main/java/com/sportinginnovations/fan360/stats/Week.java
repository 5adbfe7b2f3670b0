package com.sportinginnovations.fan360.stats;

/**
 * A week of a league's season, the unit that scores are listed by.
 */
public class Week {
    public String season;
    /** The week's number in the season; null when the league does not number its weeks. */
    public Integer week;
}
