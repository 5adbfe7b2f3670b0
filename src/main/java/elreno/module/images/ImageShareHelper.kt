package elreno.module.images

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.sportinginnovations.elreno.core.R
import elreno.service.MIMEType
import elreno.util.imageLoader.ImageLoaderWrapper

object ImageShareHelper {
    /**
     * Displays an intent chooser screen allowing the user to share an image from the cache
     *
     * @param context The context to present the chooser under
     * @param url The image cache key used to retrieve the image that will be shared
     */
    fun showImageShareChooser(context: Context, url: String?) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // When the image is not in the disk cache, the stream extra is null, but the chooser is
        // still shown.
        shareIntent.putExtra(Intent.EXTRA_STREAM, getCachedFileUri(context, url))
        shareIntent.type = MIMEType.IMAGE_UNKNOWN.toString()
        // Receiving apps cannot open a FileProvider content URI unless these grants are set on the
        // intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_image_header_text)))
    }

    /**
     * Attempts to retrieve the cached file and converts it to its URI
     *
     * @param context A context to act in
     * @param url The image cache key used to access an image's local reference
     * @return The URI of the cached file for secure content sharing
     */
    private fun getCachedFileUri(context: Context, url: String?): Uri? {
        val imageLoader = ImageLoaderWrapper.getLoader(context)
        val fullSizeImage = imageLoader.diskCache[url]

        return if (fullSizeImage != null) {
            // The authority must match the provider declared for this package. FileProvider throws
            // IllegalArgumentException for files outside its configured paths.
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider",
                fullSizeImage
            )
        } else {
            null
        }
    }
}
