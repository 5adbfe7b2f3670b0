package com.sportinginnovations.fan360;

import android.os.Parcel;

import java.util.Date;

/**
 * A photo content item, shown in the photo gallery. Content photos belong to the club, so a fan
 * cannot delete them. The link is not parcelled: the gallery does not navigate.
 */
public class PhotoContent extends BaseContent implements Photo {

    public static final Creator<PhotoContent> CREATOR = new Creator<PhotoContent>() {
        @Override
        public PhotoContent createFromParcel(Parcel in) {
            return new PhotoContent(in);
        }

        @Override
        public PhotoContent[] newArray(int size) {
            return new PhotoContent[size];
        }
    };

    private String id;

    /**
     * The photo's full-size image URL.
     */
    public String externalUrl;

    /**
     * An empty photo, to be filled by its fields.
     */
    public PhotoContent() {
    }

    private PhotoContent(Parcel in) {
        id = in.readString();
        externalUrl = in.readString();
        type = (ContentType) in.readSerializable();
        name = in.readString();
        timestamp = (Date) in.readSerializable();
        imageUrl = in.readString();
        imageId = in.readString();
    }

    /**
     * @return The photo's Fan360 id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * @return Always false: content photos are the club's
     */
    @Override
    public boolean isDeletable() {
        return false;
    }

    /**
     * @return 0, no special contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field but the link.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(externalUrl);
        dest.writeSerializable(type);
        dest.writeString(name);
        dest.writeSerializable(timestamp);
        dest.writeString(imageUrl);
        dest.writeString(imageId);
    }
}
