/*
 * Adapts RelatedOrgGroupAdapterHelper to a spinner. The count, the items, the view types and the
 * binding all come from the helper, so header and organization rows keep the helper's positions.
 */
package elreno.module.brand.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The brand page's spinner of related organizations, with the same header and row positions as
 * the picker list, through the shared {@link RelatedOrgGroupAdapterHelper}.
 */
public final class RelatedOrgGroupSpinnerAdapter extends BaseAdapter {

    private final RelatedOrgGroupAdapterHelper mAdapterHelper;

    public RelatedOrgGroupSpinnerAdapter(final RelatedOrgGroupAdapterHelper adapterHelper) {
        mAdapterHelper = adapterHelper;
    }

    @Override
    public int getCount() {
        return mAdapterHelper.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return mAdapterHelper.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are the positions, so an id changes whenever the helper's contents shift.
        return position;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only organization rows can be picked; header rows are shown but are not selectable.
        return mAdapterHelper.getItemViewType(position) == RelatedOrgGroupAdapterHelper.ROW_TYPE;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The helper builds or reuses a view for the position's type, then binds that position's
        // data into it.
        final View view = mAdapterHelper.getViewForType(parent.getContext(),
                mAdapterHelper.getItemViewType(position), convertView);
        mAdapterHelper.updateViewForPosition(view, position);
        return view;
    }
}
