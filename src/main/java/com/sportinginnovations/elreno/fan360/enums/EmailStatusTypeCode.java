package com.sportinginnovations.elreno.fan360.enums;

/**
 * Verification state of an email address.
 */
public enum EmailStatusTypeCode {
    UNVERIFIED
}
