package elreno.module.venue.googlemaps;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.sportinginnovations.elreno.core.R;

/**
 * An area or level in the venue map's filter, with a check mark.
 */
public class GoogleMapsFilterRowView extends AppCompatCheckedTextView {

    /**
     * @param context the filter screen
     */
    public GoogleMapsFilterRowView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.venue_filter_padding);
        setPadding(padding, padding, padding, padding);
        setCheckMarkDrawable(R.drawable.venue_filter_check);
    }

    /**
     * @param check whether the row is checked
     */
    public void setCheck(boolean check) {
        setChecked(check);
    }
}
