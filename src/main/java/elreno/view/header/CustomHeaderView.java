package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stats header: a title (android:text in a layout) over what a subclass adds below it.
 */
public abstract class CustomHeaderView extends LinearLayout {

    private final TextView mFirstHeader;

    public CustomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFirstHeader = addText(this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mFirstHeader.setText(attributes.getText(0));
        attributes.recycle();
    }

    /**
     * @param header the title
     */
    public void setFirstHeader(String header) {
        mFirstHeader.setText(header);
    }

    /**
     * @return a new text view, added to the parent: a line of a column, a column of a row
     */
    protected TextView addText(LinearLayout parent) {
        TextView text = new TextView(getContext());
        text.setLayoutParams(parent.getOrientation() == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        parent.addView(text);
        return text;
    }
}
