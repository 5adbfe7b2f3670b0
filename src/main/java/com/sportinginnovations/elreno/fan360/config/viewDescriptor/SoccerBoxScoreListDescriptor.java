package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.content.Context;

import java.util.List;

/**
 * A list row of a soccer box score section: the players on the bench.
 */
public class SoccerBoxScoreListDescriptor extends ViewDescriptor {
    public List<BenchPlayerDescriptor> players;

    /**
     * @param context the view's context; the rule needs nothing from it
     * @return true when there is at least one player to list
     */
    public boolean hasValidData(Context context) {
        return players != null && !players.isEmpty();
    }
}
