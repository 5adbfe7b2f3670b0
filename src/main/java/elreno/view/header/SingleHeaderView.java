/*
 * Stacks a value line and a smaller sub-value line under the title, each at full width.
 */
package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A stats header with one value and a line under it.
 */
public class SingleHeaderView extends CustomHeaderView {

    private final TextView mValue1;
    private final TextView mSubValue;

    public SingleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of the addText calls sets the line order: the title first, then the value,
        // then the sub-value.
        mValue1 = addText(this);
        mSubValue = addText(this);
    }

    public void setValue1(String value) {
        mValue1.setText(value);
    }

    public void setSingleSubValue(String value) {
        mSubValue.setText(value);
    }
}
