/*
 * Flattens a list of organization groups into one indexed list shared by the recycler and spinner
 * adapters. A group with a parentId contributes a null header slot followed by its children, and a
 * group without one contributes only its children. A separate map links each header slot's
 * position back to its group, so header labels can be drawn. The view type, view creation and view
 * binding for each position are all answered from these two structures. Row taps are passed on to
 * the registered selection listener.
 */
package elreno.module.brand.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Adapter for {@link RelatedOrg} generic row items and header items
 *
 */

public final class RelatedOrgGroupAdapterHelper {

    public static final int HEADER_TYPE = 0;
    public static final int ROW_TYPE = 1;

    /**
     * One entry per displayed position. A null entry marks a header slot.
     */
    private List<RelatedOrg> mFlatList;
    /**
     * Maps each header slot's flat position to the group that supplies its label.
     */
    private SparseArray<RelatedOrgListDisplayGroup> mHeaderIndexMap;
    private List<RelatedOrgListDisplayGroup> mValues;

    private RelatedOrgSelectedListener mRelatedOrgSelectedListener;

    public RelatedOrgGroupAdapterHelper(final List<RelatedOrgListDisplayGroup> values) {
        setData(values);
    }

    /**
     * Copies the children so the group's own list is left unchanged. Only groups with a parentId
     * get a header slot in front.
     */
    private List<RelatedOrg> convertToTeamList(final RelatedOrgListDisplayGroup item) {
        final List<RelatedOrg> teamList = new ArrayList<>(item.getChildren());
        if (item.parentId != null) {
            teamList.add(0, null);
        }
        return teamList;
    }

    @Nullable
    public RelatedOrgListDisplayGroup getHeader(final int position) {
        return mHeaderIndexMap.get(position);
    }

    public int getCount() {
        return mFlatList.size();
    }

    @Nullable
    public RelatedOrg getItem(final int position) {
        return mFlatList.get(position);
    }

    public int getItemViewType(final int position) {
        if (getItem(position) == null) {
            return HEADER_TYPE;
        }

        return ROW_TYPE;
    }

    /**
     * Reuses convertView only if it already has the right class. An unknown type gets a blank
     * View.
     */
    public View getViewForType(final Context context, final int viewType, final View convertView) {
        if (viewType == ROW_TYPE) {
            return convertView instanceof RelatedOrgRowView ? convertView : new RelatedOrgRowView(context);
        } else if (viewType == HEADER_TYPE) {
            return convertView instanceof RelatedOrgHeaderRow ? convertView : new RelatedOrgHeaderRow(context);
        } else {
            return new View(context);
        }
    }

    public void updateViewForPosition(final View view, final int position) {
        if (view instanceof RelatedOrgRowView) {
            ((RelatedOrgRowView) view).update(getItem(position));
        } else if (view instanceof RelatedOrgHeaderRow) {
            final RelatedOrgListDisplayGroup group = getHeader(position);
            ((RelatedOrgHeaderRow) view).update(TextUtils.isEmpty(group.orgListHeader) ? group.parentName : group.orgListHeader);
        }
    }

    /**
     * Needs the listener to be set first. The position passed on is the flat-list index.
     */
    public void setSelectedItem(final int position) {
        mRelatedOrgSelectedListener.onRelatedOrgSelected(position);
    }

    public void setRelatedOrgSelectedListener(final RelatedOrgSelectedListener relatedOrgSelectedListener) {
        mRelatedOrgSelectedListener = relatedOrgSelectedListener;
    }

    public int indexOf(final RelatedOrg item) {
        return mFlatList.indexOf(item);
    }

    public void setData(final List<RelatedOrgListDisplayGroup> values) {
        mValues = values;
        // Example: group A with a parentId and children a1 and a2, group B without a parentId and
        // child b1, and group C with a parentId and child c1. These flatten to [null, a1, a2, b1,
        // null, c1], giving a count of 6 and indexOf(c1) of 5.
        mFlatList = values.stream()
                          .map(this::convertToTeamList)
                          .flatMap(Collection::stream)
                          .collect(Collectors.toList());
        initializeHeaderIndexMapping();
    }

    private void initializeHeaderIndexMapping() {
        mHeaderIndexMap = new SparseArray<>();
        // The nth null position is paired with the nth group that has a parentId (only those have
        // a header slot), using the count of headers already mapped.
        final List<RelatedOrgListDisplayGroup> headerGroups = mValues.stream()
                                                                     .filter(group -> group.parentId != null)
                                                                     .collect(Collectors.toList());
        // Header slots are visited in ascending order. The map's current size equals the number of
        // headers already mapped, so it indexes the matching group. For the example above this
        // gives {0: A, 4: C}.
        IntStream.range(0, mFlatList.size())
                 .filter(i -> mFlatList.get(i) == null)
                 .boxed()
                 .forEach(i -> mHeaderIndexMap.put(i, headerGroups.get(mHeaderIndexMap.size())));
    }

    /**
     * Empties the list given to setData itself, along with the derived list and the header map.
     * The count becomes 0.
     */
    public void clear() {
        mValues.clear();
        mFlatList.clear();
        mHeaderIndexMap.clear();
    }
}
