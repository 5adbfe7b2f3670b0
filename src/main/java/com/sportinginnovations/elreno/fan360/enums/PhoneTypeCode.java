package com.sportinginnovations.elreno.fan360.enums;

/**
 * The kind of a phone number of an account.
 */
public enum PhoneTypeCode {
    /** A mobile number. */
    CELL
}
