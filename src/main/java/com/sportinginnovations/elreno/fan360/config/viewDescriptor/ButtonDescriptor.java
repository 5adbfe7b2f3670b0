package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

/**
 * A button or link: its label and the navigation that a tap follows.
 */
public class ButtonDescriptor extends ViewDescriptor {
    /** The label, keyed by language code. */
    public Map<String, String> name;

    /**
     * A button needs a navigation value to follow.
     */
    @Override
    public boolean hasValidData() {
        return navigationValue != null && !navigationValue.isEmpty();
    }
}
