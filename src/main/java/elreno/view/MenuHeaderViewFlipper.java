package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The handle above a stats list: closed it shows its first child (the list's title), open its
 * second (the column headers).
 */
public class MenuHeaderViewFlipper extends ViewFlipper {

    public MenuHeaderViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the column headers.
     */
    public void open() {
        setDisplayedChild(1);
    }

    /**
     * Shows the list's title.
     */
    public void close() {
        setDisplayedChild(0);
    }
}
