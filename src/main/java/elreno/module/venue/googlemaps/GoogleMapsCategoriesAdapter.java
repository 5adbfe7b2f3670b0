/*
 * Lists KML category containers sorted by their "name" property, each row showing the name and a
 * gallery icon. Tapping a row prepares VenueKmlManager with that category and the adapter's
 * current location and logs an analytics event. It then opens either the venue map or the point
 * list, depending on the manager's KML default view. setData replaces the shown list and
 * setLocation the location used on later taps.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.android.data.kml.KmlContainer;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.VenueKmlManager;
import elreno.util.ResourceUtil;
import elreno.view.aspectRatio.AspectRatioImageView;

class GoogleMapsCategoriesAdapter extends RecyclerView.Adapter<GoogleMapsCategoriesAdapter.ViewHolder>
{
	private ArrayList<KmlContainer> mCategories;
	private Location mLocation;

	GoogleMapsCategoriesAdapter(ArrayList<KmlContainer> itemList, Location location) {
		setData(itemList);
		mLocation = location;
	}

	private Comparator<? super KmlContainer> getCategoriesAlphabeticalComparator() {
		// Orders with case-sensitive String.compareTo, so uppercase names come before lowercase
		// ones; a null name sorts before any named category, and two null names or a null
		// container compare equal.
		return (category1, category2) -> {
			if (category1 != null && category2 != null) {
				String category1Name = category1.getProperty("name");
				String category2Name = category2.getProperty("name");
				if ((category1Name != null) && (category2Name != null)) {
					return category1Name.compareTo(category2Name);
				} else if (category1Name != null) {
					return 1;
				} else if (category2Name != null) {
					return -1;
				}
			}
			return 0;
		};
	}

	public void setData(ArrayList<KmlContainer> itemList) {
		// Items are copied into the adapter's own list, so sorting leaves the caller's list in its
		// order; itemList must not be null, and no change notification is sent here.
		if (mCategories == null) {
			mCategories = new ArrayList<>();
		}

		mCategories.clear();
		mCategories.addAll(itemList);

        Collections.sort(mCategories, getCategoriesAlphabeticalComparator());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_maps_categories_view, parent, false);

		return new ViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String categoryName = mCategories.get(position).getProperty("name");
		holder.mCategoryName.setText(categoryName);

		//set icon
		String iconName = mCategories.get(position).getProperty("icon");
		if(TextUtils.isEmpty(iconName) || ResourceUtil.getGalleryIconFromStringValue(holder.itemView.getContext(), iconName) == 0){
			//If the KML entity has no icon, or no matching icon resource exists, use the fallback icon (pointofinterest)
			iconName = "pointofinterest";
		}
		// The name is resolved again after the fallback, so an icon name with no matching drawable
		// ends up showing pointofinterest.
		holder.mCategoryIcon.setImageResource(ResourceUtil.getGalleryIconFromStringValue(holder.itemView.getContext(), iconName));

		// The listener captures categoryName at bind time but reads mLocation when clicked, so a
		// later setLocation applies to rows already on screen. Unlike
		// GoogleMapsCategoriesActivity, this path checks no deep link and does not finish the
		// current screen.
		holder.itemView.setOnClickListener(view -> {
			VenueKmlManager kmlManager = VenueKmlManager.getInstance();
			kmlManager.initCategoryListData(categoryName, mLocation);

			String defaultView = kmlManager.getKmlDefaultView();

			FirebaseAnalyticsManager.getInstance(view.getContext()).sendGAEvent(holder.itemView.getContext(),
					R.string.ga_maps_category_selected, ElrenoGACategory.MAP, categoryName);

			Intent nextIntent;
			if("map".equalsIgnoreCase(defaultView)){
				nextIntent = new Intent(view.getContext(), GoogleMapsVenueActivity.class);
			} else {
				nextIntent = new Intent(view.getContext(), GoogleMapsCategoryPointListActivity.class);
			}
			nextIntent.putExtra("name", categoryName);
			view.getContext().startActivity(nextIntent);
		});
	}

	@Override
	public int getItemCount()
	{
		return mCategories.size();
	}

	/**
	 * Updates the location used when a category is selected.
	 * @param location
	 */
	public void setLocation(Location location)
	{
		mLocation = location;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView mCategoryName;
		private AspectRatioImageView mCategoryIcon;

		public ViewHolder(View view) {
			super(view);

			mCategoryName = view.findViewById(R.id.categoryTitle);
			mCategoryIcon = view.findViewById(R.id.categoryIcon);
			mCategoryIcon.setRetainImage(true);
		}
	}
}
