package com.sportinginnovations.elreno.fan360.enums;

/**
 * The kind of a postal address of an account.
 */
public enum AddressTypeCode {
    HOME
}
