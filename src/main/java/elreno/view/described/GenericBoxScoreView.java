package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A box score: one row of cells per line of the score, such as a team and its goals.
 */
public class GenericBoxScoreView extends LinearLayout {

    public GenericBoxScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param lineScore the score's lines, each a list of cells
     */
    public void initialize(List<List<String>> lineScore) {
        removeAllViews();
        for (List<String> line : lineScore) {
            SimpleDataRowView row = new SimpleDataRowView(getContext());
            row.setCells(line);
            addView(row);
        }
    }
}
