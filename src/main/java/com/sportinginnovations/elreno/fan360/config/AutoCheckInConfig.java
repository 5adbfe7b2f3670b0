package com.sportinginnovations.elreno.fan360.config;

/**
 * The organization's auto check-in setting: whether fans can turn on check-in by geofence.
 */
public class AutoCheckInConfig {
    public boolean hasAutoCheckIn;
}
