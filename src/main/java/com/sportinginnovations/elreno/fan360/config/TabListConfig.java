package com.sportinginnovations.elreno.fan360.config;

import java.util.List;

/**
 * A list of tabs and the index of the one selected first.
 */
public class TabListConfig {
    public List<TabConfig> tabs;
    public int defaultTab;
}
