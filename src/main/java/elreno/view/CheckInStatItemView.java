package elreno.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.checkIn.CheckInStat;

import elreno.util.LocalizedStringUtil;

/**
 * One check-in statistic of the profile hero: its count above its name, with a divider on its
 * right unless it is the last of the row.
 */
public class CheckInStatItemView extends LinearLayout {

    private static final float VALUE_TEXT_SIZE = 20f;

    private final TextView mValue;
    private final TextView mName;
    private final View mDivider;

    public CheckInStatItemView(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mValue = new TextView(context);
        mValue.setTextSize(VALUE_TEXT_SIZE);
        mName = new TextView(context);
        texts.addView(mValue);
        texts.addView(mName);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.LTGRAY);
        addView(mDivider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param stat the statistic to show
     */
    public void setCheckInStat(CheckInStat stat) {
        mValue.setText(stat.value);
        mName.setText(LocalizedStringUtil.getString(getContext(), stat.name));
    }

    /**
     * @param last whether this is the row's last statistic, which has no divider after it
     */
    public void setLast(boolean last) {
        mDivider.setVisibility(last ? GONE : VISIBLE);
    }
}
