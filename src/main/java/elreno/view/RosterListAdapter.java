/*
 * Shows a team's players as list rows, one per player in the list given to ArrayAdapter. getView
 * reuses the row the list recycles, or inflates the layout kept from the constructor, then writes
 * the player's number, formatted name and position into that row's three text views.
 */
package elreno.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Player;

import java.util.List;

import elreno.util.StatsUtil;

/**
 * A team's roster: a row per player with the shirt number, name and position.
 */
public class RosterListAdapter extends ArrayAdapter<Player> {

    private final int mResource;

    /**
     * @param resource a row layout with playerNumber, playerName and playerPosition
     */
    public RosterListAdapter(Context context, int resource, List<Player> players) {
        super(context, resource, players);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row always comes from the same single layout, so its three text views are
        // there to be filled again.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        Player player = getItem(position);
        ((TextView) row.findViewById(R.id.playerNumber)).setText(player.number);
        ((TextView) row.findViewById(R.id.playerName)).setText(StatsUtil.getFormattedName(player));
        ((TextView) row.findViewById(R.id.playerPosition)).setText(player.position);
        return row;
    }
}
