package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

/**
 * A row that scrolls sideways through its items, under its header.
 */
public class HorizontalScrollingDescriptor extends ViewDescriptor {
    /** The header, keyed by language code; none when empty. */
    public Map<String, String> name;
}
