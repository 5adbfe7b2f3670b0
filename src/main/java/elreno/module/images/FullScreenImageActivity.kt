/*
 * Shows one image loaded from an external URL full screen and lets the user pan it, pinch or
 * double-tap through ScaleListener, share it, or save it to the public Downloads folder. Touch
 * events go first to the scale and long-press detectors and then to a manual pan. The pan moves
 * the view by translation and springs back on release unless ScaleListener reports a zoom. Saving
 * takes two steps: the download button asks for the storage permission, and the permission result
 * enqueues a DownloadManager request. A receiver, registered only between onStart and onStop,
 * matches the completion broadcast to the stored request id and shows a toast.
 */
package elreno.module.images

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MASK
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.sportinginnovations.elreno.core.R
import kotlinx.android.synthetic.main.full_screen_image.*
import elreno.module.ElrenoActivity
import elreno.module.main.ElrenoLogger
import elreno.util.PermissionsUtil
import java.io.File

class FullScreenImageActivity : ElrenoActivity() {

    companion object {
        private const val PHOTO_CODE = 6
    }

    /**
     * Empty when the extra is missing, and downloads are skipped in that case.
     */
    private lateinit var mExternalUrl: String
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mScaleListener: ScaleListener

    /**
     * -1 marks that no pointer is tracked. It is set again on up and on cancel.
     */
    private var mActivePointerId = -1
    private var mLastTouchX: Float = 0f
    private var mLastTouchY: Float = 0f
    /**
     * The translation built up since the last spring-back to center.
     */
    private var mPosX = 0f
    private var mPosY = 0f

    /**
     * Null until the loader reports completion, so sharing before that shows the error message.
     */
    private var mImageUri: String? = null
    private val mScaleFactor = 1f
    private var mLongPressDetector: GestureDetector? = null
    private var mDownloadCompleteReceiver: BroadcastReceiver? = null
    private var mDownloadRequestId: Long? = null
    /**
     * Time in milliseconds of the last tap that did not complete a double tap. It is set to 0
     * after a double tap so the next tap cannot pair with it.
     */
    private var mLastTouch: Long = 0

    override fun getContentResourceID() = R.layout.full_screen_image

