package com.sportinginnovations.fan360;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * A player of a team's roster. Parcelable, as part of a {@link TeamFull}.
 */
public class Player implements JsonParcelable {

    public static final Creator<Player> CREATOR = JsonUtil.parcelCreator(Player.class);

    public String id;
    public String firstName;
    public String lastName;
    /** The shirt number. */
    public String number;
    public String position;
}
