package elreno.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Tells apart, on a text field, a tap on one of its compound drawables (such as an info icon at
 * its end) from a tap on its text. Taps elsewhere go on to the field as usual.
 */
public abstract class DrawableOnTouchListener implements View.OnTouchListener {

    /**
     * The side of the field that the drawable is on.
     */
    public enum Direction {
        /** The drawable at the right of the text. */
        RIGHT(2);

        /** The drawable's index in TextView.getCompoundDrawables. */
        private final int mIndex;

        Direction(int index) {
            mIndex = index;
        }
    }

    private final TextView mView;
    private final Direction mDirection;

    /**
     * @param view      the field
     * @param direction the side of the drawable to watch
     */
    public DrawableOnTouchListener(TextView view, Direction direction) {
        mView = view;
        mDirection = direction;
    }

    /**
     * Called when a tap ends on the drawable.
     *
     * @param event the touch that ended the tap
     * @return whether the tap was handled
     */
    public abstract boolean onDrawableTouch(MotionEvent event);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawable = mView.getCompoundDrawables()[mDirection.mIndex];
        if (drawable == null || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        int drawableStart = mView.getWidth() - mView.getPaddingRight() - drawable.getBounds().width();
        return event.getX() >= drawableStart && onDrawableTouch(event);
    }
}
