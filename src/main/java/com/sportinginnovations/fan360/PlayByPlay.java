package com.sportinginnovations.fan360;

import java.util.List;

/**
 * The plays of one game, in order.
 */
public class PlayByPlay {

    public List<PlayByPlayEntry> entries;
}