    override fun parseExtras(args: Bundle?) {
        super.parseExtras(args)
        mExternalUrl = args?.getString("externalUrlKey") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreenImageView.setImageLoadingListener(getListener())
        fullScreenImageView.loadExternalAsset(mExternalUrl)

        // Set the listeners for the scale and pinch
        mScaleListener = ScaleListener(mScaleFactor, fullScreenImageView)
        mScaleGestureDetector = ScaleGestureDetector(this, mScaleListener)
        // A long press shares the image, the same as the share button.
        mLongPressDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent?) {
                super.onLongPress(e)
                shareClicked()
            }
        })
        actionShare.setOnClickListener { shareClicked() }
        actionDownload.setOnClickListener { downloadClicked() }
        closeButton.setOnClickListener { closeClicked() }
    }

    private fun getListener(): ElrenoImageLoadingListener {
        return object : ElrenoImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                super.onLoadingComplete(imageUri, view, loadedImage)
                mImageUri = imageUri
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mDownloadCompleteReceiver = createReceiver()
        registerReceiver(mDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart. A download that finishes while the activity is
        // stopped gives no toast, and mDownloadRequestId stays set.
        unregisterReceiver(mDownloadCompleteReceiver)
        mDownloadCompleteReceiver = null
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Both detectors see every event before the pan logic, which checks the scale
            // detector's isInProgress to stay idle during a pinch.
            mScaleGestureDetector.onTouchEvent(ev)
            mLongPressDetector?.onTouchEvent(ev)

            // ACTION_MASK removes the pointer index bits. Secondary-pointer down and up actions
            // then match no branch and are ignored.
            when (ev.action and ACTION_MASK) {
                ACTION_DOWN -> {
                    var doubleTapped = false
                    if (!mScaleGestureDetector.isInProgress) {
                        val x = ev.x
                        val y = ev.y
                        mLastTouchX = x
                        mLastTouchY = y
                        mActivePointerId = ev.getPointerId(0)
                        fullScreenImageView.clearAnimation()
                        val newTouch = System.currentTimeMillis()
                        // Example: taps at 1000 and 1400 ms are 400 ms apart, so the second counts
                        // as a double tap and mLastTouch resets to 0. A third tap at 1700 then
                        // starts a new pair.
                        if (newTouch - mLastTouch < 500) {
                            mScaleListener.doubleTapped()
                            mLastTouch = 0
                            doubleTapped = true
                        }
                    }
                    if (!doubleTapped) {
                        mLastTouch = System.currentTimeMillis()
                    }
                }
                ACTION_MOVE -> {
                    if (!mScaleGestureDetector.isInProgress) {
                        // The index is looked up on each move because a pointer's index can change
                        // when other pointers go down or up.
                        val pointerIndex = ev.findPointerIndex(mActivePointerId)
                        if (pointerIndex >= 0) {
                            val x = ev.getX(pointerIndex)
                            val y = ev.getY(pointerIndex)

                            // Deltas are measured from the previous event, so moving from x 100 to
                            // 130 and then to 150 adds 30 and then 20 to mPosX.
                            val dX = x - mLastTouchX
                            val dY = y - mLastTouchY

                            mPosX += dX
                            mPosY += dY

                            fullScreenImageView.invalidate()

                            mLastTouchX = x
                            mLastTouchY = y
                            fullScreenImageView.translationX = mPosX
                            fullScreenImageView.translationY = mPosY
                        }
                    }
                }
                ACTION_UP -> {
                    mActivePointerId = -1
                    // When not zoomed, the offset resets and the view animates back to center.
                    // When zoomed, the offset is kept and the next drag continues from it.
                    if (!mScaleListener.mIsZoomed) {
                        mPosX = 0f
                        mPosY = 0f
                        fullScreenImageView.animate().translationX(0f).translationY(0f).start()
                    }
                }
                ACTION_CANCEL -> {
                    mActivePointerId = -1
                    if (!mScaleListener.mIsZoomed) {
                        mPosX = 0f
                        mPosY = 0f
                        fullScreenImageView.animate().translationX(0f).translationY(0f).start()
                    }
                }
            }

            // Every non-null event is consumed.
            return true
        }
        return false
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, results: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, results)
        if (requestCode == PHOTO_CODE) {
            // permissions and results are parallel arrays, so each name is paired with the grant
            // result at the same index.
            val allowed = permissions.filterIndexed { index, value ->
                value == Manifest.permission.WRITE_EXTERNAL_STORAGE && results[index] == PackageManager.PERMISSION_GRANTED
            }
            if (allowed.any() && !TextUtils.isEmpty(mExternalUrl)) {
                val uri = Uri.parse(mExternalUrl)
                val request = DownloadManager.Request(uri)

                // The URL path becomes the file path under Downloads; for example, /media/a.jpg is
                // saved as media/a.jpg inside Downloads.
                val name = uri.path
                // A path that resolves outside Downloads, or to Downloads itself, shows the error
                // and enqueues nothing.
                if (name == null || !isInsideDownloads(name)) {
                    ElrenoLogger.showOopsError(this)
                    return
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                val manager = ContextCompat.getSystemService(this, DownloadManager::class.java)
                // The id is kept so the receiver can pick this download's completion out of all
                // such broadcasts. If no DownloadManager is returned, the id becomes null.
                mDownloadRequestId = manager?.enqueue(request)
            }
        }
    }

    private fun isInsideDownloads(subPath: String): Boolean {
        // canonicalFile resolves ".." segments and links on both sides, so a path like /../x
        // resolves to the parent of Downloads and fails the prefix test.
        val base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canonicalFile
        val target = File(base, subPath).canonicalFile
        // Adding the separator makes both Downloads itself and a sibling folder such as Downloads2
        // fail the test.
        return target.path.startsWith(base.path + File.separator)
    }

    private fun createReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // With no pending request, every broadcast is ignored.
                val downloadId: Long = mDownloadRequestId ?: return
                val extraDownloadId: Any? = intent?.extras?.get(DownloadManager.EXTRA_DOWNLOAD_ID)
                // The extra is compared as a boxed value, so it matches only when it holds a Long
                // equal to the stored id. The id is then cleared, so a repeated broadcast shows no
                // second toast.
                if (downloadId == extraDownloadId) {
                    Toast.makeText(context, R.string.image_saved_toast, Toast.LENGTH_SHORT).show()
                    mDownloadRequestId = null
                }
            }
        }
    }

    private fun shareClicked() {
        mImageUri?.let { ImageShareHelper.showImageShareChooser(this, it) }
                ?: ElrenoLogger.showOopsError(this)
    }

    private fun downloadClicked() {
        // PHOTO_CODE links the permission answer back to onRequestPermissionsResult, which is
        // where the download is enqueued.
        PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.save_image_request_permission_message, PHOTO_CODE)
    }

    private fun closeClicked() {
        onBackPressed()
    }
}
