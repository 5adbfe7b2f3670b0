package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A conference of a league. The name is localized: language code to text.
 */
public class Conference {

    public String id;

    public Map<String, String> name;
}
