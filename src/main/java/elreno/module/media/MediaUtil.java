package elreno.module.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.elreno.fan360.fancam.FanCamGalleryEntry;
import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.fan360.PhotoContent;
import com.sportinginnovations.fan360.VideoContent;
import com.sportinginnovations.fan360.VideoUrlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens media: a gallery's photo and a video, each in the viewer that the device offers for its
 * address.
 */
public final class MediaUtil {

    /**
     * The extra of a gallery's photos left after the fan's changes.
     */
    private static final String PHOTOS = "photos";

    private MediaUtil() {
    }

    /**
     * Opens the gallery at a photo, from a fragment.
     */
    public static void showPhotoGallery(Fragment fragment, ArrayList<? extends Photo> photos, String title, int position) {
        showPhotoGallery(fragment.requireActivity(), photos, title, position);
    }

    /**
     * Opens the gallery at a photo.
     */
    public static void showPhotoGallery(Activity activity, ArrayList<? extends Photo> photos, String title, int position) {
        showPhotoGallery(activity, photos, title, position, false);
    }

    /**
     * Opens the gallery at a photo.
     *
     * @param photos   the gallery's photos
     * @param title    the gallery's title, or null
     * @param position the photo shown first
     * @param external whether the photos are from outside Fan360, such as a tweet's
     */
    public static void showPhotoGallery(Activity activity, ArrayList<? extends Photo> photos, String title,
                                        int position, boolean external) {
        Photo photo = photos.get(position);
        String url = photo instanceof PhotoContent ? ((PhotoContent) photo).externalUrl
                : ((FanCamGalleryEntry) photo).thumbnailUrl;
        view(activity, url);
    }

    /**
     * Plays a video content's Android address.
     */
    public static void showMediaContent(Activity activity, VideoContent content) {
        view(activity, content.videoUrl.get(VideoUrlType.ANDROID));
    }

    /**
     * @param photos a gallery's photos after the fan's changes, or null when it has none left
     * @return the result that tells the gallery's screen about them
     */
    public static Intent generateGalleryUpdateIntent(List<? extends Photo> photos) {
        return new Intent().putParcelableArrayListExtra(PHOTOS, photos == null ? new ArrayList<>() : new ArrayList<>(photos));
    }

    private static void view(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
