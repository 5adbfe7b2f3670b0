package elreno.module.profile;

/**
 * A screen that shows the fan's fan cam galleries and is told which of them the fan opened.
 */
public interface GalleryHelper {

    /**
     * @param galleryId the id of the gallery opened
     */
    void setGalleryId(String galleryId);
}
