/*
 * Drives the venue-map screens through their deep links under Robolectric, against a stub server
 * that is started before each test and stopped after it. Every test goes through open, which
 * builds the categories activity from a navigation intent and waits until it has either finished
 * (having forwarded straight to one category) or shown a category row. TestSupport.next then reads
 * the activity it started. The filter tests go through openFilter, which keeps the point list in
 * mPoints so the last test can resume it once the filter is gone. startServer points the content
 * URL at the server and posts a location into the location manager's live data before any activity
 * reads it.
 */
package elreno.module.venue.googlemaps;

import static elreno.TestSupport.await;
import static elreno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elreno.manager.location.LocalLocationManager;
import elreno.setting.ElrenoSettings;
import elreno.stubs.Fan360StubServer;
import elreno.util.ElrenoNavigator;

/**
 * The venue map: its categories, a category as a map or a point list, and the filter of areas and
 * levels, read from the KML on the Fan360 stand-in's content host. The location service is not
 * here: a fix near the south stand is posted where LocalLocationManager posts the fused provider's.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueMapTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    /**
     * A new server for each test; startServer starts it and stopServer stops it.
     */
    private final Fan360StubServer mServer = new Fan360StubServer();
    /**
     * The address returned by start, kept so that single tests can point the content URL at a
     * subfolder of the same server.
     */
    private String mBaseUrl;
    /**
     * Set only by openFilter, so it stays null in tests that never open a filter.
     */
    private GoogleMapsCategoryPointListActivity mPoints;

    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws Exception {
        // The server's address is only known once it has started, so the content URL has to be set
        // here, before any activity reads it.
        mBaseUrl = mServer.start();
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mBaseUrl + "content/");
        // Grants fine location so that the screens may read the location posted below.
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Builds the current location from fixed coordinates and the present time, then posts it
        // straight into the live data. The nearest-first point list sorts by this location.
        Location fix = new Location("fused");
        fix.setLatitude(35.5313);
        fix.setLongitude(-97.9552);
        fix.setTime(System.currentTimeMillis());
        ((MutableLiveData<Location>) LocalLocationManager.INSTANCE.getLiveLocation()).setValue(fix);
    }

    @After
    public void stopServer() {
        // Pairs with start in startServer, so each test releases its own server.
        mServer.stop();
    }

    @Test
    public void theCategoriesAreSortedAndEachOpensAsItsKmlSays() throws Exception {
        // open returns only once the category list has loaded from the KML.
        GoogleMapsCategoriesActivity categories = open("elreno://venueMap");
        // The fragment container holds the category RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) categories.findViewById(R.id.fragmentContainer)).getChildAt(0);

        assertFalse(categories.isFinishing());
        assertEquals("Venue map", categories.getSupportActionBar().getTitle());
        // Food is the first row, because the categories are sorted.
        assertEquals("Food", ((TextView) list.getChildAt(0).findViewById(R.id.categoryTitle)).getText().toString());
        // The second row opens as a map. The map view's content description joins the category's
        // point names with ", ".
        list.getChildAt(1).performClick();
        GoogleMapsVenueActivity map = (GoogleMapsVenueActivity) next(categories);
        assertEquals("South restrooms, North restrooms", map.findViewById(R.id.venueMapView).getContentDescription().toString());
        // Food opens as a point list instead, as its KML entry says.
        list.getChildAt(0).performClick();
        assertTrue(next(categories) instanceof GoogleMapsCategoryPointListActivity);
    }

    @Test
    public void aNamedCategoryOpensStraightAwayAndAPoiListLinkForcesTheListNearestFirst() throws Exception {
        // With a categoryName the categories activity finishes at once and starts that category's
        // map itself.
        GoogleMapsCategoriesActivity named = open("elreno://venueMap?categoryName=Restrooms");
        assertTrue(named.isFinishing());
        assertTrue(next(named) instanceof GoogleMapsVenueActivity);

        // The poiList link opens Restrooms as a list, though the venueMap link above opened it as
        // a map.
        GoogleMapsCategoriesActivity poiList = open("elreno://poiList?categoryName=Restrooms");
        GoogleMapsCategoryPointListActivity points = (GoogleMapsCategoryPointListActivity) next(poiList);
        assertEquals("Restrooms", points.getTitle().toString());
        // South restrooms comes first because the list is sorted by distance from the posted
        // location.
        assertEquals("South restrooms", pointName(points, 0));
    }

    @Test
    public void theOnlyCategoryOpensStraightAway() throws Exception {
        // This subfolder's KML has one category, so the categories activity forwards to it without
        // showing a list.
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mBaseUrl + "content/one-category/");
        GoogleMapsCategoriesActivity categories = open("elreno://venueMap");

        assertTrue(categories.isFinishing());
        // The started activity receives the category in its "name" extra.
        assertEquals("Parking", next(categories).getIntent().getStringExtra("name"));
    }

    @Test
    public void withoutAreasTheFilterStartsWithTheLevelsAndResetUnchecksAll() throws Exception {
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mBaseUrl + "content/one-category/");
        GoogleMapsFilterActivity filter = openFilter("elreno://venueMap").get();
        RecyclerView rows = filter.findViewById(R.id.filteredListRecyclerView);
        Button results = filter.findViewById(R.id.resultText);

        // Runs pending work and lays the list out, because RecyclerView creates no child rows
        // until a layout pass.
        layOut(rows);
        // With no areas in this KML there are two rows: the Levels header and a single level.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Levels", ((TextView) rows.getChildAt(0)).getText().toString());
        // Row 1 is the only level, and checking it counts its one point.
        click(rows, 1);
        assertEquals("See 1 results", results.getText().toString());
        // Reset unchecks every row, so the count falls back to 0.
        filter.findViewById(R.id.resetButton).performClick();
        assertEquals("See 0 results", results.getText().toString());
    }

    @Test
    public void theFilterListsAreasThenLevelsAndKeepsThePointsInCheckedOnesOfBothTiers() throws Exception {
        ActivityController<GoogleMapsFilterActivity> filter = openFilter("elreno://poiList?categoryName=Food");
        RecyclerView rows = filter.get().findViewById(R.id.filteredListRecyclerView);
        Button results = filter.get().findViewById(R.id.resultText);

        layOut(rows);
        // The headers "Stands" and "Levels" are adapter rows too, so areas sit at positions 1–2
        // and levels at 4–5.
        String[] expected = {"Stands", "South Stand", "North Stand", "Levels", "Upper Deck", "Concourse"};
        assertEquals(expected.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) rows.getChildAt(i)).getText().toString());
        }
        // Worked count: South Stand alone gives 2 points, and adding North Stand gives 3. While no
        // level is checked, the level tier does not narrow the set. Checking Upper Deck (row 4)
        // then keeps only the 1 point that is in a checked area and also on a checked level.
        click(rows, 1);
        assertEquals("See 2 results", results.getText().toString());
        click(rows, 2);
        assertEquals("See 3 results", results.getText().toString());
        click(rows, 4);
        assertEquals("See 1 results", results.getText().toString());

        // The results button closes the filter. Robolectric does not resume the earlier activity
        // by itself, so the test tears the filter down and calls onResume on the point list by
        // hand. The list is then expected to show just the filtered point.
        results.performClick();
        filter.pause().stop().destroy();
        mPoints.onResume();
        assertEquals(1, ((RecyclerView) mPoints.findViewById(R.id.pointsRecyclerView)).getAdapter().getItemCount());
        assertEquals("Coffee", pointName(mPoints, 0));
    }

    /**
     * Opens a category by its deep link, then its filter.
     */
    private ActivityController<GoogleMapsFilterActivity> openFilter(String link) throws ClassNotFoundException {
        // The categories activity forwards to the point list, which next reads back from its
        // started intents.
        mPoints = (GoogleMapsCategoryPointListActivity) next(open(link));
        mPoints.findViewById(R.id.filterButton).performClick();
        // Builds the filter from the exact intent the point list started, so the filter gets the
        // extras the point list gave it.
        return Robolectric.buildActivity(GoogleMapsFilterActivity.class, shadowOf(mPoints).getNextStartedActivity()).setup();
    }

    /**
     * Lays the list out again after each click, so that rebound rows and the results text are
     * current before the next assertion.
     */
    private static void click(RecyclerView rows, int position) {
        rows.getChildAt(position).performClick();
        layOut(rows);
    }

    private static void layOut(RecyclerView rows) {
        // Idling the main looper runs posted adapter updates first. measure(0, 0) uses UNSPECIFIED
        // specs, and the fixed 1000×2000 layout makes the rows exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
    }

    private static String pointName(Activity points, int position) {
        RecyclerView list = points.findViewById(R.id.pointsRecyclerView);
        layOut(list);
        // Each point row shows its name in the platform's text1 view.
        return ((TextView) list.getChildAt(position).findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Opens the venue map by its deep link, and waits for its KML.
     */
    private GoogleMapsCategoriesActivity open(String link) {
        // Builds the intent the same way the app's navigator builds it for a deep link.
        GoogleMapsCategoriesActivity categories = Robolectric.buildActivity(GoogleMapsCategoriesActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, link)).setup().get();
        // await retries until the lambda returns something other than null. The KML loads
        // asynchronously, so the lambda returns null until the activity finishes or a
        // categoryTitle view appears.
        await(() -> categories.isFinishing() || categories.findViewById(R.id.categoryTitle) != null ? true : null);
        return categories;
    }
}
