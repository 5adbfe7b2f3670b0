package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list whose first header slides away as the list scrolls up.
 */
public class SlidingHeaderExpandableListView extends ExpandableListView {

    public SlidingHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls back to the top, showing the sliding header.
     */
    public void close() {
        setSelection(0);
    }
}
