package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.android.data.kml.KmlContainer;

import java.util.ArrayList;

import elreno.manager.location.LocalLocationManager;

/**
 * The list of the venue map's categories, shown by GoogleMapsCategoriesActivity once the KML is
 * read. The rows open their category from the fan's latest location.
 */
public class GoogleMapsCategoriesFragment extends Fragment {

    private RecyclerView mCategoriesView;
    private ArrayList<KmlContainer> mCategories;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategoriesView = new RecyclerView(inflater.getContext());
        mCategoriesView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        if (mCategories != null) {
            createAdapterFromList(mCategories);
        }
        return mCategoriesView;
    }

    /**
     * Shows the categories, sorted by name.
     *
     * @param categories the venue map's categories
     */
    public void createAdapterFromList(ArrayList<KmlContainer> categories) {
        mCategories = categories;
        if (mCategoriesView != null) {
            GoogleMapsCategoriesAdapter adapter = new GoogleMapsCategoriesAdapter(categories,
                    LocalLocationManager.INSTANCE.getLiveLocation().getValue());
            LocalLocationManager.INSTANCE.getLiveLocation().observe(getViewLifecycleOwner(), adapter::setLocation);
            mCategoriesView.setAdapter(adapter);
        }
    }
}
