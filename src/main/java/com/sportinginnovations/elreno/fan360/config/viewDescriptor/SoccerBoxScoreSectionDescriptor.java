package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.List;
import java.util.Map;

/**
 * One section of a soccer box score, shown by a SoccerSectionView: its title and its rows.
 */
public class SoccerBoxScoreSectionDescriptor extends ViewDescriptor {
    /** The section's title, keyed by language code. */
    public Map<String, String> name;
    public List<SoccerBoxScoreListDescriptor> rows;
}
