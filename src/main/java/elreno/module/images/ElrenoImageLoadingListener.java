package elreno.module.images;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import elreno.module.main.ElrenoLogger;

/**
 * Follows the loads of an image view (SimpleAssetImageView.setImageLoadingListener); an image that
 * cannot be loaded is logged with its reason.
 */
public class ElrenoImageLoadingListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ElrenoLogger.logEvent("Image " + imageUri + " not loaded: " + failReason.getType());
    }
}
