package elreno.module.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.sportinginnovations.elreno.core.R;

import elreno.OS;
import elreno.ElrenoConfig;

/**
 * Extensions of {@link BaseScrollActionBarObserver} that has scroll listening
 * the alter the color of the Action bar icon depending on the color of the action bar
 */
public abstract class ColorAwareActionBarObserver extends BaseScrollActionBarObserver {
  /**
   * Minimum contrast ratio, as computed by ColorUtils.calculateContrast, that the up icon must
   * have against the action bar background.
   */
  public static final float MIN_CONTRAST = 2.5f;

  private int mUpOriginalColor, mUpTranslateColor;
  private int mFullActionBarElevation;
  private Drawable mDrawable, mUpDrawable;

  /**
   * This constructor reads nothing from the theme, so the colors stay 0, the drawables stay null
   * and getDrawable() returns null.
   */
  public ColorAwareActionBarObserver(ActionBar actionBar) {
    super(actionBar);
  }

  /**
   * Gets the original color, background, and states from the action bar (XML) and creates an up icon
   * color that is more readable against the background.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public ColorAwareActionBarObserver(ActionBar actionBar, boolean hasRv) {
    super(actionBar, hasRv);

    // The bar starts flat. mFullActionBarElevation holds the elevation that subclasses restore
    // once the bar becomes solid.
    actionBar.setElevation(0f);

    final Context context = actionBar.getThemedContext();
    // Without a themed context every field keeps its default: colors 0, drawables null.
    if (context == null) return;

    final Resources resources = context.getResources();

    mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground(actionBar.getThemedContext()));
    mFullActionBarElevation = resources.getDimensionPixelSize(R.dimen.half_view_margin);


    final Resources.Theme theme = context.getTheme();
    if (OS.hasLollipopLevel21()) {
      mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground(actionBar.getThemedContext()), theme);
    } else {
      mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground(actionBar.getThemedContext()));
    }
    // mutate() gives this instance its own state, so later alpha changes do not show up in other
    // users of the same drawable resource.
    mDrawable = mDrawable.mutate();

    // GET THE ACTION BAR UP ICON
    TypedValue typedValue = new TypedValue();
    // Stays 0 when colorControlNormal does not resolve, and the contrast check below then runs
    // against 0.
    int colorAccent = 0;

    if (theme.resolveAttribute(R.attr.homeAsUpIndicator, typedValue, true)) {
      if (OS.hasLollipopLevel21()) {
        mUpDrawable = resources.getDrawable(typedValue.resourceId, theme);
      } else {
        mUpDrawable = ContextCompat.getDrawable(context, typedValue.resourceId);
      }

      // From here down tints the icon
      if (theme.resolveAttribute(R.attr.colorControlNormal, typedValue, true)) {
        // A theme that gives the color as a literal value has no resource to look up.
        if (typedValue.resourceId == 0) {
          colorAccent = typedValue.data;
        } else if (OS.hasMarshmallowLevel23()) {
          colorAccent = context.getResources().getColor(typedValue.resourceId, theme);
        } else {
          colorAccent = context.getResources().getColor(typedValue.resourceId);
        }
        mUpDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
      }
      mUpOriginalColor = colorAccent;

      int backgroundColor;

      //check to see if the colors work; and if not, then fix
      if (mDrawable != null && mDrawable instanceof ColorDrawable) {

        backgroundColor = ((ColorDrawable) mDrawable).getColor();
        // Make sure this background color isn't translucent
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
      } else if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
        // Bitmap backgrounds are reduced to their averaged color, made opaque like the color above.
        backgroundColor = ColorUtils.setAlphaComponent(getDominantColor(((BitmapDrawable) mDrawable).getBitmap()), 255);
      } else {
        // With any other kind of background the up indicator is never replaced and
        // mUpTranslateColor stays 0.
        return;
      }

      // Only fix colors if the contrast is below the minimum ( 2.5 )
      // IF NECESSARY ADJUST THE COLORS
      if (ColorUtils.calculateContrast(mUpOriginalColor, backgroundColor) < MIN_CONTRAST) {
        // calculateMinimumAlpha returns -1 when even fully opaque white cannot reach MIN_CONTRAST.
        // In that case black is tried.
        int whiteAlpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, backgroundColor, MIN_CONTRAST);
        if (whiteAlpha == -1) {
          whiteAlpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, backgroundColor, MIN_CONTRAST);
          mUpTranslateColor = ColorUtils.setAlphaComponent(Color.BLACK, whiteAlpha);
        } else {
          mUpTranslateColor = ColorUtils.setAlphaComponent(Color.WHITE, whiteAlpha);
        }
      } else {
        // Contrast is already enough, so the icon keeps its themed color in both states.
        mUpTranslateColor = mUpOriginalColor;
      }

      actionBar.setHomeAsUpIndicator(mUpDrawable);
    }
  }

  /**
   * Scales to 1x1 with filtering, so the single pixel is a blend of the whole image. The scaled
   * copy is recycled before returning.
   */
  public static int getDominantColor(Bitmap bitmap) {
    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
    final int color = newBitmap.getPixel(0, 0);
    newBitmap.recycle();
    return color;
  }

  public int getUpOriginalColor() {
    return mUpOriginalColor;
  }

  public int getUpTranslateColor() {
    return mUpTranslateColor;
  }

  public int getFullActionBarElevation() {
    return mFullActionBarElevation;
  }

  public Drawable getDrawable() {
    return mDrawable;
  }

  /**
   * Does nothing when no homeAsUpIndicator was resolved.
   */
  protected void setUpIconColor(int color) {
    if (mUpDrawable != null) {
      mUpDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
  }
}
