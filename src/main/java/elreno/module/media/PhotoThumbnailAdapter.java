package elreno.module.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sportinginnovations.fan360.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import elreno.view.SimpleAssetImageView;

/**
 * The thumbnails of a gallery's photos, for a grid. While the grid scrolls, thumbnails not loaded
 * yet wait, and load once it has stopped.
 */
public class PhotoThumbnailAdapter extends ArrayAdapter<Photo> {

    /**
     * Whether the grid scrolls; set by its owner.
     */
    public boolean isScrolling;

    private final int mLayoutId;

    /**
     * @param context  the grid's context
     * @param layoutId the layout of a thumbnail, a SimpleAssetImageView
     * @param photos   the photos, copied
     */
    public PhotoThumbnailAdapter(Context context, int layoutId, List<Photo> photos) {
        super(context, layoutId, new ArrayList<>(photos));
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAssetImageView thumbnail = (SimpleAssetImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false));
        String url = getItem(position).getImageUrl();
        // A recycled thumbnail of another photo is emptied at once; its own loads when not scrolling.
        if (!Objects.equals(url, thumbnail.getTag())) {
            thumbnail.clearImageDrawable();
            thumbnail.setTag(null);
        }
        if (!isScrolling && thumbnail.getTag() == null) {
            thumbnail.setTag(url);
            thumbnail.loadExternalAsset(url);
        }
        return thumbnail;
    }
}
