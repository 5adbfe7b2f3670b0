package com.sportinginnovations.fan360;

/**
 * A circular fence around a place. The coordinates come as text and may be empty; the radius is
 * in meters.
 */
public class GeoFence {

    public String latitude;

    public String longitude;

    public Integer radius;
}
