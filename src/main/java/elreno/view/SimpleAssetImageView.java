package elreno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sportinginnovations.elreno.fan360.common.Asset;

import elreno.ElrenoConfig;
import elreno.util.imageLoader.ImageLoaderWrapper;

/**
 * An image view that shows a Fan360 asset, loaded in the background through the app's image
 * loader; the placeholder image shows when it cannot be loaded.
 */
public class SimpleAssetImageView extends AppCompatImageView {

    private static final int FADE_IN_MILLIS = 300;

    private boolean mRetainImage;
    private int mDefaultImage;
    private boolean mHasResult;
    private ImageLoadingListener mImageLoadingListener;

    public SimpleAssetImageView(Context context) {
        this(context, null);
    }

    public SimpleAssetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param retainImage whether the image shown stays until the next one has loaded, rather
     *                    than the view going blank while it loads
     */
    public void setRetainImage(boolean retainImage) {
        mRetainImage = retainImage;
    }

    /**
     * @param defaultImage the drawable shown while no image is, and when one fails to load
     */
    public void setDefaultImage(int defaultImage) {
        mDefaultImage = defaultImage;
    }

    /**
     * @param listener told of each load of this view, or null
     */
    public void setImageLoadingListener(ImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    /**
     * @return whether the last image asked for has loaded into the view
     */
    public boolean hasResult() {
        return mHasResult;
    }

    /**
     * Loads the asset's image into the view, replacing the load of an earlier one.
     *
     * @param asset the image on Fan360
     */
    public void loadAsset(Asset asset) {
        display(ImageLoaderWrapper.getAssetUrl(getContext(), asset), false);
    }

    /**
     * @param assetId the id of an image on Fan360
     */
    public void loadAsset(String assetId) {
        Asset asset = new Asset();
        asset.id = assetId;
        loadAsset(asset);
    }

    /**
     * @param url the address of an image, or null for the default image
     */
    public void loadExternalAsset(String url) {
        display(url, false);
    }

    /**
     * @param uri    the address of an image
     * @param fadeIn whether the image fades in once loaded
     */
    public void loadExternalAsset(Uri uri, boolean fadeIn) {
        display(uri.toString(), fadeIn);
    }

    private void display(String url, boolean fadeIn) {
        mHasResult = false;
        int fallback = mDefaultImage != 0 ? mDefaultImage : ElrenoConfig.placeholderImage(getContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(!mRetainImage)
                .showImageForEmptyUri(fallback)
                .showImageOnFail(fallback)
                .displayer(fadeIn ? new FadeInBitmapDisplayer(FADE_IN_MILLIS) : new SimpleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderWrapper.getLoader(getContext()).displayImage(url, this, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mHasResult = true;
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }
        });
    }

    /**
     * @param assetId     the id of the image on Fan360
     * @param retainImage whether the image shown stays until this one has loaded
     */
    public void loadAsset(String assetId, boolean retainImage) {
        setRetainImage(retainImage);
        loadAsset(assetId);
    }

    /**
     * Stops a load under way and empties the view.
     */
    public void clearImageDrawable() {
        ImageLoaderWrapper.getLoader(getContext()).cancelDisplayTask(this);
        mHasResult = false;
        setImageDrawable(null);
    }
}
