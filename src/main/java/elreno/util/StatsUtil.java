package elreno.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import elreno.domain.TeamType;

/**
 * Helpers for the stats screens: the sides of a game, its state, and how records and names read.
 */
public final class StatsUtil {

    private StatsUtil() {
    }

    /**
     * @return the list that a stats screen's action bar offers: the game, then the season
     */
    public static ArrayAdapter<String> generateStatsContextSwitcherAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item);
        adapter.add(context.getString(R.string.stats_core_context_game));
        adapter.add(context.getString(R.string.stats_core_context_season));
        return adapter;
    }

    /**
     * @param clientId the id of the team to put first, or null to keep the order
     * @return a new list of the participants, the client's team first; empty for null
     */
    public static List<Participant> orderParticipants(List<Participant> participants, String clientId) {
        List<Participant> ordered = new ArrayList<>();
        if (participants != null) {
            for (Participant participant : participants) {
                if (!TextUtils.isEmpty(clientId) && clientId.equals(participant.detailId)) {
                    ordered.add(0, participant);
                } else {
                    ordered.add(participant);
                }
            }
        }
        return ordered;
    }

    /**
     * @return the first participant of the type, or null
     */
    public static Participant getParticipantForType(List<Participant> participants, TeamType type) {
        for (Participant participant : participants) {
            if (type.name().equals(participant.type)) {
                return participant;
            }
        }
        return null;
    }

    /**
     * @return whether the game is under way
     */
    public static boolean inGame(GameStats gameStats) {
        return gameStats != null && gameStats.status == EventStatus.IN_GAME;
    }

    /**
     * @return "wins-losses-draws", a missing count read as 0
     */
    public static String getFormattedRecord(Integer wins, Integer losses, Integer draws) {
        return String.format(Locale.US, "%d-%d-%d", count(wins), count(losses), count(draws));
    }

    /**
     * @return the player's first and last names, as far as they are known
     */
    public static String getFormattedName(Player player) {
        String firstName = player.firstName == null ? "" : player.firstName;
        return (firstName + " " + (player.lastName == null ? "" : player.lastName)).trim();
    }

    private static int count(Integer value) {
        return value == null ? 0 : value;
    }
}
