/*
 * Draws a sports-field image and overlays marker bitmaps at points given as percentages of that
 * image. Callers queue groups of points with addPoints. Each group carries a marker bitmap from
 * getBitmapForType and an optional tint. onDraw first works out where the image actually landed
 * inside the view and stores that as scale and offset fields, and drawPoint uses those fields to
 * place each marker. Subclasses supply the images, the aspect ratio and the marker bitmaps, and
 * onMeasure uses the ratio to size the view when one side wraps content.
 */
package elreno.module.stats.core.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sportinginnovations.fan360.ParticipantStatMetadata;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.domain.TeamType;
import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.core.domain.ThingToDraw;

public abstract class BaseStatsMap<T extends ParticipantStatMetadata, S extends Enum<?>> extends AppCompatImageView {

    public interface OnTeamSelectedListener {
        void onTeamSelected(TeamType teamType);
    }

    public interface OnPlayerSelectedListener {
        void onPlayerSelected(Player player, TeamType teamType);
    }

    /**
     * Minimum padding in pixels, read once from resources; onMeasure applies one of them on every
     * measure pass to match the current orientation.
     */
    private final int mPortraitPadding, mLandscapePadding;
    /**
     * Percent-to-pixel mapping, refreshed by each onDraw before any marker is drawn; these stay
     * zero until the first draw and are never updated in edit mode.
     */
    private float mYScale, mYOffset, mXScale, mXOffset;
    /**
     * Shared by every marker drawn in onDraw; setColor replaces its color filter.
     */
    private Paint mPaint = new Paint();

    public BaseStatsMap(Context context) {
        this(context, null);
    }

