package elreno.manager;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Renderer;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import elreno.ElrenoConfig;
import elreno.setting.ElrenoSettings;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the venue's map, read from the KML file on the Fan360 content host: the document's folders
 * are the map's categories, and their placemarks carry an area and a level (ExtendedData "area" and
 * "level") by which the fan filters them. Within an area or level tier a placemark passes when one
 * of its checked entries matches; across the tiers, when both do.
 */
public final class VenueKmlManager {

    private static final VenueKmlManager sInstance = new VenueKmlManager();

    private final OkHttpClient mClient = new OkHttpClient();
    private KmlContainer mDocument;
    private ArrayList<KmlContainer> mCategoryList = new ArrayList<>();
    private KmlContainer mCategory;
    private final ArrayList<KmlPlacemark> mCategoryPlacemarks = new ArrayList<>();
    private final ArrayList<KmlPlacemark> mCurrentFilteredList = new ArrayList<>();
    private final ArrayList<CheckedPlacemark> mCheckedPlacemarkAreaList = new ArrayList<>();
    private final ArrayList<CheckedPlacemark> mCheckedPlacemarkLevelList = new ArrayList<>();

    /**
     * An area or level that the fan can check to filter the category's placemarks.
     */
    public static class CheckedPlacemark {
        public String name;
        public boolean check;
    }

    private VenueKmlManager() {
    }

    /**
     * @return the one manager of the app
     */
    public static VenueKmlManager getInstance() {
        return sInstance;
    }

