/*
 * Flattens VenueKmlManager's checked area and level lists into one RecyclerView list, with a
 * header before each non-empty section and areas first. View type 0 is a header, 1 an area row and
 * 2 a level row; getItemCount, getItemViewType and getItem must all agree on this layout. Tapping
 * a row toggles that placemark through the manager, reloads both lists and calls
 * notifyDataSetChanged. The registered observer turns that call into an updateFilterResults
 * callback, and the activity's filter listener is told whether the filtered list became empty.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.VenueKmlManager;

class GoogleMapsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cleared by the activity in onPause, so updateFilterCount checks it for null.
     */
    private UpdateFilterResultsListener mResultsListener;
    private GoogleMapsFilterActivity.FilteredEmptyListListener mFilterListener;

    interface UpdateFilterResultsListener {
        void updateFilterResults();
    }

    private class HeaderFilterViewHolder extends RecyclerView.ViewHolder {
        HeaderFilterViewHolder(Context context) {
            this(new GoogleMapsFilterHeaderView(context));
        }

        HeaderFilterViewHolder(@NonNull GoogleMapsFilterHeaderView itemView) {
            super(itemView);
        }
    }

    private class RowFilterViewHolder extends RecyclerView.ViewHolder {
        RowFilterViewHolder(Context context) {
            this(new GoogleMapsFilterRowView(context));
        }
        RowFilterViewHolder(@NonNull GoogleMapsFilterRowView itemView) {
            super(itemView);
        }
    }

    private VenueKmlManager mManager;
    private ArrayList<VenueKmlManager.CheckedPlacemark> mCheckedPlacemarkAreaList;
    private ArrayList<VenueKmlManager.CheckedPlacemark> mCheckedPlacemarkLevelList;

    private void updateFilterCount() {
        if(mResultsListener != null) {
            mResultsListener.updateFilterResults();
        }
    }

    GoogleMapsFilterAdapter(VenueKmlManager manager, UpdateFilterResultsListener listener) {
        setUpdateFilterResultsListener(listener);
        // Only onChanged is overridden, so every notifyDataSetChanged, from row clicks or the
        // activity, refreshes the results count, while item-range notifications do not.
        registerAdapterDataObserver(new GoogleMapsFilterAdapterDataObserver());

        setData(manager);
    }

    public void setData(VenueKmlManager manager) {
        mManager = manager;

        // The count callback runs before the lists are reloaded; the activity's implementation
        // reads the count from the manager, not from these lists.
        updateFilterCount();
        mCheckedPlacemarkAreaList = manager.getCheckedPlacemarkAreaList();
        mCheckedPlacemarkLevelList = manager.getCheckedPlacemarkLevelList();
    }

    void setUpdateFilterResultsListener(UpdateFilterResultsListener listener) {
        mResultsListener = listener;
    }

    /********************************* Adapter data observer methods **********************************/
    private class GoogleMapsFilterAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            updateFilterCount();
        }
    }
    //because sections and items are combined in the recycler view...
    @Override
    public int getItemCount() {
        // Example: 3 areas and 2 levels give 1 + 3 + 1 + 2 = 7 positions; an empty section adds
        // neither rows nor header, and with both lists empty the count is 0.
        int placemarkAreaListItems = 0;
        int placemarkLevelListItems = 0;
        int placemarkAreaHeading = 0;
        int placemarkLevelHeading = 0;
        if(hasLevels()) {
            placemarkLevelListItems = mCheckedPlacemarkLevelList.size();
            placemarkLevelHeading = 1;
        }
        if(hasAreas()){
            placemarkAreaListItems = mCheckedPlacemarkAreaList.size();
            placemarkAreaHeading = 1;
        }
        return placemarkLevelListItems + placemarkLevelHeading + placemarkAreaListItems + placemarkAreaHeading;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Area and level rows share one row view; the type only changes which list getItem reads
        // and what a click reports to the manager.
        if(viewType == 1 || viewType == 2) {
            return new RowFilterViewHolder(parent.getContext());
        } else if (viewType == 0) {
            return new HeaderFilterViewHolder(parent.getContext());
        }

        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HeaderFilterViewHolder) {
            //Figure out if this is top or bottom
            GoogleMapsFilterHeaderView rowView = (GoogleMapsFilterHeaderView)holder.itemView;
            // Position 0 with areas present is the area header, using tier 0; any other header,
            // including position 0 when there are no areas, is the level header using tier 1. A
            // null tier name leaves the header's existing text.
            if((position == 0) && hasAreas()) {
                //top
                String tierName = mManager.getLocationTierName(0);
                if(tierName != null) {
                    rowView.setText(tierName);
                }
            } else {
                //bottom
                String tierName = mManager.getLocationTierName(1);
                if(tierName != null) {
                    rowView.setText(tierName);
                }
            }
        } else if (holder instanceof RowFilterViewHolder) {
            GoogleMapsFilterRowView rowView = (GoogleMapsFilterRowView)holder.itemView;
            // Row views are built in code rather than inflated into the parent, so they are given
            // full width and wrap-content height here.
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            VenueKmlManager.CheckedPlacemark checked = getItem(position);

            //Set data
            initRowViewData(rowView, checked, holder.getItemViewType());
        }
    }

    /**
     * Example with 3 areas: positions 1–3 map to area indexes 0–2, and level positions 5 and 6
     * subtract the 3 areas and 2 headers to reach indexes 0 and 1. Without areas only the level
     * header comes first, so position 1 is level index 0.
     */
    private VenueKmlManager.CheckedPlacemark getItem(int position) {
        //The following is needed to go through each header and get the right data out
        if (getItemViewType(position) == 1) {
            return mCheckedPlacemarkAreaList.get(position - 1);
        }
        if (getItemViewType(position) == 2) {
            if(hasAreas()) {
                return mCheckedPlacemarkLevelList.get(position - mCheckedPlacemarkAreaList.size() - 2);
            } else {
                return mCheckedPlacemarkLevelList.get(position - 1);
            }
        }
        return null;
    }

    private void initRowViewData(GoogleMapsFilterRowView rowView, VenueKmlManager.CheckedPlacemark checkedPlacemark, int type) {
        rowView.setText(checkedPlacemark.name);
        rowView.setOnClickListener(createRowViewClickListener(rowView.getContext(), checkedPlacemark, type));
        rowView.setCheck(checkedPlacemark.check);
    }

    private View.OnClickListener createRowViewClickListener(final Context context, final VenueKmlManager.CheckedPlacemark checkedPlacemark, final int type) {
        // The placemark's check value is read at click time; each click ends in
        // notifyDataSetChanged, so rows are rebound with listeners for the placemarks reloaded
        // from the manager.
        final VenueKmlManager kmlManager = VenueKmlManager.getInstance();
        return (View v) -> {
            if (!checkedPlacemark.check) {
                //NOT already checked.  Do NOT send analytics if they deselect a placemark.  Otherwise, flood of deselection messages.
                FirebaseAnalyticsManager.getInstance(context).sendGAEvent(context, R.string.ga_maps_map_poi,
                        ElrenoGACategory.MAP,checkedPlacemark.name);
            }
            //Update manager of change and UI as well
            boolean checkState = !checkedPlacemark.check;
            // type tells the manager which list the name belongs to: 1 for areas, 2 for levels.
            kmlManager.updateCheckedLists(checkedPlacemark.name, checkState, type);
            //Update adapter data with changes
            setData(kmlManager);
            // This also fires the data observer, which updates the results button count.
            notifyDataSetChanged();

            if(kmlManager.getCurrentFilteredList().isEmpty()) {
                //Disable Done if no items are checked
                mFilterListener.disableDoneMenu(true);
            } else {
                mFilterListener.disableDoneMenu(false);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 areas and 2 levels: 0 is the top header, 4 (areas + 1) the bottom header,
        // 1–3 are area rows and 5–6 fall through to level rows. With no areas, 0 is the level
        // header and every later position is a level row; -1 is reached only by positions beyond
        // getItemCount.
        if((position == 0) && (hasAreas() || hasLevels())) {
            //Top header
            return 0;
        } else if(hasAreas() && (position == (mCheckedPlacemarkAreaList.size()+1))) {
            //Bottom header
            return 0;
        } else if (hasAreas() && position > 0 && position < (mCheckedPlacemarkAreaList.size()+1)) {
            return 1;
        } else if (hasLevels()) {
            return 2;
        }

        return -1;
   }

    void setFilterListListener(GoogleMapsFilterActivity.FilteredEmptyListListener listener) {
        mFilterListener = listener;
    }

    /**
     * Both checks read the current lists, so they only work after setData has assigned them.
     */
    private boolean hasAreas() {
        return !mCheckedPlacemarkAreaList.isEmpty();
    }

    private boolean hasLevels() {
        return !mCheckedPlacemarkLevelList.isEmpty();
    }
}
