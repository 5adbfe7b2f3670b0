package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * A team with its short name and its roster. Parcelable, so a lineup page can take it as an
 * argument.
 */
public class TeamFull extends Team implements Parcelable {

    public static final Creator<TeamFull> CREATOR = new Creator<TeamFull>() {
        @Override
        public TeamFull createFromParcel(Parcel in) {
            return new TeamFull(in);
        }

        @Override
        public TeamFull[] newArray(int size) {
            return new TeamFull[size];
        }
    };

    /**
     * The localized short name: language code to text.
     */
    public Map<String, String> shortName;

    public List<Player> players;

    /**
     * An empty team, to be filled by its fields.
     */
    public TeamFull() {
    }

    @SuppressWarnings("unchecked")
    private TeamFull(Parcel in) {
        id = in.readString();
        name = in.readHashMap(String.class.getClassLoader());
        primaryAssetId = in.readString();
        leagueId = in.readString();
        conferenceId = in.readString();
        divisionId = in.readString();
        shortName = in.readHashMap(String.class.getClassLoader());
        players = in.createTypedArrayList(Player.CREATOR);
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the team's fields and its roster.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(name);
        dest.writeString(primaryAssetId);
        dest.writeString(leagueId);
        dest.writeString(conferenceId);
        dest.writeString(divisionId);
        dest.writeMap(shortName);
        dest.writeTypedList(players);
    }
}
