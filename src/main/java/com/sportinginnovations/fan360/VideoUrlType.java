package com.sportinginnovations.fan360;

/**
 * The platform a video URL is meant for, as the key of {@link VideoContent#videoUrl}.
 */
public enum VideoUrlType {
    ANDROID
}
