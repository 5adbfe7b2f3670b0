package com.sportinginnovations.fan360;

/**
 * The state of a game: before kick-off or after the final whistle.
 */
public enum EventStatus {
    PRE_GAME,
    POST_GAME
}
