package com.sportinginnovations.fan360;

import java.util.List;
import java.util.Map;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * A team with its short name and its roster. Parcelable, so a lineup page can take it as an
 * argument.
 */
public class TeamFull extends Team implements JsonParcelable {

    public static final Creator<TeamFull> CREATOR = JsonUtil.parcelCreator(TeamFull.class);

    /**
     * The localized short name: language code to text.
     */
    public Map<String, String> shortName;

    public List<Player> players;
}
