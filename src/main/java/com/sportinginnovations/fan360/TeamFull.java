package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import elreno.util.JsonUtil;

/**
 * A team with its short name and its roster. Parcelable, so a lineup page can take it as an
 * argument.
 */
public class TeamFull extends Team implements Parcelable {

    public static final Creator<TeamFull> CREATOR = JsonUtil.parcelCreator(TeamFull.class);

    /**
     * The localized short name: language code to text.
     */
    public Map<String, String> shortName;

    public List<Player> players;

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this TeamFull as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
