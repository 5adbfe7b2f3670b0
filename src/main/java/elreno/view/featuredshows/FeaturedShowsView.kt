/*
 * A horizontally scrolling row of featured show cards, each 40% of the row's width. init drops
 * shows with invalid data and stores the filtered list back in the descriptor. It then creates a
 * FeaturedShowsAdapter on the first call and submits new lists to that adapter afterwards.
 */
package elreno.view.featuredshows

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearSnapHelper

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.ShowDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FeaturedShowsDescriptor

import elreno.manager.FirebaseAnalyticsManager
import elreno.view.described.HorizontalScrollingWidget
import elreno.view.layoutmanager.PercentageBasedWidthLayoutManager

class FeaturedShowsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HorizontalScrollingWidget<FeaturedShowsDescriptor>(context, attrs, defStyleAttr) {

    override fun getLayoutManager(context: Context) = PercentageBasedWidthLayoutManager(.4, context)

    override fun init(contentDescriptor: FeaturedShowsDescriptor?) {
        val currentDescriptor = mDescriptor
        // This skips all rework when the same or an equal descriptor arrives again. An invalid new
        // descriptor is still stored below, but the current list stays on screen.
        if (currentDescriptor != null && currentDescriptor == contentDescriptor) {
            return
        }

        mDescriptor = contentDescriptor
        if (mDescriptor.hasValidData()) {
            setUpHeader(mDescriptor)

            val shows = mDescriptor.shows
            val validShows = mutableListOf<ShowDescriptor>()
            shows.forEach {
                if (it.hasValidData()) {
                    validShows.add(it)
                }
            }
            // This changes the caller's descriptor, so later equality checks compare against the
            // filtered list.
            mDescriptor.shows = validShows

            showDescribedView()

            // Attaching LinearSnapHelper sets the fling listener, and attaching while one is
            // already set throws, so this check stops repeated init calls from attaching twice.
            if (mRecyclerView.onFlingListener == null)
                LinearSnapHelper().attachToRecyclerView(mRecyclerView)
            if (mRecyclerView.adapter == null)
                mRecyclerView.adapter = FeaturedShowsAdapter(mDescriptor.shows)
            else (mRecyclerView.adapter as FeaturedShowsAdapter).submitList(mDescriptor.shows)
        }
    }

    override fun sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(context).sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe), null)
    }

    override fun sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(context).sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe_end), null)
    }
}
