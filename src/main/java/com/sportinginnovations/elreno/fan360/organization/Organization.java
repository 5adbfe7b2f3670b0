package com.sportinginnovations.elreno.fan360.organization;

/**
 * An organization known to Fan360, such as the club the app belongs to.
 */
public class Organization {
    public String id;
    public String name;
}
