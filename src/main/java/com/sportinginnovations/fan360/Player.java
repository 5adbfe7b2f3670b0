package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import elreno.util.JsonUtil;

/**
 * A player of a team's roster. Parcelable, as part of a {@link TeamFull}.
 */
public class Player implements Parcelable {

    public static final Creator<Player> CREATOR = JsonUtil.parcelCreator(Player.class);

    public String id;
    public String firstName;
    public String lastName;
    /** The shirt number. */
    public String number;
    public String position;

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this Player as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
