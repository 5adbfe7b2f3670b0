package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose first header slides away as the list scrolls up. The list is closed while that
 * header shows whole, at the top.
 */
public class SlidingHeaderListView extends ListView {

    public SlidingHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return whether the list is scrolled to its top
     */
    public boolean isClosed() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * Scrolls back to the top, showing the sliding header.
     */
    public void close() {
        setSelection(0);
    }
}
