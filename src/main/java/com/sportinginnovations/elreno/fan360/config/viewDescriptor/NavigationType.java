package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * What following a descriptor's navigation does. PLAY_EPISODE plays the audio episode whose id is
 * the "id" query parameter of the navigation value.
 */
public enum NavigationType {
    PLAY_EPISODE
}
