/*
 * A RecyclerView adapter that takes every answer it gives, including item count, view type, view
 * creation and binding, from a shared RelatedOrgGroupAdapterHelper. It draws header and
 * organization rows, and passes row taps back through the helper to its selection listener.
 */
package elreno.module.brand.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import elreno.module.main.view.ElrenoViewHolder;

/**
 * Adapter for {@link com.sportinginnovations.elreno.fan360.organization.RelatedOrg} generic row items and header items
 *
 */

public final class RelatedOrgGroupRecyclerAdapter extends RecyclerView.Adapter<ElrenoViewHolder> {

    private final RelatedOrgGroupAdapterHelper mAdapterHelper;

    public RelatedOrgGroupRecyclerAdapter(final RelatedOrgGroupAdapterHelper adapterHelper) {
        mAdapterHelper = adapterHelper;
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null convertView, each new holder gets a new view, stretched to the parent's
        // width.
        final View view = mAdapterHelper.getViewForType(parent.getContext(), viewType, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ElrenoViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ElrenoViewHolder holder, final int position) {
        mAdapterHelper.updateViewForPosition(holder.itemView, position);
        if (mAdapterHelper.getItemViewType(position) == RelatedOrgGroupAdapterHelper.ROW_TYPE) {
            // Only rows get a click listener. Holders are reused only for the same view type, so a
            // header never carries one. The position is read at click time so it matches the
            // current layout.
            holder.itemView.setOnClickListener(v -> mAdapterHelper.setSelectedItem(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return mAdapterHelper.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapterHelper.getCount();
    }

    /**
     * Empties the shared helper, which the fragment also gives to the spinner adapter, and then
     * redraws the list as empty.
     */
    public void clear() {
        mAdapterHelper.clear();
        notifyDataSetChanged();
    }
}
