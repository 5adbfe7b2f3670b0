package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player of a team's roster. Parcelable, as part of a {@link TeamFull}.
 */
public class Player implements Parcelable {

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    public String id;

    /**
     * An empty player, to be filled by its fields.
     */
    public Player() {
    }

    private Player(Parcel in) {
        id = in.readString();
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the player's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
