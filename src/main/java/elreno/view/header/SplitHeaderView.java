/*
 * Builds two rows under the title, each split evenly between two values, with one setter for each
 * of the four cells.
 */
package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stats header split in two lines of two values each.
 */
public class SplitHeaderView extends CustomHeaderView {

    private final TextView mFirstSubValue1;
    private final TextView mFirstSubValue2;
    private final TextView mSecondSubValue1;
    private final TextView mSecondSubValue2;

    public SplitHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rows are default horizontal LinearLayouts added to the vertical header, so the
        // first row sits right under the title, and addText gives each cell a width of 0 and a
        // weight of 1.
        LinearLayout first = new LinearLayout(context);
        LinearLayout second = new LinearLayout(context);
        addView(first);
        addView(second);
        // In the field names, First and Second name the row, and 1 and 2 name the cell within it.
        mFirstSubValue1 = addText(first);
        mFirstSubValue2 = addText(first);
        mSecondSubValue1 = addText(second);
        mSecondSubValue2 = addText(second);
    }

    public void setFirstSubValue1(String value) {
        mFirstSubValue1.setText(value);
    }

    public void setFirstSubValue2(String value) {
        mFirstSubValue2.setText(value);
    }

    public void setSecondSubValue1(String value) {
        mSecondSubValue1.setText(value);
    }

    public void setSecondSubValue2(String value) {
        mSecondSubValue2.setText(value);
    }
}
