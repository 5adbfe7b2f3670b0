package com.sportinginnovations.elreno.fan360.organization;

/**
 * A related organization that the customer can follow, as one entry of a favorites group.
 */
public class RelatedOrgFavorite {
    public String id;
    public String name;
    public boolean following;

    /**
     * Creates an entry with a name only, as the favorites list uses for a group's header row.
     *
     * @param name the text shown for the entry
     */
    public RelatedOrgFavorite(String name) {
        this.name = name;
    }
}
