package elreno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An asset image, such as a person's picture, shown in a circle with a white ring of the stroke
 * width around it.
 */
public class GenericCircleAssetImageView extends AbstractAssetImageView {

    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();

    public GenericCircleAssetImageView(Context context) {
        this(context, null);
    }

    public GenericCircleAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericCircleAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(Color.WHITE);
    }

    /**
     * @param strokeWidth the ring's width in pixels
     */
    public void setStrokeWidth(int strokeWidth) {
        mStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * @param color the ring's colour
     */
    public void setBorderColor(int color) {
        mStroke.setColor(color);
        invalidate();
    }

    /**
     * Draws the background and the image inside the circle, then the ring.
     */
    @Override
    public void draw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        super.draw(canvas);
        canvas.restore();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mStroke.getStrokeWidth() / 2, mStroke);
    }
}
