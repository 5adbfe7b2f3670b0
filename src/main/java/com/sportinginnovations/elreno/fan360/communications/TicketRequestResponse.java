package com.sportinginnovations.elreno.fan360.communications;

/**
 * Fan360's reply to a created ticket request. Its success is all that the app reads.
 */
public class TicketRequestResponse {
}
