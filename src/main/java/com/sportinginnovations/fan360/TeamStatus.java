package com.sportinginnovations.fan360;

import java.util.List;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * One team's side of a game. Parcelable, as part of {@link GameStats}.
 */
public class TeamStatus implements JsonParcelable {

    public static final Creator<TeamStatus> CREATOR = JsonUtil.parcelCreator(TeamStatus.class);

    public String teamId;
    /** The team's goals in the game so far. */
    public Integer score;
    /** The ids of the players who started the game, and of those on the bench. */
    public List<String> starters;
    public List<String> substitutes;
}
