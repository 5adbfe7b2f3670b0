package com.sportinginnovations.fan360;

/**
 * The plays of one soccer game.
 */
public class SoccerPlayByPlay extends PlayByPlay {
}
