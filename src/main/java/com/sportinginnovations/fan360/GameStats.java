package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import elreno.util.JsonUtil;

/**
 * The state of one game and each side's status. Each sport's game stats extend it. Parcelable,
 * so a lineup page can take it as an argument.
 */
public class GameStats implements Parcelable {

    public static final Creator<GameStats> CREATOR = JsonUtil.parcelCreator(GameStats.class);

    public EventStatus status;

    public TeamStatus homeTeamStatus;

    public TeamStatus awayTeamStatus;

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this GameStats as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
