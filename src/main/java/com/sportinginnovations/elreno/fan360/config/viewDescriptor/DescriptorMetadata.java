package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Objects;

/**
 * A typed value attached to a descriptor or tab, such as the event id of a box score or the
 * media channel of a tab.
 */
public class DescriptorMetadata {
    public DescriptorMetadataType type;
    public String value;

    /**
     * Entries are equal when their types and values are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DescriptorMetadata)) return false;
        DescriptorMetadata that = (DescriptorMetadata) o;
        return type == that.type && Objects.equals(value, that.value);
    }

    /**
     * Hash of the type and value, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }
}
