package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import elreno.util.JsonUtil;

/**
 * An audio episode as the docked player shows it. Parcelable, so that it travels in fragment
 * arguments.
 */
public class EpisodeDescriptor implements Parcelable {
    /** The episode's id, as a PLAY_EPISODE navigation names it. */
    public UUID id;
    public String title;
    /** The address of the episode's audio stream. */
    public String audioUrl;
    public String imageUrl;

    /**
     * Rebuilds an episode from the creator.
     */
    public static final Creator<EpisodeDescriptor> CREATOR = JsonUtil.parcelCreator(EpisodeDescriptor.class);

    /**
     * No file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this EpisodeDescriptor as its JSON, which CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonUtil.writeToParcel(dest, this);
    }
}