    /**
     * Loads the venue's KML from the content host and reads its categories.
     *
     * @param context  a context of the app
     * @param listener told on the main thread whether the map was read
     */
    public void loadKml(Context context, Consumer<Boolean> listener) {
        String url = ElrenoSettings.INSTANCE.getFan360ContentURL(context) + "venues/" + ElrenoConfig.organizationMnemonic() + ".kml";
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.accept(false));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                KmlContainer document = null;
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        // Without a map the layer never hands its containers on: its renderer holds them.
                        var layer = new KmlLayer(null, answer.body().byteStream(), app, null, null, null, null, null) {
                            private Renderer mRenderer;

                            @Override
                            protected void storeRenderer(Renderer renderer) {
                                super.storeRenderer(renderer);
                                mRenderer = renderer;
                            }
                        };
                        Method containers = Renderer.class.getDeclaredMethod("getContainerList");
                        containers.setAccessible(true);
                        document = ((List<KmlContainer>) containers.invoke(layer.mRenderer)).get(0);
                    }
                } catch (Exception e) {
                    Log.e("VenueKmlManager", "The venue map cannot be read", e);
                }
                KmlContainer read = document;
                main.post(() -> {
                    if (read != null) {
                        setDocument(read);
                    }
                    listener.accept(read != null);
                });
            }
        });
    }

    private void setDocument(KmlContainer document) {
        mDocument = document;
        mCategoryList = new ArrayList<>();
        document.getContainers().forEach(mCategoryList::add);
    }

    /**
     * @return whether the venue's KML has been read
     */
    public boolean isKmlInitialized() {
        return mDocument != null;
    }

    /**
     * @return the map's categories in the KML's order; empty until the KML is read
     */
    public ArrayList<KmlContainer> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Opens a category: its placemarks, nearest to the location first, and its areas and levels,
     * none checked.
     *
     * @param categoryName the category's name
     * @param location     where the fan is, or null to keep the KML's order
     */
    public void initCategoryListData(String categoryName, Location location) {
        mCategory = null;
        mCategoryPlacemarks.clear();
        for (KmlContainer category : mCategoryList) {
            if (categoryName.equals(category.getProperty("name"))) {
                mCategory = category;
                category.getPlacemarks().forEach(mCategoryPlacemarks::add);
            }
        }
        if (location != null) {
            mCategoryPlacemarks.sort(Comparator.comparingDouble(placemark -> distance(placemark, location)));
        }
        mCheckedPlacemarkAreaList.clear();
        mCheckedPlacemarkLevelList.clear();
        for (KmlPlacemark placemark : mCategoryPlacemarks) {
            addChoice(mCheckedPlacemarkAreaList, placemark.getProperty("area"));
            addChoice(mCheckedPlacemarkLevelList, placemark.getProperty("level"));
        }
        mCurrentFilteredList.clear();
    }

    private static float distance(KmlPlacemark placemark, Location location) {
        LatLng point = (LatLng) placemark.getGeometry().getGeometryObject();
        float[] results = new float[1];
        Location.distanceBetween(point.latitude, point.longitude, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    private static void addChoice(ArrayList<CheckedPlacemark> choices, String name) {
        if (name != null && choices.stream().noneMatch(choice -> choice.name.equals(name))) {
            CheckedPlacemark choice = new CheckedPlacemark();
            choice.name = name;
            choices.add(choice);
        }
    }

    /**
     * @return how the open category is shown, "map" or a point list: its own defaultView, else the
     * document's
     */
    public String getKmlDefaultView() {
        String view = mCategory == null ? null : mCategory.getProperty("defaultView");
        return view != null ? view : mDocument.getProperty("defaultView");
    }

    /**
     * @param tier 0 for the areas, 1 for the levels
     * @return the tier's name as the KML gives it, or null
     */
    public String getLocationTierName(int tier) {
        return mDocument.getProperty("locationTier" + tier);
    }

    /**
     * @return the open category's areas
     */
    public ArrayList<CheckedPlacemark> getCheckedPlacemarkAreaList() {
        return mCheckedPlacemarkAreaList;
    }

    /**
     * @return the open category's levels
     */
    public ArrayList<CheckedPlacemark> getCheckedPlacemarkLevelList() {
        return mCheckedPlacemarkLevelList;
    }

    /**
     * Checks or unchecks an area or a level, and filters the category's placemarks again.
     *
     * @param name  the area's or level's name
     * @param check whether it is checked
     * @param type  1 for an area, 2 for a level
     */
    public void updateCheckedLists(String name, boolean check, int type) {
        for (CheckedPlacemark choice : type == 1 ? mCheckedPlacemarkAreaList : mCheckedPlacemarkLevelList) {
            if (choice.name.equals(name)) {
                choice.check = check;
            }
        }
        mCurrentFilteredList.clear();
        if (hasChecks()) {
            for (KmlPlacemark placemark : mCategoryPlacemarks) {
                if (passes(mCheckedPlacemarkAreaList, placemark.getProperty("area"))
                        && passes(mCheckedPlacemarkLevelList, placemark.getProperty("level"))) {
                    mCurrentFilteredList.add(placemark);
                }
            }
        }
    }

    private static boolean passes(ArrayList<CheckedPlacemark> choices, String name) {
        return choices.stream().noneMatch(choice -> choice.check)
                || choices.stream().anyMatch(choice -> choice.check && choice.name.equals(name));
    }

    private boolean hasChecks() {
        return mCheckedPlacemarkAreaList.stream().anyMatch(choice -> choice.check)
                || mCheckedPlacemarkLevelList.stream().anyMatch(choice -> choice.check);
    }

    /**
     * Unchecks every area and level.
     */
    public void resetCurrentFilterList() {
        mCheckedPlacemarkAreaList.forEach(choice -> choice.check = false);
        mCheckedPlacemarkLevelList.forEach(choice -> choice.check = false);
        mCurrentFilteredList.clear();
    }

    /**
     * @return the placemarks that pass the checked areas and levels; empty while none is checked
     */
    public ArrayList<KmlPlacemark> getCurrentFilteredList() {
        return mCurrentFilteredList;
    }

    /**
     * @return the placemarks to show: those that pass the filter, or all of the category while
     * nothing is checked
     */
    public ArrayList<KmlPlacemark> getDisplayedPlacemarks() {
        return hasChecks() ? mCurrentFilteredList : mCategoryPlacemarks;
    }
}
