package com.sportinginnovations.elreno.fan360.communications;

/**
 * A fan's request to be contacted about tickets, for one event or, without an event, for a
 * whole season.
 */
public class TicketRequest {
    /** The event asked about; empty for a season request. */
    public String eventId;
    /** The season (event group) asked about. */
    public String eventGroupId;
}
