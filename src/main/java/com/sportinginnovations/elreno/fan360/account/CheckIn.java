package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.organization.UserLocation;

/**
 * A fan's check in at an event, made from where the device is.
 */
public class CheckIn {
    public String eventId;
    public UserLocation location;

    /**
     * Creates the check in of the given event at the given device location.
     */
    public CheckIn(String eventId, UserLocation location) {
        this.eventId = eventId;
        this.location = location;
    }

    /**
     * Fan360's reply to a created check in.
     */
    public static class CheckInResponse {
        /** The check in's id, which is also its fan journal entry's id. */
        public String id;
        /** Whether the organization offers auto check-in. */
        public boolean hasAutoCheckIn;
    }
}
