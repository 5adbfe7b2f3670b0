package com.sportinginnovations.elreno.fan360.venue;

import com.sportinginnovations.elreno.fan360.common.Location;

/**
 * A venue of the club. Its location holds the center and radius of the area that counts as being
 * at the venue.
 */
public class Venue {
    public Location location;
}
