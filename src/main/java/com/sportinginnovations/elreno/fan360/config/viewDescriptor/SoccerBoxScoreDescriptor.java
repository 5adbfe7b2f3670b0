package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.List;
import java.util.Map;

/**
 * A soccer box score card: its title, its sections, the metadata that holds the event id and the
 * team color, and whether it links to the full box score.
 */
public class SoccerBoxScoreDescriptor extends ViewDescriptor {
    /** The title, keyed by language code. */
    public Map<String, String> name;
    public List<SoccerBoxScoreSectionDescriptor> sections;
    public List<DescriptorMetadata> metaData;
    public boolean showButton;
}
