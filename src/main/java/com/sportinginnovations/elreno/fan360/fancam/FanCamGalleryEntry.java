package com.sportinginnovations.elreno.fan360.fancam;

import com.sportinginnovations.fan360.Photo;

import elreno.util.JsonUtil;

/**
 * One photo of a fan cam gallery. The photo is the fan's own, so the fan may delete it.
 */
public class FanCamGalleryEntry implements Photo {

    public static final Creator<FanCamGalleryEntry> CREATOR = JsonUtil.parcelCreator(FanCamGalleryEntry.class);

    private String id;
    public String thumbnailUrl;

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
     * @return The photo's image URL
     */
    @Override
    public String getImageUrl() {
        return thumbnailUrl;
    }
}
