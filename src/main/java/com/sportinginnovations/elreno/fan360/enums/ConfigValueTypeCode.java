package com.sportinginnovations.elreno.fan360.enums;

/**
 * Kinds of configured values. A constant's name is also the intent extra key under which such a
 * value is passed.
 */
public enum ConfigValueTypeCode {
    /** A web address opened outside the app's own screens. */
    EXTERNAL_URL
}
