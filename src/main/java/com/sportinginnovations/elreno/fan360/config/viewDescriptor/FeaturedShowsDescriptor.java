package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.config.ShowDescriptor;

import java.util.List;

/**
 * The featured shows row: the shows that it scrolls through.
 */
public class FeaturedShowsDescriptor extends HorizontalScrollingDescriptor {
    public List<ShowDescriptor> shows;

    /**
     * The row needs at least one valid show besides a valid type and id.
     */
    @Override
    public boolean hasValidData() {
        return super.hasValidData() && shows != null
                && shows.stream().anyMatch(show -> show != null && show.hasValidData());
    }
}
