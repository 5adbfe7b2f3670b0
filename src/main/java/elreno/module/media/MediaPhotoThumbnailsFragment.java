/*
 * Shows a grid of photo thumbnails and opens the full-screen viewer at the tapped photo. The
 * viewer receives the whole list and the gallery title as well. setPhotos uses the grid, so it
 * must run after onCreateView. The grid's scroll listener reports scroll state back through
 * onScrolling, which sets a flag on the adapter.
 */
package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;
import elreno.view.OnLoadingScrollListener;

public class MediaPhotoThumbnailsFragment extends BaseModuleFragment implements OnLoadingScrollListener.ScrollingStateDelegate {
    private GridView mPhotoThumbnailGrid;
    private ArrayList<Photo> mPhotos;
    private String mTitle;
    private PhotoThumbnailAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_photo_thumbnails_fragment, container, false);
        mPhotoThumbnailGrid = v.findViewById(R.id.photoThumbnailGrid);

        afterViews();

        return v;
    }

    private void afterViews() {
        // The grid position is used as the viewer's start index into mPhotos, the same list that
        // setPhotos gives the adapter.
        mPhotoThumbnailGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(getContext(), MediaPhotoViewActivity.class);
            intent.putParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS, mPhotos);
            intent.putExtra(MediaPhotoViewActivity.GALLERY_TITLE, mTitle);
            intent.putExtra(MediaPhotoViewActivity.CURRENT_INDEX, position);
            // The viewer is started through the host activity, so its result code goes to that
            // activity and not to this fragment.
            getActivity().startActivityForResult(intent, 0);
        });
        // Passing this as the delegate is what routes scroll-state changes into onScrolling.
        mPhotoThumbnailGrid.setOnScrollListener(new OnLoadingScrollListener(this, true));
    }

    public void setPhotos(ArrayList<Photo> photos) {
        // The first call creates the adapter and attaches it to the grid. Later calls replace the
        // adapter's contents in place and keep the same adapter.
        if (mAdapter == null) {
            mAdapter = new PhotoThumbnailAdapter(getContext(), R.layout.media_photo_thumbnails_view, photos);
            mPhotoThumbnailGrid.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(photos);
            mAdapter.notifyDataSetChanged();
        }

        mPhotos = photos;
    }

    @Override
    public void onScrolling(boolean isScrolling) {
        // Scroll events that arrive before any photos are set are ignored.
        if(mAdapter == null){
            return;
        }
        mAdapter.isScrolling = isScrolling;
        if (!isScrolling) {
            // Once scrolling stops, the visible cells are redrawn now that the flag is cleared.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param title Title of the Fragment. Used to send to a photo view
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
