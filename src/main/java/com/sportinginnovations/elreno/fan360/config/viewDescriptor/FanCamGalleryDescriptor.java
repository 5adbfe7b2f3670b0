package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.fancam.FanCamGallery;

/**
 * The fan cam gallery row: the photos taken of the fan at an event.
 */
public class FanCamGalleryDescriptor extends ViewDescriptor {
    public FanCamGallery gallery;
}
