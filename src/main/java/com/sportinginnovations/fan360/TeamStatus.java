package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import elreno.util.JsonUtil;

/**
 * One team's side of a game. Parcelable, as part of {@link GameStats}.
 */
public class TeamStatus implements Parcelable {

    public static final Creator<TeamStatus> CREATOR = JsonUtil.parcelCreator(TeamStatus.class);

    public String teamId;
    /** The team's goals in the game so far. */
    public Integer score;
    /** The ids of the players who started the game, and of those on the bench. */
    public List<String> starters;
    public List<String> substitutes;

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this TeamStatus as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
