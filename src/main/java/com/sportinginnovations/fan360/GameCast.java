package com.sportinginnovations.fan360;

/**
 * The gamecast timeline of one game, handed whole to the gamecast screen.
 */
public class GameCast {
}
