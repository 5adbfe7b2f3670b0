package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.UUID;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * An audio episode as the docked player shows it. Parcelable, so that it travels in fragment
 * arguments.
 */
public class EpisodeDescriptor implements JsonParcelable {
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
}
