package com.sportinginnovations.elreno.fan360.common;

/**
 * A named point of an organization or venue, such as a zone watched by a geofence.
 */
public class Location {
    /** Also the request id of the geofence registered for this location. */
    public String id;
    public double latitude;
    public double longitude;
    /** Radius around the point, in the unit that it states; null for a plain point. */
    public Measurement radius;
}
