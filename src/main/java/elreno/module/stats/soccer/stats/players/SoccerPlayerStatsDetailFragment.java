/*
 * Builds a player detail page from its arguments: the player as JSON and an optional game id. The
 * base class receives these through getPlayerJson, getEventId and getPlayerStatsSummaryClass.
 * onCreateView shows the bio from getPlayer, and update fills in the stats once getPlayerStats
 * returns a summary.
 */
package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerPlayerStatsSummary;

import elreno.module.stats.core.BasePlayerStatsDetailFragment;
import elreno.util.StatsUtil;

/**
 * A soccer player's bio, and with a game, the player's goals, shots and fouls in it (or in the
 * season, when the season is forced); without a game, those of the season.
 */
public class SoccerPlayerStatsDetailFragment extends BasePlayerStatsDetailFragment<SoccerPlayerStatsSummary> {

    private static final String PLAYER_JSON = "playerJson";
    private static final String EVENT_ID = "eventId";

    private String mPlayerJson;
    private String mEventId;
    private View mView;

    /**
     * @param playerJson the player, as JSON
     * @param eventId    the game's id, or null for the season
     */
    public static SoccerPlayerStatsDetailFragment newInstance(String playerJson, String eventId) {
        // The values go into arguments rather than only into fields, so they survive the fragment
        // being recreated; parseArguments reads them back under the same keys.
        Bundle args = new Bundle();
        args.putString(PLAYER_JSON, playerJson);
        // A null id is stored as is and read back as null, which selects season stats.
        args.putString(EVENT_ID, eventId);
        SoccerPlayerStatsDetailFragment fragment = new SoccerPlayerStatsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mPlayerJson = arguments.getString(PLAYER_JSON);
        mEventId = arguments.getString(EVENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.stats_soccer_player_stats_detail, container, false);
        Player player = getPlayer();
        text(R.id.playerName, StatsUtil.getFormattedName(player));
        text(R.id.playerNumber, player.number);
        text(R.id.playerPosition, player.position);
        return mView;
    }

    @Override
    protected String getEventId() {
        return mEventId;
    }

    @Override
    protected String getPlayerJson() {
        return mPlayerJson;
    }

    @Override
    protected Class<SoccerPlayerStatsSummary> getPlayerStatsSummaryClass() {
        return SoccerPlayerStatsSummary.class;
    }

    @Override
    public void update() {
        SoccerPlayerStatsSummary stats = getPlayerStats();
        // Does nothing until a summary exists, so the stats block stays as the layout inflated it.
        if (stats != null) {
            mView.findViewById(R.id.playerStats).setVisibility(View.VISIBLE);
            // The context label follows isPregame rather than whether mEventId was given.
            text(R.id.statsContext, getString(isPregame() ? R.string.stats_core_context_season : R.string.stats_core_context_game));
            // Null counts show as 0; for example, goals null is written as "0".
            text(R.id.goals, String.valueOf(stats.goals == null ? 0 : stats.goals));
            text(R.id.shots, String.valueOf(stats.shots == null ? 0 : stats.shots));
            text(R.id.fouls, String.valueOf(stats.fouls == null ? 0 : stats.fouls));
        }
    }

    /**
     * Needs mView, so update and this helper work only after onCreateView.
     */
    private void text(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }
}
