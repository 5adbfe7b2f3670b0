package elreno.module.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.BaseContent;
import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.fan360.VideoContent;
import com.sportinginnovations.fan360.VideoUrlType;

import java.util.ArrayList;

import elreno.module.main.ElrenoLogger;

/**
 * Opens media: a photo gallery in the photo viewer, a video in the phone's video player, and the
 * intent through which the viewer hands a changed gallery back.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Opens the photo viewer at one photo of a gallery, with the Up arrow to its thumbnails.
     *
     * @param activity the screen to start from, which gets the changed gallery back
     * @param photos   every photo of the gallery
     * @param title    the gallery's title, or null
     * @param index    the photo shown first
     */
    public static void showPhotoGallery(Activity activity, ArrayList<? extends Photo> photos, String title, int index) {
        showPhotoGallery(activity, photos, title, index, false);
    }

    /**
     * Opens the photo viewer at one photo of a gallery.
     *
     * @param activity the screen to start from, which gets the changed gallery back
     * @param photos   every photo of the gallery
     * @param title    the gallery's title, or null
     * @param index    the photo shown first
     * @param hideUp   whether the viewer hides its Up arrow to the gallery's thumbnails
     */
    public static void showPhotoGallery(Activity activity, ArrayList<? extends Photo> photos, String title, int index,
                                        boolean hideUp) {
        activity.startActivityForResult(galleryIntent(activity, photos, title, index)
                .putExtra(MediaPhotoViewActivity.HIDE_UP, hideUp), 0);
    }

    /**
     * Opens the photo viewer at one photo of a gallery, with the Up arrow to its thumbnails.
     *
     * @param fragment the fragment to start from, which gets the changed gallery back
     * @param photos   every photo of the gallery
     * @param title    the gallery's title, or null
     * @param index    the photo shown first
     */
    public static void showPhotoGallery(Fragment fragment, ArrayList<? extends Photo> photos, String title, int index) {
        fragment.startActivityForResult(galleryIntent(fragment.requireContext(), photos, title, index), 0);
    }

    private static Intent galleryIntent(Context context, ArrayList<? extends Photo> photos,
                                        String title, int index) {
        return new Intent(context, MediaPhotoViewActivity.class)
                .putParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS, photos)
                .putExtra(MediaPhotoViewActivity.GALLERY_TITLE, title)
                .putExtra(MediaPhotoViewActivity.CURRENT_INDEX, index);
    }

    /**
     * Plays a video content in the phone's video player; a content without an Android video
     * address shows an error.
     *
     * @param activity the screen to start from
     * @param content  the content to show
     */
    public static void showMediaContent(Activity activity, BaseContent content) {
        String url = content instanceof VideoContent && ((VideoContent) content).videoUrl != null
                ? ((VideoContent) content).videoUrl.get(VideoUrlType.ANDROID) : null;
        if (TextUtils.isEmpty(url)) {
            ElrenoLogger.showOopsError(activity);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
    }

    /**
     * @param photos the gallery's photos now, or null when the whole gallery is gone
     * @return the result intent that hands the gallery back to the screen that opened the viewer
     */
    public static Intent generateGalleryUpdateIntent(ArrayList<Photo> photos) {
        return new Intent().putParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS, photos);
    }
}
