package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import elreno.util.JsonUtil;

/**
 * A game that Fan360 keeps stats for: its localized name, start time and participants. The scores
 * list attaches the game's stats once loaded. Parcelable, so a stats screen can take it as an
 * extra.
 */
public class StatEvent implements Parcelable {

    public static final Creator<StatEvent> CREATOR = JsonUtil.parcelCreator(StatEvent.class);

    public String id;

    /**
     * The localized name: language code to text.
     */
    public Map<String, String> name;

    public Date displayStartTime;

    public List<Participant> participants;

    public GameStats gameStats;

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this StatEvent as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
