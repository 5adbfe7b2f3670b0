package com.sportinginnovations.elreno.fan360.enums;

/**
 * The social network that issued the token of an account connection.
 */
public enum AccountConnectionTokenProviderTypeCode {
    FACEBOOK,
    GOOGLE,
    TWITTER
}
