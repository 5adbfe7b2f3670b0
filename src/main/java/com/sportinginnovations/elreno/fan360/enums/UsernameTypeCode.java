package com.sportinginnovations.elreno.fan360.enums;

/**
 * The kind of a login name.
 */
public enum UsernameTypeCode {
    EMAIL
}
