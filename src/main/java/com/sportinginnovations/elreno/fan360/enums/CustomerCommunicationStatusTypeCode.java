package com.sportinginnovations.elreno.fan360.enums;

/**
 * Where a customer stands with a communication: a notification, poll or survey.
 */
public enum CustomerCommunicationStatusTypeCode {
    /** Delivered and not yet opened. */
    NEW,
    /** Opened by the customer. */
    READ,
    /** Answered by the customer. */
    RESPONDED,
    /** Removed from the inbox by the customer. */
    DELETED
}
