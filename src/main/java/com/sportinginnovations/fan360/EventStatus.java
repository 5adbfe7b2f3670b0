package com.sportinginnovations.fan360;

/**
 * The state of a game: before kick-off, under way or after the final whistle.
 */
public enum EventStatus {
    PRE_GAME,
    IN_GAME,
    POST_GAME
}
