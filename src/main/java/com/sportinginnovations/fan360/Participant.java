package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One side of a stat event. {@link #detailId} is the id of the team behind it. Parcelable, as
 * part of a {@link StatEvent}.
 */
public class Participant implements Parcelable {

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };

    public String detailId;

    private String name;

    /**
     * An empty participant, to be filled by its fields.
     */
    public Participant() {
    }

    private Participant(Parcel in) {
        detailId = in.readString();
        name = in.readString();
    }

    /**
     * @return The participant's display name, as Fan360 gives it
     */
    public String getParticipantName() {
        return name;
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the participant's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailId);
        dest.writeString(name);
    }
}
