package elreno.view.aspectRatio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import elreno.view.AbstractAssetImageView;

/**
 * An asset image as wide as its place, and as high as the image's own proportions make it.
 */
public class AspectRatioImageView extends AbstractAssetImageView {

    private boolean mRetainImage;
    /** Width over height, or 0 to follow the image's own proportions. */
    private float mAspectRatio;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Takes the width given, and the height that keeps the image's proportions; without an image
     * of its own size, the view measures as any image view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable image = getDrawable();
        if (mAspectRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / mAspectRatio));
        } else if (image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * image.getIntrinsicHeight() / image.getIntrinsicWidth());
        }
    }

    /**
     * @param aspectRatio the width over the height that the view keeps
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * @param retainImage whether the image stays when the view leaves the window; a recycled row
     *                    that lets it go shows no stale picture
     */
    public void setRetainImage(boolean retainImage) {
        mRetainImage = retainImage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mRetainImage) {
            setImageDrawable(null);
        }
    }
}
