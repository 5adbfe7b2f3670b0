package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.fan360.EventStatus;

import java.util.List;

/**
 * An event card with a box score of the game's line score once the game has started.
 */
public class StatEventCardDescriptor extends ViewDescriptor {
    public EventStatus status;
    /** The line score as rows of cells: a header row, then one row per team. */
    public List<List<String>> lineScore;
}