    public BaseStatsMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStatsMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setDrawingCacheEnabled(true);
        mPortraitPadding = getResources().getDimensionPixelOffset(R.dimen.stats_map_min_portrait_padding);
        mLandscapePadding = getResources().getDimensionPixelOffset(R.dimen.stats_map_min_landscape_padding);
        setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Orientation is checked only here, so the background and line images stay fixed for the
        // life of this view, while padding follows the orientation on each measure.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initOrientationLandscape();
        } else {
            initOrientationPortrait();
        }
    }

    /**
     * Neither addPoints overload calls invalidate, so new markers appear on the next redraw; clear
     * triggers that redraw itself.
     */
    public void addPoints(BucketedTouchWrapper<T, S> wrapper) {
        ThingToDraw<T> thingToDraw = new ThingToDraw<>();
        thingToDraw.points = wrapper.getPoints();
        thingToDraw.color = wrapper.getColor();
        thingToDraw.bitmap = getBitmapForType(wrapper.getType());
        addThingToDraw(thingToDraw);
    }

    public void addPoints(List<T> points, S type, int color) {
        ThingToDraw<T> thingToDraw = new ThingToDraw<>();
        thingToDraw.points = points;
        thingToDraw.color = color;
        thingToDraw.bitmap = getBitmapForType(type);
        addThingToDraw(thingToDraw);
    }

    public void clear() {
        thingsToDraw.clear();
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // The mapped rect is the drawable's intrinsic bounds after the FIT_CENTER image matrix,
        // relative to the padded content area. Example: an image fitted to 800x400 at left 40, top
        // 20 gives mXScale 8 and mYScale 4, so a point at 50,25 maps to 440,120 before drawPoint
        // adds padding.
        if (!isInEditMode()) {
            RectF drawableRect = new RectF();
            drawableRect.right = getDrawable().getIntrinsicWidth();
            drawableRect.bottom = getDrawable().getIntrinsicHeight();
            getImageMatrix().mapRect(drawableRect);

            Rect rect = new Rect();
            rect.left = Math.round(drawableRect.left);
            rect.right = Math.round(drawableRect.right);
            rect.top = Math.round(drawableRect.top);
            rect.bottom = Math.round(drawableRect.bottom);

            // point coordinates are percentages of the drawn image
            mXScale = rect.width() / 100f;
            mYScale = rect.height() / 100f;
            mXOffset = rect.left;
            mYOffset = rect.top;
        }

        super.onDraw(canvas);

        for (ThingToDraw<T> thingToDraw : thingsToDraw) {
            if (thingToDraw.points != null) {
                // A zero color skips setColor, so the group inherits the tint of the last group
                // that had one.
                if (thingToDraw.color != 0) {
                    setColor(thingToDraw.color);
                }
                // Coordinates are cut to whole percent by intValue before mapping.
                for (T point : thingToDraw.points) {
                    drawPoint(point.x.intValue(), point.y.intValue(), thingToDraw.bitmap, mPaint, canvas);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int widthLayoutMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightLayoutMode = MeasureSpec.getMode(heightMeasureSpec);

        // When the width is fixed and the height wraps, the height is derived from the subclass
        // ratio, and the reverse case derives the width. Example: an exact width of 1000 with a
        // ratio of 2.0 gives an exact height of 500, and a height of 300 with the same ratio gives
        // a width of 600.
        if ((layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT || widthLayoutMode == MeasureSpec.EXACTLY)
                && (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / getWidthToHeightRatio());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if ((layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT || heightLayoutMode == MeasureSpec.EXACTLY)
                && (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * getWidthToHeightRatio());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // Padding is set before super.onMeasure, so image fitting and marker placement both
        // account for it.
        int padding = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? mPortraitPadding
                : mLandscapePadding;
        setPadding(padding, padding, padding, padding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract int getLinesColor();

    protected abstract int getBackgroundColor();

    protected abstract int getPortraitBackgroundResource();

    protected abstract int getLandscapeBackgroundResource();

    protected abstract int getPortraitLinesResource();

    protected abstract int getLandscapeLinesResource();

    /**
     * Width divided by height of the field image, used by onMeasure to derive the wrapped side.
     */
    protected abstract float getWidthToHeightRatio();

    /**
     * Pixel offset that the Rect form of drawPoint subtracts from both coordinates, in place of
     * centering on the bitmap size.
     */
    protected abstract int getPointDrawableOffset();

    protected abstract Bitmap getBitmapForType(S type);

    /**
     * Groups queued by addPoints, drawn in insertion order so later groups paint over earlier
     * ones; emptied only by clear.
     */
    private List<ThingToDraw<T>> thingsToDraw = new ArrayList<>();

    protected void addThingToDraw(ThingToDraw<T> thingToDraw) {
        thingsToDraw.add(thingToDraw);
    }

    /**
     * Maps percent coordinates to pixels with the scale and offset from onDraw, centers the bitmap
     * on that pixel using its size scaled to the canvas density, then shifts it by the view
     * padding.
     */
    protected void drawPoint(int xLocation, int yLocation, Bitmap bitmap, Paint paint, Canvas canvas) {
        int correctedXCoordinate = (int) (xLocation * mXScale + mXOffset);
        int correctedYCoordinate = (int) (yLocation * mYScale + mYOffset);

        int halfWidth = bitmap.getScaledWidth(canvas) / 2;
        int halfHeight = bitmap.getScaledHeight(canvas) / 2;

        canvas.drawBitmap(bitmap, correctedXCoordinate - halfWidth + getPaddingLeft(), correctedYCoordinate - halfHeight + getPaddingLeft(), paint);
    }

    /**
     * Scales the rect center by the onDraw factors without the image offset or padding, then
     * shifts by getPointDrawableOffset.
     */
    protected void drawPoint(Rect rect, Bitmap bitmap, Paint paint, Canvas canvas) {
        int correctedXCoordinate = (int) (rect.exactCenterX() * mXScale);
        int correctedYCoordinate = (int) (rect.exactCenterY() * mYScale);

        canvas.drawBitmap(bitmap, correctedXCoordinate - getPointDrawableOffset(), correctedYCoordinate - getPointDrawableOffset(), paint);
    }

    private void initOrientationLandscape() {
        setBackgroundResource(getLandscapeBackgroundResource());
        setImageResource(getLandscapeLinesResource());
    }

    private void initOrientationPortrait() {
        setBackgroundResource(getPortraitBackgroundResource());
        setImageResource(getPortraitLinesResource());
    }

    /**
     * MULTIPLY multiplies each marker pixel by the color, so white areas take the tint and black
     * areas stay black.
     */
    private void setColor(int color) {
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }
}
