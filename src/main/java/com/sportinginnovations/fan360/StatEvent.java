package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A game that Fan360 keeps stats for: its localized name, start time and participants. The scores
 * list attaches the game's stats once loaded. Parcelable, so a stats screen can take it as an
 * extra.
 */
public class StatEvent implements Parcelable {

    public static final Creator<StatEvent> CREATOR = new Creator<StatEvent>() {
        @Override
        public StatEvent createFromParcel(Parcel in) {
            return new StatEvent(in);
        }

        @Override
        public StatEvent[] newArray(int size) {
            return new StatEvent[size];
        }
    };

    public String id;

    /**
     * The localized name: language code to text.
     */
    public Map<String, String> name;

    public Date displayStartTime;

    public List<Participant> participants;

    public GameStats gameStats;

    /**
     * An empty event, to be filled by its fields.
     */
    public StatEvent() {
    }

    @SuppressWarnings("unchecked")
    private StatEvent(Parcel in) {
        id = in.readString();
        name = in.readHashMap(String.class.getClassLoader());
        displayStartTime = (Date) in.readSerializable();
        participants = in.createTypedArrayList(Participant.CREATOR);
        gameStats = in.readParcelable(GameStats.class.getClassLoader());
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the event's fields. The game stats are written with their class name, so a sport's
     * subclass that has its own CREATOR is read back as itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(name);
        dest.writeSerializable(displayStartTime);
        dest.writeTypedList(participants);
        dest.writeParcelable(gameStats, flags);
    }
}
