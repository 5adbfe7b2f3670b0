package elreno.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import elreno.module.images.ElrenoImageLoadingListener
import elreno.view.aspectRatio.AspectRatioImageView

/**
 * ImageView that is constrained by width but has a dynamic height so that the aspect ratio of this view
 * always matches the aspect ratio of the image drawable contained within it.
 *
 * Note: This requires the image to be set using the ElrenoImageLoader so for now it is best used with
 * caution.
 */
class FixedWidthImageView: AspectRatioImageView {

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
    // Every image loaded through the loader's listener resets the aspect ratio to match that
    // image.
    setImageLoadingListener(createImageLoadingListener())
    allowFullscreenImage()
  }

  // Scale type changes are ignored because the view is explicitly constrained
  // by width and its ratio is dynamic.
  override fun setScaleType(scaleType: ImageView.ScaleType) { }

  private fun createImageLoadingListener(): ElrenoImageLoadingListener {
    return object : ElrenoImageLoadingListener() {
      override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap?) {
        loadedImage?.let {
          // Width over height as a float. For example, 1200x800 gives 1.5, where integer division
          // would give 1. A null bitmap leaves the previous ratio in place.
          setAspectRatio(it.width / it.height.toFloat())
        }
      }
    }
  }
}
