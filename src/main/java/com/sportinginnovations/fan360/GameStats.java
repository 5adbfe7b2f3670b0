package com.sportinginnovations.fan360;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * The state of one game and each side's status. Each sport's game stats extend it. Parcelable,
 * so a lineup page can take it as an argument.
 */
public class GameStats implements JsonParcelable {

    public static final Creator<GameStats> CREATOR = JsonUtil.parcelCreator(GameStats.class);

    public EventStatus status;

    public TeamStatus homeTeamStatus;

    public TeamStatus awayTeamStatus;
}
