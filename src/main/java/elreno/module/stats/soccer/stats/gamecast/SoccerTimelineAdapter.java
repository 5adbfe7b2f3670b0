package elreno.module.stats.soccer.stats.gamecast;

import android.content.Context;
import android.text.TextUtils;

import com.sportinginnovations.fan360.PlayByPlayEntry;

import java.util.List;

import elreno.module.stats.core.livestats.TimelineAdapter;

/**
 * A soccer game's play-by-play: the minute beside each entry; entries without a minute, such as
 * kick-off, centred.
 */
public class SoccerTimelineAdapter extends TimelineAdapter<PlayByPlayEntry> {

    public SoccerTimelineAdapter(Context context, List<PlayByPlayEntry> entries) {
        super(context, 0, entries);
    }

    @Override
    public String formatTime(PlayByPlayEntry eventData) {
        return eventData.minute + "'";
    }

    @Override
    public boolean shouldHideTime(PlayByPlayEntry eventData) {
        return TextUtils.isEmpty(eventData.minute);
    }
}
