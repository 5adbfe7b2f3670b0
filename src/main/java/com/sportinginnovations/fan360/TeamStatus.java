package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One team's side of a game. Parcelable, as part of {@link GameStats}.
 */
public class TeamStatus implements Parcelable {

    public static final Creator<TeamStatus> CREATOR = new Creator<TeamStatus>() {
        @Override
        public TeamStatus createFromParcel(Parcel in) {
            return new TeamStatus(in);
        }

        @Override
        public TeamStatus[] newArray(int size) {
            return new TeamStatus[size];
        }
    };

    public String teamId;

    /**
     * An empty status, to be filled by its fields.
     */
    public TeamStatus() {
    }

    private TeamStatus(Parcel in) {
        teamId = in.readString();
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the status's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamId);
    }
}
