package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadata;

import java.util.List;
import java.util.Map;

/**
 * One configured tab: its title, the metadata that says what it shows, such as a media
 * channel, and for a home tab the app deep link of the module that it shows.
 */
public class TabConfig {
    /** The title, keyed by language code. */
    public Map<String, String> name;
    public List<DescriptorMetadata> metaData;
    /** The module that a home tab shows, as an app deep link such as "elreno://brandPage". */
    public String navigationValue;
}
