/*
 * Adds swipe-to-dismiss to RecyclerView rows by watching touch events before the list handles
 * them. A touch-down binds the touched row and asks the SwipeListener whether it may be swiped.
 * Moves slide and fade it once the drag is mostly horizontal. On release the row either slides out
 * and the listener is told of the dismissal through a Handler, or it springs back. The row view,
 * start point, velocity tracker and swipe flag are kept in fields between events. A scroll
 * listener pauses detection while the list itself is being dragged.
 */
package elreno.module.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

  private final Handler mHandler;
  /**
   * The slop we use to change which adapter view is being transitioned
   */
  private int mSwipingSlop;
  /**
   * Distance in pixels a move must cover horizontally before it counts as a swipe.
   */
  private int mSlop;
  private int mMinFlingVelocity;
  private int mMaxFlingVelocity;
  private long mAnimationTime;

  private RecyclerView mRecyclerView;

  /**
   * The row's alpha at touch-down. A cancelled swipe restores it, and the fade during a drag never
   * goes above it.
   */
  private float mAlpha;
  private float mFinalDelta;

  /**
   * Any value below 2 makes handleTouchEvent read the list width again, so a list measured at zero
   * width is read once more on the next event.
   */
  private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero
  private SwipeListener mSwipeListener;

  private VelocityTracker mVelocityTracker;
  private float mDownX;
  private float mDownY;
  private boolean mSwiping;
  private boolean mDismissing;

  private List<PendingDismissData> mPendingDismisses = new ArrayList<>();
  private int mDismissAnimationRefCount = 0;

  private View mDownView;
  private int mDownPosition;
  private boolean mPaused;

  public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener listener) {
    ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
    mSlop = vc.getScaledTouchSlop();
    // A fling must reach 16 times the system minimum velocity to count. Slower releases are judged
    // by distance alone.
    mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    mAnimationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

    mRecyclerView = recyclerView;
    mSwipeListener = listener;
    // setOnScrollListener replaces any scroll listener already set on this list. Swipes are paused
    // only while the user drags the list itself, and they resume when it settles or flings.
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //no op
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        SwipeableRecyclerViewTouchListener.this.setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
      }
    });

    mHandler = new Handler();
  }

  /**
   * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
   *
   * @param enabled Whether or not to watch for gestures.
   */
  public void setEnabled(boolean enabled) {
    mPaused = !enabled;
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    // Returning true, which happens only during a recognised swipe move, makes RecyclerView send
    // the rest of the gesture to onTouchEvent and stop scrolling.
    return handleTouchEvent(motionEvent);
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    handleTouchEvent(motionEvent);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    //no op
  }

  private boolean handleTouchEvent(MotionEvent event) {
    if (mViewWidth < 2) {
      mViewWidth = mRecyclerView.getWidth();
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        if (mPaused) {
          return false;
        }
        Rect rect = new Rect();
        int childCount = mRecyclerView.getChildCount();
        int[] listViewCoordinates = new int[2];
        mRecyclerView.getLocationOnScreen(listViewCoordinates);
        // Raw screen coordinates minus the list's screen position give points in the list's own
        // frame, which is the frame getHitRect uses for children.
        int x = (int) event.getRawX() - listViewCoordinates[0];
        int y = (int) event.getRawY() - listViewCoordinates[1];
        View child;
        for (int i = 0; i < childCount; i++) {
          child = mRecyclerView.getChildAt(i);
          child.getHitRect(rect);
          if (rect.contains(x, y)) {
            // A new row is bound only after the last interaction has finished, meaning
            // mViewDismissed was set again. Until then, the row held earlier stays the target even
            // if another row is touched.
            if (mViewDismissed && (mDownView == null || mDownView != child)) {
              mDownView = child;
              mViewDismissed = false;
            }
            break;
          }
        }

        // A row whose position is still sliding out cannot be grabbed again.
        if (mDownView != null && mAnimatingPosition != mRecyclerView.getChildPosition(mDownView)) {
          mAlpha = mDownView.getAlpha();
          mDownX = event.getRawX();
          mDownY = event.getRawY();
          mDownPosition = mRecyclerView.getChildPosition(mDownView);
          // When the listener refuses the row, it is released at once so the next touch-down can
          // bind a different row.
          if (mSwipeListener.canSwipe(mDownPosition)) {
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(event);
          } else {
            setViewInteractionEnabled();
            mDownView = null;
          }
        }
        // Touch-down is never claimed, so taps and list scrolling keep working until a move turns
        // into a swipe.
        return false;
      }

      case MotionEvent.ACTION_UP: {
        if (mVelocityTracker == null) {
          break;
        }

        mFinalDelta = event.getRawX() - mDownX;
        mVelocityTracker.addMovement(event);
        // Units of 1000 give pixels per second, the same unit as the ViewConfiguration fling
        // limits.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocityX = mVelocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissRight = false;
        // A drag past half the width dismisses in the drag's direction; for example, width 1080
        // and a delta of 600 exceeds 540, so the row goes right. Failing that, a fling counts if
        // it is between the limits, more horizontal than vertical, and in the drag's direction: a
        // delta of -200 with a velocity of -3000 dismisses left.
        if (Math.abs(mFinalDelta) > mViewWidth / 2 && mSwiping) {
          dismiss = true;
          dismissRight = mFinalDelta > 0;
        } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity && absVelocityY < absVelocityX && mSwiping) {
          // dismiss only if flinging in the same direction as dragging
          dismiss = (velocityX < 0) == (mFinalDelta < 0);
          dismissRight = mVelocityTracker.getXVelocity() > 0;
        }
        if (dismiss && mDownPosition != mAnimatingPosition && mDownPosition != RecyclerView.NO_POSITION && mDownView != null) {
          // dismiss
          final View downView = mDownView; // mDownView gets null'd before animation ends
          final int downPosition = mDownPosition;
          // Recording mAnimatingPosition makes new touch-downs ignore this row until
          // performDismiss clears it.
          ++mDismissAnimationRefCount;
          mAnimatingPosition = downPosition;
          mDownPosition = RecyclerView.NO_POSITION;
          // The row slides a full list width toward the dismissal side while fading to zero.
          downView.animate()
                  .translationX(dismissRight ? mViewWidth : -mViewWidth)
                  .alpha(0)
                  .setDuration(mAnimationTime)
                  .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                      // If an earlier dismissal is still waiting on the Handler, this one is not
                      // delivered to the listener.
                      if (!mDismissing) {
                        performDismiss(downPosition, downView);
                      }
                    }
                  });
        } else {
          // cancel
          if (mDownView != null) {
            // The row slides back to zero offset and its touch-down alpha, and only then is it
            // released for rebinding.
            mDownView.animate()
                    .translationX(0)
                    .alpha(mAlpha)
                    .setDuration(mAnimationTime)
                    .setListener(new Animator.AnimatorListener() {
                      @Override
                      public void onAnimationStart(Animator animation) {
                        //empty
                      }

                      @Override
                      public void onAnimationEnd(Animator animation) {
                        setViewInteractionEnabled();
                        mDownView = null;
                      }

                      @Override
                      public void onAnimationCancel(Animator animation) {
                        //empty
                      }

                      @Override
                      public void onAnimationRepeat(Animator animation) {
                        //empty
                      }
                    });
          }
        }
        // mDownView is left to the animation callbacks. The cancel path clears it when the slide
        // back ends, and the dismiss path allows rebinding later through performDismiss.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownPosition = RecyclerView.NO_POSITION;
        mSwiping = false;
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        if (mVelocityTracker == null) {
          break;
        }

        if (mDownView != null && mSwiping) {
          // cancel
          mDownView.animate()
                  .translationX(0)
                  .alpha(mAlpha)
                  .setDuration(mAnimationTime)
                  .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                      mDownView = null;
                      setViewInteractionEnabled();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                      //empty
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                      //empty
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                      //empty
                    }
                  });
        }
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        // Unlike ACTION_UP, cancel releases the row and allows rebinding at once, even while the
        // settle animation is still running.
        setViewInteractionEnabled();
        mDownView = null;
        mDownPosition = RecyclerView.NO_POSITION;
        mSwiping = false;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        if (mVelocityTracker == null || mPaused) {
          break;
        }

        mVelocityTracker.addMovement(event);
        float deltaX = event.getRawX() - mDownX;
        float deltaY = event.getRawY() - mDownY;
        // A swipe starts when the horizontal travel passes the slop and the vertical travel is
        // under half of it; for example, slop 24, deltaX 30 and deltaY 10 qualify, since 10 is
        // less than 15.
        if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
          mSwiping = true;
          mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
        }
        if (mSwiping && mDownView != null) {
          // Subtracting the slop stops the row from jumping when the swipe starts; with deltaX 30
          // and slop 24 it sits at 6.
          mDownView.setTranslationX(deltaX - mSwipingSlop);
          // Alpha falls off in a straight line with the distance dragged and is clamped between 0
          // and mAlpha. With mAlpha 1 and width 1000, a drag of 250 gives 0.75.
          mDownView.setAlpha(Math.max(0f, Math.min(mAlpha,
                  mAlpha * (1f - Math.abs(deltaX) / mViewWidth))));
          return true;
        }
        break;
      }
    }
    return false;
  }

  private boolean mViewDismissed = true;

  /**
   * Marks the last interaction as finished so that the next touch-down can bind the touched row.
   */
  private void setViewInteractionEnabled() {
    mViewDismissed = true;
  }

  /**
   * Adapter position of the row currently sliding out, or NO_POSITION when no row is.
   */
  private int mAnimatingPosition = RecyclerView.NO_POSITION;

  /**
   * Works on the row that slid out, which the held row reference may no longer be.
   */
  private void performDismiss(final int dismissPosition, final View dismissView) {
    // mDismissing is set before anything is posted, so animation ends that arrive in the meantime
    // skip their dismissal.
    mDismissing = true;
    if (dismissView == null) {
      return;
    }

    // The listener runs on a later pass of the main loop. The offset reset and the flag clearing
    // are posted again, so they run after the listener returns and after any work it queued.
    mHandler.post(() -> {
      mSwipeListener.onDismissedBySwipe(mRecyclerView, dismissPosition);
      mHandler.post(() -> {
        setViewInteractionEnabled();
        mDismissing = false;

        dismissView.setTranslationX(0);
      });
    });
    // The animating position is cleared right away rather than when the posted work runs.
    mAnimatingPosition = RecyclerView.NO_POSITION;
  }


  /**
   * Keeps only the position; the view passed to the constructor is not stored.
   */
  class PendingDismissData implements Comparable<PendingDismissData> {
    public int position;

    public PendingDismissData(int position, View view) {
      this.position = position;
    }

    @Override
    public int compareTo(PendingDismissData other) {
      // Sort by descending position
      return other.position - position;
    }
  }

  /**
   * canSwipe is asked at each touch-down for the touched position. onDismissedBySwipe is called
   * through the Handler after the slide-out animation ends.
   */
  public interface SwipeListener {
    boolean canSwipe(int position);

    void onDismissedBySwipe(RecyclerView recyclerView, int position);
  }
}
