package elreno.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sportinginnovations.elreno.fan360.common.Asset;

import elreno.ElrenoConfig;
import elreno.util.imageLoader.ImageLoaderWrapper;

/**
 * An image view that shows a Fan360 asset, loaded in the background through the app's image
 * loader; the placeholder image shows when it cannot be loaded.
 */
public class SimpleAssetImageView extends AppCompatImageView {

    private boolean mRetainImage;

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
     * Loads the asset's image into the view, replacing the load of an earlier one.
     *
     * @param asset the image on Fan360
     */
    public void loadAsset(Asset asset) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(!mRetainImage)
                .showImageOnFail(ElrenoConfig.placeholderImage(getContext()))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderWrapper.getLoader(getContext())
                .displayImage(ImageLoaderWrapper.getAssetUrl(getContext(), asset), this, options);
    }

    /**
     * Loads the image of the asset with this id.
     *
     * @param assetId the id of the image on Fan360
     */
    public void loadAsset(String assetId) {
        Asset asset = new Asset();
        asset.id = assetId;
        loadAsset(asset);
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
        setImageDrawable(null);
    }
}
