package com.sportinginnovations.fan360;

import elreno.util.JsonParcelable;

/**
 * One photo of a gallery. Galleries travel between screens as parcels, and a deleted photo is
 * removed from the server only when it is deletable.
 */
public interface Photo extends JsonParcelable {

    /**
     * @return The photo's Fan360 id
     */
    String getId();

    /**
     * @return True when the fan may delete this photo from the server
     */
    boolean isDeletable();

    /**
     * @return The address of the photo's image
     */
    String getImageUrl();
}
