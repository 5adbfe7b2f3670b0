package elreno.module.stats.soccer.stats.touchmap;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.SoccerTouch;

import java.util.List;

import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.core.maps.BaseStatsMap;

/**
 * A soccer pitch with touches of the ball on it, a dot each in the colour of its kind: a larger
 * dot for a shot, larger still for a goal.
 */
public class SoccerTouchMap extends BaseStatsMap<SoccerTouch, SoccerTouch.Type> {

    /** The pitch's width over its length, as it stands upright. */
    private static final float PITCH_RATIO = 68f / 105f;

    public SoccerTouchMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows these touches in place of those shown before.
     */
    public void update(List<BucketedTouchWrapper<SoccerTouch, SoccerTouch.Type>> touches) {
        clear();
        for (BucketedTouchWrapper<SoccerTouch, SoccerTouch.Type> bucket : touches) {
            addPoints(bucket);
        }
    }

    @Override
    public int getLinesColor() {
        return ContextCompat.getColor(getContext(), android.R.color.white);
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.stats_soccer_pitch);
    }

    @Override
    protected int getPortraitBackgroundResource() {
        return R.drawable.stats_soccer_pitch;
    }

    @Override
    protected int getLandscapeBackgroundResource() {
        return R.drawable.stats_soccer_pitch;
    }

    @Override
    protected int getPortraitLinesResource() {
        return R.drawable.stats_soccer_pitch_lines_portrait;
    }

    @Override
    protected int getLandscapeLinesResource() {
        return R.drawable.stats_soccer_pitch_lines_landscape;
    }

    @Override
    protected float getWidthToHeightRatio() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? 1 / PITCH_RATIO : PITCH_RATIO;
    }

    @Override
    protected int getPointDrawableOffset() {
        return getResources().getDimensionPixelSize(R.dimen.stats_soccer_touch_size) / 2;
    }

    /**
     * A white dot, which the map tints with the bucket's colour.
     */
    @Override
    protected Bitmap getBitmapForType(SoccerTouch.Type type) {
        int size = getResources().getDimensionPixelSize(R.dimen.stats_soccer_touch_size) * (type.ordinal() + 2) / 2;
        Bitmap dot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(dot).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return dot;
    }
}
