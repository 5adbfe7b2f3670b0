/*
 * Turns a list of play-by-play entries into timeline rows for a list view, and reuses a recycled
 * row when the list passes one in. getView takes the entry at a position, builds or reuses a
 * private inflated row, and calls update with whether the position is even. update asks the
 * subclass for an icon resource, the formatted time and whether to hide the time. Subclasses must
 * supply formatTime and shouldHideTime, and may override getResIdForEntry.
 */
package elreno.module.stats.core.livestats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sportinginnovations.fan360.PlayByPlayEntry;
import com.sportinginnovations.elreno.core.R;

import java.util.List;

public abstract class TimelineAdapter<T extends PlayByPlayEntry> extends ArrayAdapter<T> {

    public TimelineAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T eventData = getItem(position);
        // The cast relies on every recycled view having come from this adapter, which holds
        // because getView only returns ListRow instances.
        ListRow row = (ListRow)convertView;
        if (row == null) {
            row = new ListRow(getContext(), null);
        }

        // Even positions (0, 2, 4) get the zebra color and odd ones the plain background, so the
        // rows alternate.
        row.update(eventData, (position % 2 == 0));

        return row;
    }

    /**
     * The default 0 means no icon, because update hides the icon for any value not above 0.
     */
    public int getResIdForEntry(T eventData) {
        return 0;
    }

    public abstract String formatTime(T eventData);

    public abstract boolean shouldHideTime(T eventData);

    private class ListRow extends RelativeLayout {
        TextView eventText;
        ImageView eventIcon;
        TextView eventTime;

        public ListRow(Context context, AttributeSet attrs) {
            super(context, attrs);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.stats_core_timeline_event_row, this);

            eventText = findViewById(R.id.eventText);
            eventIcon = findViewById(R.id.eventIcon);
            eventTime = findViewById(R.id.eventTime);
        }

        @SuppressLint("RtlHardcoded")
        public void update(T eventData, boolean isZebra) {
            // The time is made visible first because a recycled row may have hidden it for an
            // earlier entry.
            eventTime.setVisibility(View.VISIBLE);

            // Get and set the icon for this event
            int iconResId = getResIdForEntry(eventData);
            if (iconResId > 0) {
                eventIcon.setVisibility(View.VISIBLE);
                eventIcon.setImageResource(iconResId);
            } else {
                eventIcon.setVisibility(View.GONE);
            }

            // Handle zebra-stripe things
            if (isZebra) {
                setBackgroundColor(getResources().getColor(R.color.zebra));
            } else {
                setBackgroundColor(getResources().getColor(R.color.background));
            }

            // Set the text if provided, else clear what a recycled row showed
            if (!TextUtils.isEmpty(eventData.text)) {
                if (eventText != null) {
                    eventText.setText(eventData.text);
                }
            } else if (eventText != null) {
                eventText.setText(null);
            }

            // Hide the time and center the text when the subclass asks for it
            if (shouldHideTime(eventData)) {
                eventTime.setVisibility(View.GONE);
                // Gravity is set on every update, here and in the other branch, so a reused row
                // never keeps the alignment of the entry it showed before.
                eventText.setGravity(Gravity.CENTER_HORIZONTAL);

            } else {
                // Purely numeric minutes are formatted by the subclass
                if (!TextUtils.isEmpty(eventData.minute) && TextUtils.isDigitsOnly(eventData.minute)) {
                    // A minute of "45" is digits only, so the subclass formats it; a value of
                    // "45+2" fails isDigitsOnly and is shown as given.
                    String timeText = formatTime(eventData);
                    eventTime.setText(timeText);
                } else if (!TextUtils.isEmpty(eventData.minute)) {
                    // Set the time if provided
                    eventTime.setText(eventData.minute);

                    // If we get here, the event has no time, so hide the time bar
                } else {
                    eventTime.setVisibility(View.GONE);
                }

                // Left-align the text next to the time column
                eventText.setGravity(Gravity.LEFT);
            }
        }
    }

}
