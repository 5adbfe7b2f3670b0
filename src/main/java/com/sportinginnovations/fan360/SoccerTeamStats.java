package com.sportinginnovations.fan360;

import java.util.List;

/**
 * A soccer team's stats in one game.
 */
public class SoccerTeamStats extends ParticipantStats {
    /** Where the team's players touched the ball. */
    public List<SoccerTouch> touches;
}
