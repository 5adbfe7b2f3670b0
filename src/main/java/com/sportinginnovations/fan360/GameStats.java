package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of one game and each side's status. Each sport's game stats extend it. Parcelable,
 * so a lineup page can take it as an argument.
 */
public class GameStats implements Parcelable {

    public static final Creator<GameStats> CREATOR = new Creator<GameStats>() {
        @Override
        public GameStats createFromParcel(Parcel in) {
            return new GameStats(in);
        }

        @Override
        public GameStats[] newArray(int size) {
            return new GameStats[size];
        }
    };

    public EventStatus status;

    public TeamStatus homeTeamStatus;

    public TeamStatus awayTeamStatus;

    /**
     * Empty stats, to be filled by their fields.
     */
    public GameStats() {
    }

    private GameStats(Parcel in) {
        status = (EventStatus) in.readSerializable();
        homeTeamStatus = in.readTypedObject(TeamStatus.CREATOR);
        awayTeamStatus = in.readTypedObject(TeamStatus.CREATOR);
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the status and both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(status);
        dest.writeTypedObject(homeTeamStatus, flags);
        dest.writeTypedObject(awayTeamStatus, flags);
    }
}
