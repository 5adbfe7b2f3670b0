package com.sportinginnovations.fan360;

import elreno.util.JsonUtil;

/**
 * A photo content item, shown in the photo gallery. Content photos belong to the club, so a fan
 * cannot delete them.
 */
public class PhotoContent extends BaseContent implements Photo {

    public static final Creator<PhotoContent> CREATOR = JsonUtil.parcelCreator(PhotoContent.class);

    private String id;

    /**
     * The photo's full-size image URL.
     */
    public String externalUrl;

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
     * @return The full-size image URL
     */
    @Override
    public String getImageUrl() {
        return externalUrl;
    }
}
