package com.sportinginnovations.fan360;

/**
 * A soccer player's stats summary, of one game or of the season.
 */
public class SoccerPlayerStatsSummary extends ParticipantStatsSummary {
    public Integer goals;
    public Integer shots;
    public Integer fouls;
}
