/*
 * Puts a row of two equal-width values under the title, each with its own setter.
 */
package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stats header with two values side by side.
 */
public class DoubleHeaderView extends CustomHeaderView {

    private final TextView mValue1;
    private final TextView mValue2;

    public DoubleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new LinearLayout is horizontal by default, so addText gives each value a width of 0
        // and a weight of 1, which splits the row evenly.
        LinearLayout row = new LinearLayout(context);
        addView(row);
        mValue1 = addText(row);
        mValue2 = addText(row);
    }

    public void setValue1(String value) {
        mValue1.setText(value);
    }

    public void setValue2(String value) {
        mValue2.setText(value);
    }
}
