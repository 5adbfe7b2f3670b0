package com.sportinginnovations.elreno.fan360.enums;

/**
 * The kind of an email address of an account.
 */
public enum EmailTypeCode {
    PERSONAL
}
