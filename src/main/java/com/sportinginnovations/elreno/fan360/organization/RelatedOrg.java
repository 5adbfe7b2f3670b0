package com.sportinginnovations.elreno.fan360.organization;

import java.util.Objects;

/**
 * A related organization that the brand page can show, as one child of a display group.
 */
public class RelatedOrg {
    public String id;
    public String name;

    /**
     * Two related orgs are equal when they have the same id, so a list read again from the server
     * equals the one already shown.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof RelatedOrg && Objects.equals(id, ((RelatedOrg) o).id);
    }

    /**
     * Hash of the id, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
