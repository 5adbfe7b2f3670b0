package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A team, with the league, conference and division it plays in. The name is localized: language
 * code to text; the logo is a Fan360 asset.
 */
public class Team {

    public String id;

    public Map<String, String> name;

    public String primaryAssetId;

    public String leagueId;

    public String conferenceId;

    public String divisionId;
}
