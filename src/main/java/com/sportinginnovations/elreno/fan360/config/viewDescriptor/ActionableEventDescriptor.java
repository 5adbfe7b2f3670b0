package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.common.Asset;

import java.util.Date;
import java.util.Map;

/**
 * One event of the actionable scoreboard: either a stat event with a versus view and its live
 * period and clock, or a plain event with a title and image; each with up to two buttons.
 */
public class ActionableEventDescriptor extends ViewDescriptor {
    public String sportType;
    /** The venue. */
    public String location;
    /** The title of a plain event, keyed by language code. */
    public Map<String, String> title;
    public Asset image;
    /** The two sides of a stat event; null for a plain event. */
    public VersusMetadata versus;
    public boolean live;
    public String period;
    public String clock;
    /** The start, shown as a time. */
    public Date time;
    /** The start, shown as a date. */
    public Date date;
    public ButtonDescriptor firstButton;
    public ButtonDescriptor secondButton;

    /**
     * An event needs at least one button that can be followed, since its card shows one.
     */
    @Override
    public boolean hasValidData() {
        return (firstButton != null && firstButton.hasValidData())
                || (secondButton != null && secondButton.hasValidData());
    }
}
