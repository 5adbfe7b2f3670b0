package elreno.module.images;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The app's listener of image loads: a subclass overrides the steps of a load that it follows,
 * such as its completion with the image loaded.
 */
public class ElrenoImageLoadingListener extends SimpleImageLoadingListener {
}
