package com.sportinginnovations.fan360;

import java.util.Map;

/**
 * A video content item, with one URL per platform.
 */
public class VideoContent extends BaseContent {

    public Map<VideoUrlType, String> videoUrl;
}
