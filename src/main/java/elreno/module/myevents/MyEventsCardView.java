/*
 * Shows one fan camera gallery as a card with a bold title, a date and up to three thumbnails,
 * taking its data from the base card's getData. Tapping the card or a thumbnail goes through
 * photoClicked, which copies every gallery entry, logs an analytics event and opens a full photo
 * gallery at the tapped index. The viewer opens through the target fragment when one was given,
 * and through the hosting Activity otherwise. Every new data object is accepted and triggers an
 * update.
 */
package elreno.module.myevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.fancam.FanCamGallery;
import com.sportinginnovations.elreno.fan360.fancam.FanCamGalleryEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.media.MediaUtil;
import elreno.module.profile.GalleryHelper;
import elreno.util.LocalizedStringUtil;
import elreno.view.googleCard.BaseGalleryCard;

@Deprecated
public class MyEventsCardView extends BaseGalleryCard<FanCamGallery> {


    /**
     * Null unless the fragment constructor was used, and decides whether the gallery viewer is
     * opened from a fragment or from the Activity context.
     */
    private Fragment mTargetFragment;

    public MyEventsCardView(Fragment targetFragment, Context context) {
        // The full base setup runs first, so the fragment is only stored after the card has been
        // built.
        this(context);
        mTargetFragment = targetFragment;
    }

    public MyEventsCardView(Context context) {
        this(context, null);
    }


    public MyEventsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyEventsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mGalleryTitle is inherited from the base card, so these styles apply after the base
        // constructor has created it.
        mGalleryTitle.setTextSize(18f);
        mGalleryTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    @Override
    protected String getAssetId(int position) {
        // Not used
        return null;
    }


    @Override
    protected String getGalleryTitle() {
        FanCamGallery gallery = getData();
        if (gallery != null) {
            Map<String, String> name = gallery.name;
            if (name != null && !name.isEmpty()) {
                // Returns null instead of a localized string when the name map is missing or
                // empty.
                return LocalizedStringUtil.getString(getContext(), gallery.name);
            }
        }
        return null;
    }


    @Override
    protected Date getGalleryTimestamp() {
        FanCamGallery data = getData();
        return data != null ? data.date : null;
    }


    @Override
    protected int getPhotoCount() {
        FanCamGallery fanCamGallery = getData();
        if (fanCamGallery != null) {
            List<FanCamGalleryEntry> entries = fanCamGallery.entries;
            if (entries != null) {
                // At most three thumbnails are shown: a gallery of ten entries reports 3, and one
                // of two entries reports 2.
                return Math.min(entries.size(), 3);
            }
        }
        return 0;
    }


    @Override
    protected Uri getAssetUrl(int position) {
        FanCamGallery fanCamGallery = getData();
        // Thumbnails come from each entry's thumbnailUrl, using the same index range that the
        // photo count allows.
        return fanCamGallery != null && fanCamGallery.entries != null ?
                Uri.parse(fanCamGallery.entries.get(position).thumbnailUrl) : null;
    }


    @Override
    public void onCardClicked() {
        // A tap on the card itself opens the gallery at its first photo.
        photoClicked(0);
    }


    @Override
    protected View.OnClickListener getOnClickListenerForPhoto(int position) {
        return v -> photoClicked(position);
    }


    private void photoClicked(int position) {
        FanCamGallery gallery = getData();
        // Out-of-range positions also stop here: with three entries, position 3 returns without
        // opening anything.
        if (gallery == null || gallery.entries == null || gallery.entries.size() <= position) {
            // Insufficient information for displaying the gallery
            return;
        }

        // create an arraylist of the gallery (needed for gallery view)
        ArrayList<Photo> photos = new ArrayList<>();
        // The whole gallery is passed, not only the three thumbnails, so the viewer can page
        // through every entry starting at the tapped one.
        photos.addAll(gallery.entries);

        FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
        analyticsManager.sendGAEvent(getContext(), R.string.ga_fancam_gallery, ElrenoGACategory.MEDIA, 0);
        if (mTargetFragment != null) {
            MediaUtil.showPhotoGallery(mTargetFragment, photos, LocalizedStringUtil.getString(getContext(), gallery.name),
                    position);
        } else {
            // Without a fragment the context is cast to Activity, so this path needs the card to
            // have been created with an Activity context.
            MediaUtil.showPhotoGallery((Activity) getContext(), photos, LocalizedStringUtil.getString(getContext(),
                    gallery.name), position);
        }
        // Lets a hosting screen that implements GalleryHelper record which gallery was opened.
        if (getContext() != null && getContext() instanceof GalleryHelper) {
            ((GalleryHelper) getContext()).setGalleryId(gallery.id);
        }
    }


    @Override
    protected boolean shouldUpdate(FanCamGallery currentData, FanCamGallery newData) {
        // Any new data, even an equal object, refreshes the card.
        return true;
    }


    @Override
    protected boolean isValidObject(FanCamGallery data) {
        // Every object passed in is accepted as displayable.
        return true;
    }
}
