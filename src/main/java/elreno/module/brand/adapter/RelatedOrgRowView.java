package elreno.module.brand.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;

/**
 * A related organization's row in the brand page's lists: its name.
 */
public class RelatedOrgRowView extends AppCompatTextView {

    public RelatedOrgRowView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.default_touch_highlight);
        int padding = getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * @param org the organization to show
     */
    public void update(RelatedOrg org) {
        setText(org.name);
    }
}
