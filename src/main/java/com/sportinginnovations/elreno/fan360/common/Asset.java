package com.sportinginnovations.elreno.fan360.common;

import java.util.Objects;

/**
 * An image or video stored on Fan360, loaded through its asset id or its external link.
 */
public class Asset {
    public String id;
    public String externalLink;

    /**
     * Assets are equal when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Asset)) return false;
        return Objects.equals(id, ((Asset) o).id);
    }

    /**
     * Hash of the id, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
