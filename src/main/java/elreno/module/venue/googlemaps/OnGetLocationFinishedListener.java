package elreno.module.venue.googlemaps;

/**
 * Told when a venue map screen has finished looking for the fan's location.
 */
public interface OnGetLocationFinishedListener {

    /**
     * @param isSuccess whether a location was found
     */
    void onGetLocationFinished(boolean isSuccess);
}
