package elreno.module.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

/**
 * The header of a group of related organizations in the brand page's lists.
 */
public class RelatedOrgHeaderRow extends FrameLayout {
    private final TextView mHeader;

    public RelatedOrgHeaderRow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_favorite_org_row_header, this);
        mHeader = (TextView) getChildAt(0);
    }

    /**
     * @param header the group's header text
     */
    public void update(String header) {
        mHeader.setText(header);
    }
}
