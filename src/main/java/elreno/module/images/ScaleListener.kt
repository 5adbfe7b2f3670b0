package elreno.module.images

import android.view.ScaleGestureDetector
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min

/**
 * Our ScaleGestureListener for zooming in and out of an image
 *
 * @param mScaleFactor The scale factor to use
 * @param mImageView The image view that will be zoomed in
 */
class ScaleListener(
    private var mScaleFactor: Float,
    private val mImageView: ImageView
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    var mIsZoomed = false

    /**
     * Method that gets triggered whenever the scale gesture is called (pinch motion for example)
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // The detector's factor is relative to the previous event, so it is multiplied in. For
        // example, 2.0 followed by a 1.5 pinch step gives 3.0.
        mScaleFactor *= detector.scaleFactor

        // Don't let the object get too small or too large.
        mScaleFactor = max(1f, min(mScaleFactor, 10.0f))
        mIsZoomed = mScaleFactor > 1f

        mImageView.scaleX = mScaleFactor
        mImageView.scaleY = mScaleFactor

        return true
    }

    /**
     * If the double tap event gets triggered, we will zoom in/out
     */
    fun doubleTapped() {
        // Doubling happens before the branch. When zoomed, the doubled value is discarded and
        // reset to 1; from 1 it gives 2.
        mScaleFactor *= 2f
        if (mIsZoomed) {
            mScaleFactor = 1f
            mIsZoomed = false
        } else {
            mIsZoomed = true
        }

        // Don't let the object get too small or too large.
        mScaleFactor = max(1f, min(mScaleFactor, 10.0f))

        mImageView.animate()
            .scaleX(mScaleFactor)
            .scaleY(mScaleFactor)
            .start()
    }

}
