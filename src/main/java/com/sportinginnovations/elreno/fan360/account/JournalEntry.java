package com.sportinginnovations.elreno.fan360.account;

import java.util.Date;

/**
 * A fan journal entry: one check in of the fan, with the event, the venue and the fan's check-in
 * count. Its id is the check in's id.
 */
public class JournalEntry {
    public String eventName;
    public String venue;
    /** When the fan was located at the venue. */
    public Date checkInTime;
    /** The fan's check-ins so far, this one included. */
    public int checkInCount;
}
