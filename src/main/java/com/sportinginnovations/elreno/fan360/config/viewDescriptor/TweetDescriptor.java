package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.common.Asset;

import java.util.Date;

/**
 * A tweet: author, HTML message, when it was posted, and an optional image and video.
 */
public class TweetDescriptor extends ViewDescriptor {
    /** The author's display name. */
    public String name;
    public String handle;
    public String message;
    public Date date;
    /** How long ago it was posted, as shown, such as "2h". */
    public String age;
    public Asset image;
    public Asset video;
}
