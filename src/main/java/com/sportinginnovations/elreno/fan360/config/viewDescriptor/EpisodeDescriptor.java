package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio episode as the docked player shows it. Parcelable, so that it travels in fragment
 * arguments.
 */
public class EpisodeDescriptor implements Parcelable {
    public String title;
    public String imageUrl;

    /**
     * Rebuilds an episode from the creator.
     */
    public static final Creator<EpisodeDescriptor> CREATOR = new Creator<EpisodeDescriptor>() {
        @Override
        public EpisodeDescriptor createFromParcel(Parcel in) {
            EpisodeDescriptor episode = new EpisodeDescriptor();
            episode.title = in.readString();
            episode.imageUrl = in.readString();
            return episode;
        }

        @Override
        public EpisodeDescriptor[] newArray(int size) {
            return new EpisodeDescriptor[size];
        }
    };

    /**
     * No file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title and image URL, in the order that CREATOR reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
    }
}
