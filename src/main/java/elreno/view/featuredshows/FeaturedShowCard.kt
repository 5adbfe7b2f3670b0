/*
 * A card that shows one show's image and name, and navigates to that show when tapped. The
 * constructor inflates the card's layout into the view itself. After that, init or update fills
 * the image, the name and the click target from a ShowDescriptor. FeaturedShowsAdapter creates one
 * card for each row.
 */
package elreno.view.featuredshows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.ShowDescriptor

import elreno.util.ViewDescriptorUtils
import elreno.view.UpdatableView
import elreno.view.aspectRatio.AspectRatioImageView
import elreno.view.described.DescribedView

class FeaturedShowCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : DescribedView<ShowDescriptor>(context, attrs, defStyleAttr), UpdatableView<ShowDescriptor> {

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Wrap-content margin params give the card a size before any parent supplies its own;
        // inside the horizontal list the layout manager then sets the width.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutInflater.inflate(R.layout.featured_show_card, this)
    }

    override fun supportsSponsorRibbon(): Boolean {
        return false
    }

    /**
     * A null descriptor is ignored, so the card keeps whatever it showed before.
     */
    override fun init(contentDescriptor: ShowDescriptor?) {
        contentDescriptor?.let {
            showDescribedView()

            findViewById<AspectRatioImageView>(R.id.showImage).loadExternalAsset(it.imageUrl)
            findViewById<AspectRatioImageView>(R.id.showImage).setRetainImage(true)
            findViewById<TextView>(R.id.showName).text = it.showName

            // setOnClickListener replaces the previous listener, so a rebound card navigates to
            // its new show.
            setOnClickListener(ViewDescriptorUtils.generateNavigation(context, it.getNavigableDescriptor()))
        }
    }

    /**
     * Rebinding repeats the full init, even when the descriptor has not changed.
     */
    override fun update(contentDescriptor: ShowDescriptor?) {
        init(contentDescriptor)
    }
}
