/*
 * Backs a vertical list of organization relationships, with one plain TextView row per item
 * showing an icon at the start and the name as text. The constructor resolves a drawable padding
 * and a row height once. onCreateViewHolder applies them to every new row, and onBindViewHolder
 * fills in the icon and text and forwards taps to the supplied listener along with the tapped
 * item.
 */
package elreno.module.multisport.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

import elreno.util.MultisportUtil;

public class SimpleSportsRecyclerAdapter extends RecyclerView.Adapter<SimpleSportsViewHolder> {

    private final List<OrganizationRelationship> mOrgs;
    private final Context mContext;
    /**
     * Used both as the gap between icon and text and as the row's left padding.
     */
    private final int mDrawablePadding;
    /**
     * Keeps its default of 0 unless the context is an Activity, because the display metrics that
     * turn the theme's small list item height into pixels come from that Activity's window
     * manager.
     */
    private float mDefaultHeight;
    private final OnSportSelectedListener mListener;


    /**
     * Receives the relationship behind a tapped row.
     */
    public interface OnSportSelectedListener {
        void onSportSelected(OrganizationRelationship organizationRelationship);
    }


    public SimpleSportsRecyclerAdapter(Context context, List<OrganizationRelationship> orgs,
            OnSportSelectedListener sportSelectedListener) {
        mOrgs = orgs;
        mContext = context;
        mDrawablePadding =
                context.getResources().getDimensionPixelOffset(R.dimen.multisport_list_small_drawable_padding);
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, tv, true);
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mDefaultHeight = tv.getDimension(metrics);
        }
        mListener = sportSelectedListener;
    }


    @NonNull
    @Override
    public SimpleSportsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView v = new TextView(parent.getContext());
        v.setCompoundDrawablePadding(mDrawablePadding);
        v.setBackgroundResource(R.drawable.default_touch_highlight);
        // The float height is truncated to whole pixels, so 40.5 becomes 40.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mDefaultHeight));
        v.setGravity(Gravity.CENTER_VERTICAL);
        v.setPadding(mDrawablePadding, 0, 0, 0);
        return new SimpleSportsViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull SimpleSportsViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        OrganizationRelationship orgRel = getItem(position);
        Drawable drawable = MultisportUtil.getMultisportDrawable(mContext, orgRel);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        if (orgRel != null) {
            textView.setText(orgRel.name);
        }

        // The position is read when the click happens rather than captured at bind time, so a row
        // that has moved since binding still reports the item it now shows.
        textView.setOnClickListener(v -> mListener.onSportSelected(getItem(holder.getAdapterPosition())));
    }


    public OrganizationRelationship getItem(int position) {
        return mOrgs.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mOrgs == null ? 0 : mOrgs.size();
    }
}
