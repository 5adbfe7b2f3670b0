/*
 * Shows a horizontally scrolling list of actionable events from an ActionableEventListDescriptor,
 * or hides itself when the descriptor has no valid data. init drops events that fail their own
 * validity check. It then either creates the adapter on first load or hands the new list to the
 * existing one, and adds page dots only when more than one event remains. The swipe hooks report
 * to Firebase Analytics under names taken from string resources.
 */
package elreno.view.actionablescoreboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventListDescriptor
import elreno.manager.FirebaseAnalyticsManager
import elreno.view.described.HorizontalScrollingWidget

class ActionableScoreboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollingWidget<ActionableEventListDescriptor>(
    context,
    attrs,
    defStyle
) {
    override fun init(descriptor: ActionableEventListDescriptor) {
        // The comparison uses equals, so passing an equal descriptor again changes nothing; a
        // different one is stored even when it later turns out invalid.
        if (this.mDescriptor != descriptor) {
            this.mDescriptor = descriptor
            headerView?.visibility = View.GONE
            if (this.mDescriptor.hasValidData()) {
                val originalList = this.mDescriptor.events
                val validEvents = ArrayList<ActionableEventDescriptor>()
                for (event in originalList) {
                    if (event.hasValidData()) {
                        validEvents.add(event)
                    }
                }
                // The filtered list replaces the descriptor's events, so the adapter and the dot
                // count below see only valid ones: of three events with one invalid, two are shown
                // and two dots are made.
                this.mDescriptor.events = validEvents

                showDescribedView()

                // Attaching a LinearSnapHelper sets the fling listener, and attaching to a
                // RecyclerView that already has one throws, so repeat calls skip it.
                if (mRecyclerView.onFlingListener == null) {
                    LinearSnapHelper().attachToRecyclerView(mRecyclerView)
                }

                if (mRecyclerView.adapter == null) // initial load, use ActionableScoreboardAdapter
                {
                    mRecyclerView.adapter =
                        ActionableScoreboardAdapter(
                            mDescriptor.events
                        )
                } else // adapter will update the data set
                {
                    val adapter = mRecyclerView.adapter as ActionableScoreboardAdapter
                    adapter.submitList(mDescriptor.events)
                }

                // With a single valid event no dots are made.
                if (mDescriptor.events.size > 1) {
                    initDots(mDescriptor.events.size)
                }
            } else {
                hideDescribedView()
            }
        }
    }

    override fun sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(context)
            .sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe), null)
    }

    override fun sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(context)
            .sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe_end), null)
    }
}
