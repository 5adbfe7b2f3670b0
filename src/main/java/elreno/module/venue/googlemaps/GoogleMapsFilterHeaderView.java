package elreno.module.venue.googlemaps;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.sportinginnovations.elreno.core.R;

/**
 * The heading of a tier, areas or levels, in the venue map's filter.
 */
public class GoogleMapsFilterHeaderView extends AppCompatTextView {

    /**
     * @param context the filter screen
     */
    public GoogleMapsFilterHeaderView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.venue_filter_padding);
        setPadding(padding, padding, padding, padding);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
