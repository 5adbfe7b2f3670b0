package com.sportinginnovations.elreno.fan360.account;

/**
 * A Fan360 login: a username and its password.
 */
public class AuthenticationRequest {
    public String username;
    /** The password. */
    public String secret;
}
