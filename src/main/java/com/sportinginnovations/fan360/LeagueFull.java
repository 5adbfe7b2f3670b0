package com.sportinginnovations.fan360;

import java.util.List;
import java.util.Map;

/**
 * A league with its conferences, each with its divisions, as the standings load it.
 */
public class LeagueFull {

    public League league;

    public List<ConferenceFull> conferences;

    /**
     * The league itself. The name is localized: language code to text.
     */
    public static class League {

        public String id;

        public Map<String, String> name;
    }
}
