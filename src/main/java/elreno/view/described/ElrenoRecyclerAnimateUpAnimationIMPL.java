/*
 * Animates RecyclerView item views sliding into place from an 80dp offset as they attach, and the
 * adapter calls it from its attach and detach hooks. For 300ms after the first attach, views
 * either appear in a staggered cascade (20ms per adapter position) or are only recorded as already
 * seen, depending on mStaggerInitial. After that window, each newly attached view whose position
 * is higher than any seen so far slides in at once. Detaching a view cancels its animation.
 */
package elreno.view.described;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.Arrays;
import java.util.List;

import elreno.view.EndPageView;
import elreno.view.ElrenoAdapterAnimation;

public class ElrenoRecyclerAnimateUpAnimationIMPL implements ElrenoAdapterAnimation {
    /**
     * Matched by exact runtime class through Class.equals, so subclasses of these views still
     * animate.
     */
    private static List<Class<? extends DescribedView<? extends ViewDescriptor>>> BLACKLISTED_CLASSES = Arrays.asList(SimpleDataRowView.class,
            EndPageView.class);
    private static final int INITIAL_ANIM_DELAY = 300;
    private static final int ANIMATE_TIME = 225;
    private static final int ANIMATE_DISTANCE_DP = 80;
    private static final int VIEW_ANIM_DELAY = 20;

    private boolean mAnimateNewViews;
    private boolean mStaggerInitial = true;
    private int mAnimateDistance;
    private int mOrientation = RecyclerView.VERTICAL;
    /**
     * Highest adapter position animated or recorded so far. Only larger positions animate, so
     * views that come back when scrolling backwards appear without motion.
     */
    private int mLastPosition = 0;
    private Handler mHandler = new Handler();


    public ElrenoRecyclerAnimateUpAnimationIMPL(Context context) {
        this(context, RecyclerView.VERTICAL, true);
    }

    public ElrenoRecyclerAnimateUpAnimationIMPL(Context context, int orientation, boolean staggerInitial) {
        mOrientation = orientation;
        mStaggerInitial = staggerInitial;

        // Converts dp to pixels for this display; at density 2.0 the 80dp becomes 160px.
        mAnimateDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANIMATE_DISTANCE_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (!mAnimateNewViews) {
            // Every attach during the initial window posts another task. The first of them to run,
            // 300ms after the first attach, makes every later attach animate immediately.
            mHandler.postDelayed(() -> mAnimateNewViews = true, INITIAL_ANIM_DELAY);
        }

        if (mAnimateNewViews) {
            startAnimation(holder, position);
        } else if (mStaggerInitial) {
            // Kept hidden until its turn in the cascade. Position 5 reappears and animates after
            // 100ms, and position 0 reappears at once.
            holder.itemView.setVisibility(View.GONE);
            mHandler.postDelayed(() -> {
                holder.itemView.setVisibility(View.VISIBLE);
                startAnimation(holder, position);
            }, position * VIEW_ANIM_DELAY);
        } else {
            // Without staggering, initial views are only recorded, so they appear at rest and
            // later attaches need a greater position to animate.
            mLastPosition = position;
        }
    }

    private void startAnimation(RecyclerView.ViewHolder holder, int position) {
        // With mLastPosition starting at 0, position 0 never animates.
        if (position > mLastPosition) {
            View view = holder.itemView;

            if (!BLACKLISTED_CLASSES.contains(view.getClass())) {
                // Horizontal lists start the view mAnimateDistance to the right and vertical lists
                // start it the same distance below; both translate back to 0.
                int fromX = mOrientation == RecyclerView.HORIZONTAL ? mAnimateDistance : 0;
                int fromY = mOrientation == RecyclerView.VERTICAL ? mAnimateDistance : 0;
                TranslateAnimation animation = new TranslateAnimation(fromX, 0, fromY, 0);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(ANIMATE_TIME);

                view.startAnimation(animation);
            }
            // Recorded even for blacklisted views, so they still raise the threshold for the views
            // after them.
            mLastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Cancels any running slide, so a recycled holder does not carry a half-finished
        // translation into its next attach.
        holder.itemView.clearAnimation();
    }
}
