package com.sportinginnovations.elreno.fan360.common;

/**
 * A circular area around a point, with its radius already in meters.
 */
public class Geofence {
    public Double latitude;
    public Double longitude;
    public Double radiusMeters;
}
