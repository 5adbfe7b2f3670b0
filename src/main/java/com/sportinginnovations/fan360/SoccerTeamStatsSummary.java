package com.sportinginnovations.fan360;

import java.util.List;

/**
 * A soccer team's season stats: its record, recent form and totals. Any total may be missing.
 * {@link #teamId} is declared here because the team list reads it by reflection on this class.
 */
public class SoccerTeamStatsSummary extends ParticipantStatsSummary {

    public String teamId;

    public Integer wins;

    public Integer losses;

    public Integer draws;

    public List<FormEntry> form;

    public Integer goals;

    public Integer goalsAllowed;

    public Integer shots;

    public Integer shotsOnGoal;

    public Integer cornerKicks;

    public Integer fouls;

    public Integer offsides;

    public Integer passesAttempted;

    public Integer passesCompleted;
}
