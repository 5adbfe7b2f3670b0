package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.List;

/**
 * The actionable scoreboard row: the events that it scrolls through.
 */
public class ActionableEventListDescriptor extends HorizontalScrollingDescriptor {
    public List<ActionableEventDescriptor> events;

    /**
     * The row needs at least one valid event besides a valid type and id.
     */
    @Override
    public boolean hasValidData() {
        return super.hasValidData() && events != null
                && events.stream().anyMatch(event -> event != null && event.hasValidData());
    }
}
