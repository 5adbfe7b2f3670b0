package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadata;

import java.util.List;
import java.util.Map;

/**
 * One configured tab: its title and the metadata that says what it shows, such as a media
 * channel.
 */
public class TabConfig {
    /** The title, keyed by language code. */
    public Map<String, String> name;
    public List<DescriptorMetadata> metaData;
}
