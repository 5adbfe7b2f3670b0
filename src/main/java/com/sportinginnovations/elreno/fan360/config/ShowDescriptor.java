package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * One featured show: its image, its name and where a tap on it leads.
 */
public class ShowDescriptor extends ViewDescriptor {
    public String imageUrl;
    public String showName;
    public ButtonDescriptor link;

    /**
     * @return the descriptor whose navigation a tap on the show follows
     */
    public ButtonDescriptor getNavigableDescriptor() {
        return link;
    }

    /**
     * A show needs an image and a link that can be followed.
     */
    @Override
    public boolean hasValidData() {
        return imageUrl != null && !imageUrl.isEmpty() && link != null && link.hasValidData();
    }
}
