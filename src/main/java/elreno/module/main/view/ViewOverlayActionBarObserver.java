package elreno.module.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import elreno.util.ActionBarHelper;

/**
 * An observer that modifies the scroll capabilities of the action bar when there is an overlaying view
 * that has a max offset.  Action bar will be transparent until the offset inset has been scrolled through
 */
public class ViewOverlayActionBarObserver extends  ColorAwareActionBarObserver {
  /**
   * mCurrentHeight adds up every dy, so it stays correct only if every scroll delta reaches
   * onScrolled. mOverlayHeight defaults to 0.
   */
  private int mCurrentHeight = 0, mOverlayHeight;
  private boolean mAnimating;

  public ViewOverlayActionBarObserver(ActionBar actionBar) {
    super(actionBar);
  }

  public ViewOverlayActionBarObserver(ActionBar actionBar, boolean hasRv) {
    super(actionBar, hasRv);

    // The bar starts fully transparent over the overlay, with both the title and the background
    // invisible.
    ActionBarHelper.setTitleColor(actionBar, Color.TRANSPARENT);

    getDrawable().setAlpha(0);
    getActionBar().setBackgroundDrawable(getDrawable());
  }

  /**
   * Sets the overlay height for the action bar.  By default the value will be {@code 0}
   * @param height
   */
  public void setOverlayHeight(int height) {
    mOverlayHeight = height;
  }


  @Override
  public void onScrolled(int dy) {
    super.onScrolled(dy);

    mCurrentHeight += dy;

    final Drawable drawable = getDrawable();

    if (drawable != null) {
      // How far the bar's bottom edge has scrolled past the overlay, floored at 0. With overlay
      // 600 and bar 150, scrolling 300 gives 0 and scrolling 500 gives 50.
      final int max = Math.max(0, mCurrentHeight - mOverlayHeight + getActionBar().getHeight());
      final int startColor = getUpTranslateColor();


      //only want to transition if the action bar isn't no longer animating; we transition when the action
      // bar has transitioned some and we are not animating anymore
      if (max == 0 && drawable.getAlpha() > 0 && !mAnimating) {

        ValueAnimator titleAnimation = null, iconAnimation = null;

        //animate the title color if there is a title
        if (getActionBar().getTitle() != null) {
          // Textview is translateing from the start color to transparent
          titleAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, Color.TRANSPARENT);

          titleAnimation.addUpdateListener(colorAnimation -> ActionBarHelper.setTitleColor(getActionBar(), (Integer) colorAnimation.getAnimatedValue()));
        }
        // Skipped when no translate color was computed (0).
        if (getUpTranslateColor() != 0) {
          iconAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, getUpOriginalColor());

          iconAnimation.addUpdateListener(colorAnimation -> setUpIconColor((Integer) colorAnimation.getAnimatedValue()));
        }

        final AnimatorSet set = new AnimatorSet();

        //animate the background from 255 to 0
        final ObjectAnimator backgroundAnimation = ObjectAnimator.ofInt(drawable, "alpha", 255, 0);
        // Elevation drops from the full value to 0 together with the background fade.
        final ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(getActionBar(), "elevation", getFullActionBarElevation(), 0f);

        final AnimatorSet.Builder builder = set.play(backgroundAnimation);

        builder.with(elevationAnimator);
        if (titleAnimation != null){
          builder.with(titleAnimation);
        }
        if (iconAnimation != null){
          builder.with(iconAnimation);
        }

        set.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            mAnimating = true;
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            mAnimating = false;
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            //no op
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
            //no op
          }
        });

        set.start();
      } else if (max > getActionBar().getHeight()) {
        if (dy < 0) {
          drawable.setAlpha(255);
          getActionBar().setElevation(getFullActionBarElevation());
          ActionBarHelper.setTitleColor(getActionBar(), startColor);
          setUpIconColor(getUpTranslateColor());
        }
      }
    }
  }
}
