package com.sportinginnovations.elreno.fan360.organization;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A group of related organizations in the brand page's picker. A group with a parent is shown
 * under a header: its orgListHeader, or the parent's name when that is empty.
 */
public class RelatedOrgListDisplayGroup {
    public String parentId;
    public String parentName;
    public String orgListHeader;
    private List<RelatedOrg> children;

    /**
     * @return the group's organizations in display order; empty when the server sent none
     */
    public List<RelatedOrg> getChildren() {
        return children != null ? children : Collections.emptyList();
    }

    /**
     * Groups are equal when their parent, headers and children are, so the same grouping read
     * again from the server equals the one already shown.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RelatedOrgListDisplayGroup)) {
            return false;
        }
        RelatedOrgListDisplayGroup other = (RelatedOrgListDisplayGroup) o;
        return Objects.equals(parentId, other.parentId)
                && Objects.equals(parentName, other.parentName)
                && Objects.equals(orgListHeader, other.orgListHeader)
                && getChildren().equals(other.getChildren());
    }

    /**
     * Hash of the parent, headers and children, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(parentId, parentName, orgListHeader, getChildren());
    }
}
