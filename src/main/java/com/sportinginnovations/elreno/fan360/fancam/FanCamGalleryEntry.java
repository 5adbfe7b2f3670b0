package com.sportinginnovations.elreno.fan360.fancam;

import android.os.Parcel;

import com.sportinginnovations.fan360.Photo;

/**
 * One photo of a fan cam gallery. The photo is the fan's own, so the fan may delete it.
 */
public class FanCamGalleryEntry implements Photo {

    public static final Creator<FanCamGalleryEntry> CREATOR = new Creator<FanCamGalleryEntry>() {
        @Override
        public FanCamGalleryEntry createFromParcel(Parcel in) {
            return new FanCamGalleryEntry(in);
        }

        @Override
        public FanCamGalleryEntry[] newArray(int size) {
            return new FanCamGalleryEntry[size];
        }
    };

    private String id;
    public String thumbnailUrl;

    private FanCamGalleryEntry(Parcel in) {
        id = in.readString();
        thumbnailUrl = in.readString();
    }

    /**
     * @return The photo's Fan360 id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * @return Always true: fan cam photos are the fan's own
     */
    @Override
    public boolean isDeletable() {
        return true;
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id and the thumbnail URL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumbnailUrl);
    }
}
