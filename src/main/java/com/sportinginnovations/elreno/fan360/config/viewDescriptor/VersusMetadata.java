package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * The two sides of an event card that shows a stat versus view, turned into that view's model by
 * ViewDescriptorUtils.createVersusFromMetadata.
 */
public class VersusMetadata {
    public String awayName;
    public String awayImageUrl;
    public String awayScore;
    /** The away side's record, shown before the game. */
    public String awayRecord;
    public String homeName;
    public String homeImageUrl;
    public String homeScore;
    public String homeRecord;
}
