package elreno.util.imageLoader;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sportinginnovations.elreno.fan360.common.Asset;

import elreno.setting.ElrenoSettings;

/**
 * The image loading that the app's image views share: one Universal Image Loader, set up on first
 * use, with its memory cache and its disk cache in the app's cache folder, and the addresses of
 * Fan360's assets on the content host.
 */
public final class ImageLoaderWrapper {

    private ImageLoaderWrapper() {
    }

    /**
     * @param context a context of the app
     * @return the app's image loader
     */
    public static synchronized ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
        return loader;
    }

    /**
     * @param context a context of the app
     * @param asset   an image on Fan360
     * @return its external link, or its address on the content host
     */
    public static String getAssetUrl(Context context, Asset asset) {
        return !TextUtils.isEmpty(asset.externalLink) ? asset.externalLink
                : ElrenoSettings.INSTANCE.getFan360ContentURL(context) + "assets/" + asset.id;
    }
}
