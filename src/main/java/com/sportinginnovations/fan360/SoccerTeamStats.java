package com.sportinginnovations.fan360;

/**
 * A soccer team's stats in one game.
 */
public class SoccerTeamStats extends ParticipantStats {
}
