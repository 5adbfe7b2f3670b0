package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.List;

/**
 * A row of data cells, such as a team's line of a box score: the first cell takes the free width,
 * the others are centred in equal columns. Rows of this class do not slide in.
 */
public class SimpleDataRowView extends DescribedView<ViewDescriptor> {
    private final LinearLayout mRow;

    public SimpleDataRowView(Context context) {
        this(context, null, 0);
    }

    public SimpleDataRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRow = new LinearLayout(context);
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A descriptor's row holds its id alone.
     */
    @Override
    public void init(ViewDescriptor descriptor) {
        setCells(List.of(descriptor.id));
    }

    /**
     * @param cells the row's texts, in order
     */
    public void setCells(List<String> cells) {
        mRow.removeAllViews();
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(cells.get(i));
            cell.setGravity(i == 0 ? Gravity.START : Gravity.CENTER);
            mRow.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 3 : 1));
        }
    }
}
