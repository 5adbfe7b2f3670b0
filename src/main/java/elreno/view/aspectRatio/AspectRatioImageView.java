package elreno.view.aspectRatio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for rows that are recycled: unless told to retain its image, it lets go of the
 * image when it leaves the window, so a recycled row shows no stale picture.
 */
public class AspectRatioImageView extends AppCompatImageView {

    private boolean mRetainImage;

    /**
     * @param context the screen
     * @param attrs   the layout's attributes
     */
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param retainImage whether the image stays when the view leaves the window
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
