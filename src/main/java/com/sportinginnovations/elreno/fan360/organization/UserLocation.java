package com.sportinginnovations.elreno.fan360.organization;

import java.util.Date;

/**
 * A location fix of the user's device, sent with a check in.
 */
public class UserLocation {
    /** When the fix was taken. */
    public Date timestamp;
    /** Horizontal accuracy in meters. */
    public float hAccuracy;
    public double latitude;
    public double longitude;
}
