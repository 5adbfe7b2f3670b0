package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

/**
 * The sub-organizations (teams of a multisport club) related to the organization.
 */
public class SubOrgConfig {
    public List<OrganizationRelationship> relatedOrgs;
}
