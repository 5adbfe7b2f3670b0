/*
 * Shows the venue's KML map categories in a fragment list, or skips the list and opens one
 * category directly. onCreate either asks for fine location permission or starts location
 * gathering, then adds the categories fragment. Two places run
 * checkSingleCategoryPointListActivity: the location callback registered in onResume and the
 * kmlDataInitialized override. That check redirects only after location gathering succeeded and
 * while the activity is not paused. It also needs exactly one category or a category name from the
 * extras, and it then opens the point list or the map screen and finishes this activity.
 */
package elreno.module.venue.googlemaps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.google.maps.android.data.kml.KmlContainer;
import com.sportinginnovations.elreno.core.R;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.VenueKmlManager;
import elreno.util.PermissionsUtil;

public class GoogleMapsCategoriesActivity extends VenueKmlActivity {

	private static final String CATEGORIES_FRAGMENT_TAG = "googleMapsCategoriesFragment";
	private static final String CATEGORY_PARAM = "categoryName";
	private static final String POI_LIST_DEEPLINK = "poiList";

	private boolean mIsGetLocationFinished = false;
	private boolean mIsActivityPaused;
	private String mCategoryName = "";

	private GoogleMapsCategoriesFragment mCategoriesFragment;
	private VenueKmlManager mKmlManager;

	/**
	 * Listener to respond to finished location gathering
	 */
	private OnGetLocationFinishedListener mGetLocationFinishedListener = isSuccess -> {
		mIsGetLocationFinished = isSuccess;
		checkSingleCategoryPointListActivity();
	};

	@Override
	public int getContentResourceID()
	{
		return R.layout.activity_fragment_container;
	}

	@Override
	public boolean showSponsorLogo() {
		return false;
	}

	@Override
	public void parseExtras(Bundle args) {
		super.parseExtras(args);

		if(args != null) {
			if (args.containsKey(CATEGORY_PARAM)) {
				mCategoryName = args.getString(CATEGORY_PARAM);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mKmlManager = VenueKmlManager.getInstance();

		showProgress();
		// Without the permission the spinner is hidden and a request goes out with code 1046, the
		// code onRequestPermissionsResult checks before starting location gathering.
		if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			hideProgress();
			PermissionsUtil.showPermissionsRequestMessage(this,
					Manifest.permission.ACCESS_FINE_LOCATION,
					R.string.location_permission_message_map,
					1046);
		} else {
			generateLocationInformation();
		}
		// Reuses a fragment already held under the tag, such as one restored after recreation, so
		// replace never adds a second copy.
		mCategoriesFragment = (GoogleMapsCategoriesFragment)getSupportFragmentManager().findFragmentByTag(CATEGORIES_FRAGMENT_TAG);

		if(mCategoriesFragment == null) {
			mCategoriesFragment = new GoogleMapsCategoriesFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, mCategoriesFragment, CATEGORIES_FRAGMENT_TAG);
		fragmentTransaction.commit();
	}

	@Override
	protected void kmlDataInitialized() {
		// The select-category title is set only for more than one category; with exactly one, the
		// check below may open it directly.
		if (getSupportActionBar() != null && mKmlManager.getCategoryList() != null && mKmlManager.getCategoryList().size() > 1) {
				getSupportActionBar().setTitle(R.string.venue_select_category);
				getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

		checkSingleCategoryPointListActivity();

		if(mCategoriesFragment != null) {
			mCategoriesFragment.createAdapterFromList(mKmlManager.getCategoryList());
		}
	}

	private void checkSingleCategoryPointListActivity(){
		// Proceeds only while resumed and after a successful location gather, because
		// initCategoryListData below is given mLocation.
		if(!mIsActivityPaused && mIsGetLocationFinished) {
			if(mKmlManager.getCategoryList().size() == 1 || !Strings.isEmptyOrWhitespace(mCategoryName) ){
				//Skip the category list and open this category directly
				String categoryName;
				// An explicit name from the extras wins; otherwise the sole category's "name"
				// property is used. E.g. extras "Food" with three categories opens Food, while no
				// extras with one category opens that one.
				if(!TextUtils.isEmpty(mCategoryName)){
					categoryName = mCategoryName;
				} else {
					KmlContainer kmlCategory = mKmlManager.getCategoryList().get(0);
					categoryName = kmlCategory.getProperty("name");
				}
				mKmlManager.initCategoryListData(categoryName, mLocation);

				FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_maps_category_selected,
						ElrenoGACategory.MAP,categoryName);
				String mapDisplayMode = mKmlManager.getKmlDefaultView();
				boolean isPoiListDeeplink = getIntent().getData() != null && POI_LIST_DEEPLINK.equalsIgnoreCase(getIntent().getData().getAuthority());

				Intent nextIntent;
				// A deep link whose authority is poiList, in any case, forces the point list even
				// when the KML default view is "map"; any other default view also gets the point
				// list.
				if (isPoiListDeeplink || !"map".equalsIgnoreCase(mapDisplayMode)) {
					nextIntent = new Intent(this, GoogleMapsCategoryPointListActivity.class);
				} else {
					nextIntent = new Intent(this, GoogleMapsVenueActivity.class);
				}
				nextIntent.putExtra("name", categoryName);
				startActivity(nextIntent);
				// Finishing removes this screen from the back stack, so back from the next screen
				// does not land on the skipped list.
				finish();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		setGetLocationFinishedListener(mGetLocationFinishedListener);

		// onPause sets this flag again, so a location callback arriving while paused does not
		// start another screen.
		mIsActivityPaused = false;
	}

	@Override
	public void onPause(){
		super.onPause();

		mIsActivityPaused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only request 1046 and only the first grant result are checked; on denial nothing more
		// happens, as onCreate already hid the spinner.
		if (grantResults.length > 0 && requestCode == 1046){
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
				showProgress();
				generateLocationInformation();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
