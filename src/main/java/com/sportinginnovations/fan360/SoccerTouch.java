package com.sportinginnovations.fan360;

/**
 * A player's touch of the ball, where x and y are percentages of the pitch's length and width.
 */
public class SoccerTouch extends ParticipantStatMetadata {

    /**
     * What the touch was.
     */
    public enum Type {
        PASS,
        SHOT,
        GOAL
    }

    public String playerId;
    public Type type;
}
