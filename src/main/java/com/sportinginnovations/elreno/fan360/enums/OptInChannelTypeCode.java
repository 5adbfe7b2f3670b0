package com.sportinginnovations.elreno.fan360.enums;

/**
 * A feature that a customer opts in to or out of.
 */
public enum OptInChannelTypeCode {
    /** Being checked in automatically on arrival at the venue. */
    AUTO_CHECKIN
}
