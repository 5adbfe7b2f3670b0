package com.sportinginnovations.elreno.fan360.organization;

import java.util.List;

/**
 * A titled group of related organizations that the customer can follow.
 */
public class RelatedOrgFavoriteGroup {
    public String groupTitle;
    public List<RelatedOrgFavorite> teams;
}
