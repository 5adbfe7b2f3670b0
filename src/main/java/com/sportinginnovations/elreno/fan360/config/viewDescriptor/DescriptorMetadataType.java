package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * What a metadata entry's value is. The name of STAT_EVENT_ID is also the extras key under which
 * a stat event id reaches the stats screens. TEAM_COLOR's value is a hex colour.
 */
public enum DescriptorMetadataType {
    EVENT_ID,
    STAT_EVENT_ID,
    MEDIA,
    TEAM_COLOR
}
