package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A division of a conference. The name is localized: language code to text.
 */
public class Division {

    public String id;

    public Map<String, String> name;
}
