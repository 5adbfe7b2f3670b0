package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;

import com.sportinginnovations.fan360.Photo;

import java.util.ArrayList;
import java.util.List;

import elreno.module.images.FullScreenImageActivity;
import elreno.view.SimpleAssetImageView;

/**
 * The photos of a gallery, one a page, swiped through; tapping a photo opens it full screen, to
 * zoom, share or save it. The fan's own photos, such as fan cam ones, can be deleted from the menu.
 */
public class MediaPhotoViewFragment extends Fragment {
    private ViewPager mPager;
    private List<Photo> mPhotos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (mPhotos.stream().anyMatch(Photo::isDeletable)) {
            inflater.inflate(R.menu.media_photo_view_menu, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPager = new ViewPager(inflater.getContext());
        mPager.setAdapter(new PhotoPagerAdapter());
        return mPager;
    }

    /**
     * @param photos the photos to page through, which the pager shows again at once
     */
    public void setPhotos(ArrayList<Photo> photos) {
        mPhotos = photos;
        mPager.getAdapter().notifyDataSetChanged();
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * @param index the photo to show
     */
    public void setCurrentIndex(int index) {
        mPager.setCurrentItem(index, false);
    }

    /**
     * @return the index of the photo shown
     */
    public int getCurrentPosition() {
        return mPager.getCurrentItem();
    }

    /**
     * A page per photo.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String url = mPhotos.get(position).getImageUrl();
            SimpleAssetImageView image = new SimpleAssetImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.loadExternalAsset(url);
            image.setOnClickListener(v -> startActivity(new Intent(getContext(), FullScreenImageActivity.class)
                    .putExtra("externalUrlKey", url)));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            return view == page;
        }

        /**
         * Pages are made again after the photos changed, as after a deletion.
         */
        @Override
        public int getItemPosition(@NonNull Object page) {
            return POSITION_NONE;
        }
    }
}
