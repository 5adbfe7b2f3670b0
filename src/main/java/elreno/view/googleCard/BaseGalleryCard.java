package elreno.view.googleCard;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.common.Asset;

import java.util.Date;

import elreno.util.imageLoader.ImageLoaderWrapper;

/**
 * Card of a photo gallery: its title, its date and a row of its first photos, each opening the
 * gallery at that photo; a tap on the card calls {@link #onCardClicked()}.
 *
 * @param <T> the class of the galleries that it shows
 */
public abstract class BaseGalleryCard<T> extends ElrenoCardView<T> {
    protected final TextView mGalleryTitle;
    private final TextView mGalleryTimestamp;
    private final LinearLayout mGalleryPhotos;

    public BaseGalleryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.base_gallery_card, this);
        mGalleryTitle = findViewById(R.id.galleryTitle);
        mGalleryTimestamp = findViewById(R.id.galleryTimestamp);
        mGalleryPhotos = findViewById(R.id.galleryPhotos);
    }

    /**
     * @param position a photo's position
     * @return the Fan360 id of the photo's image, for a gallery without image addresses
     */
    protected abstract String getAssetId(int position);

    /**
     * @param position a photo's position
     * @return the address of the photo's image, or null to use its asset id
     */
    protected abstract Uri getAssetUrl(int position);

    /**
     * @return the gallery's title, or null
     */
    protected abstract String getGalleryTitle();

    /**
     * @return when the gallery's photos were taken, or null
     */
    protected abstract Date getGalleryTimestamp();

    /**
     * @return how many photos the card shows
     */
    protected abstract int getPhotoCount();

    /**
     * @param position a photo's position
     * @return what a tap on that photo does
     */
    protected abstract View.OnClickListener getOnClickListenerForPhoto(int position);

    /**
     * Gallery cards open their gallery when tapped.
     */
    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Shows the gallery's title, date and photos.
     */
    @Override
    protected void initialize() {
        mGalleryTitle.setText(getGalleryTitle());
        Date timestamp = getGalleryTimestamp();
        mGalleryTimestamp.setText(timestamp == null ? null
                : DateUtils.formatDateTime(getContext(), timestamp.getTime(), DateUtils.FORMAT_SHOW_DATE));
        mGalleryPhotos.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.gallery_card_photo_size);
        for (int i = 0; i < getPhotoCount(); i++) {
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setOnClickListener(getOnClickListenerForPhoto(i));
            mGalleryPhotos.addView(photo, new LinearLayout.LayoutParams(size, size));
            Uri url = getAssetUrl(i);
            Asset asset = new Asset();
            asset.id = getAssetId(i);
            ImageLoaderWrapper.getLoader(getContext()).displayImage(url != null ? url.toString()
                    : ImageLoaderWrapper.getAssetUrl(getContext(), asset), photo);
        }
    }
}
