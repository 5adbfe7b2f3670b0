package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.common.Asset;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.checkIn.CheckInStat;

import java.util.List;

/**
 * The profile header: a background image and color, the person and their check-in stats.
 */
public class ProfileHeroDescriptor extends ViewDescriptor {
    /** The background color, such as "#1E88E5". */
    public String hexColor;
    public Asset image;
    public PersonDescriptor person;
    public List<CheckInStat> checkInStats;

    /**
     * The header needs the person that it shows besides a valid type and id.
     */
    @Override
    public boolean hasValidData() {
        return super.hasValidData() && person != null;
    }
}
