package com.sportinginnovations.fan360;

/**
 * One play of a game: its text and the game minute it happened in, as text ("45", or "45+2").
 */
public class PlayByPlayEntry {

    public String text;

    public String minute;
}
