package kotlinx.android.synthetic.main.full_screen_image

import android.app.Activity
import android.view.View
import com.sportinginnovations.elreno.core.R
import elreno.view.SimpleAssetImageView

// The views of layout full_screen_image, as the Kotlin Android Extensions would give them to a
// screen that shows it; no Android Gradle plugin runs here to generate them.

val Activity.fullScreenImageView: SimpleAssetImageView get() = findViewById(R.id.fullScreenImageView)!!
val Activity.actionShare: View get() = findViewById(R.id.actionShare)!!
val Activity.actionDownload: View get() = findViewById(R.id.actionDownload)!!
val Activity.closeButton: View get() = findViewById(R.id.closeButton)!!
