package com.sportinginnovations.fan360;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor;

import java.util.List;

import elreno.module.media.SocialMediaPostDescriptor;

/**
 * What one media channel of an organization holds: its content items (news, videos, galleries),
 * the posts of its social networks, and the broadcast that it plays, if any.
 */
public class MediaChannel {
    public List<BaseContent> content;
    public List<SocialMediaPostDescriptor> posts;
    public EpisodeDescriptor episode;
}
