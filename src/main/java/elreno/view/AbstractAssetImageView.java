package elreno.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.sportinginnovations.elreno.fan360.common.Asset;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elreno.setting.ElrenoSettings;

/**
 * Base of the image views that show a Fan360 asset: the image is loaded in the background from the
 * asset's external link, or from the Fan360 content host by the asset's id, while the default
 * image (or, when retained, the image shown before) stays in its place.
 */
public abstract class AbstractAssetImageView extends AppCompatImageView {

    private static final String TAG = "AssetImageView";

    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);

    private int mDefaultImage;
    private boolean mRetainImage;
    /** The address of the image shown or being loaded, or null. */
    private String mUrl;
    private ImageLoadingListener mLoadingListener;

    public AbstractAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param defaultImage the drawable shown while no asset image is, such as a placeholder
     */
    public void setDefaultImage(int defaultImage) {
        mDefaultImage = defaultImage;
        if (mUrl == null) {
            setImageResource(defaultImage);
        }
    }

    /**
     * @param retainImage whether the image shown stays until the next one has loaded, rather than
     *                    giving way to the default image at once
     */
    public void setRetainImage(boolean retainImage) {
        mRetainImage = retainImage;
    }

    /**
     * Shows the asset's image once it has loaded; an asset already shown is not loaded again.
     *
     * @param asset the asset, or null for the default image
     */
    public void loadAsset(Asset asset) {
        loadExternalAsset(urlOf(asset));
    }

    /**
     * Shows the image at the address once it has loaded; an image already shown is not loaded
     * again.
     *
     * @param url the image's address, or null for the default image
     */
    public void loadExternalAsset(String url) {
        if (url != null && url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        if (url == null || !mRetainImage) {
            setImageResource(mDefaultImage);
        }
        if (url != null) {
            sLoader.execute(() -> {
                Bitmap bitmap = fetch(url);
                post(() -> {
                    if (bitmap != null && url.equals(mUrl)) {
                        setImageBitmap(bitmap);
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingComplete(url, this, bitmap);
                        }
                    }
                });
            });
        }
    }

    /**
     * @param listener told of each image that has loaded and shows
     */
    public void setImageLoadingListener(ImageLoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Empties the view; an image still loading is not shown.
     */
    public void clearImageDrawable() {
        mUrl = null;
        setImageDrawable(null);
    }

    /**
     * Lets a tap open the image shown in the device's image viewer, full screen.
     */
    public void allowFullscreenImage() {
        setOnClickListener(view -> {
            if (mUrl != null) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
            }
        });
    }

    private String urlOf(Asset asset) {
        if (asset == null) {
            return null;
        }
        if (!TextUtils.isEmpty(asset.externalLink)) {
            return asset.externalLink;
        }
        return TextUtils.isEmpty(asset.id) ? null
                : ElrenoSettings.INSTANCE.getFan360ContentURL(getContext()) + asset.id;
    }

    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "Image not loaded: " + url, e);
            return null;
        }
    }
}
