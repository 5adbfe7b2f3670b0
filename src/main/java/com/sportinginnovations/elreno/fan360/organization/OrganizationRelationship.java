package com.sportinginnovations.elreno.fan360.organization;

/**
 * A sub-organization that the app's organization is related to, such as one of the club's
 * sports, as listed by the sub-org config.
 */
public class OrganizationRelationship {
    public String name;
    /** The related organization's id, as its push topics name it. */
    public String organizationId;
}
