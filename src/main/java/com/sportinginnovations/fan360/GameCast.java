package com.sportinginnovations.fan360;

/**
 * The gamecast timeline of one game, handed whole to the gamecast screen.
 */
public class GameCast {
    /** The part of the game under way, such as "2H", or "FT" once it is over. */
    public String period;
    /** The game's clock, such as "67:12". */
    public String clock;
}
