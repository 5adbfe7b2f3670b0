package com.sportinginnovations.elreno.fan360.enums;

/**
 * The kind of a push message, as named in the push's "messageType" extra.
 */
public enum MessageTypeCode {
    /** A message from the club to a signed-in customer. */
    COMMUNICATION,
    /** A silent push asking the device to report its details back. */
    MOBILE_PING
}
