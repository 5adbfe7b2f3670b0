package com.sportinginnovations.fan360;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;

import java.util.Date;

/**
 * A Fan360 content item (a photo, a video, an article) as a content card shows it: a title, a
 * date, an image given either as a URL or as a Fan360 asset id, and the link a tap follows.
 */
public class BaseContent {

    public ContentType type;

    public String name;

    public Date timestamp;

    /**
     * An external image URL; it takes precedence over {@link #imageId}.
     */
    public String imageUrl;

    /**
     * The id of a Fan360 image asset.
     */
    public String imageId;

    public ButtonDescriptor link;
}
