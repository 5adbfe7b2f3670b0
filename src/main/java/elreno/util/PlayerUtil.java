package elreno.util;

import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.fan360.TeamStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for a team's players.
 */
public final class PlayerUtil {

    /**
     * By shirt number, lowest first; players without a number go last.
     */
    private static final Comparator<Player> BY_NUMBER = Comparator.comparing(PlayerUtil::number,
            Comparator.nullsLast(Comparator.naturalOrder()));

    private PlayerUtil() {
    }

    /**
     * Sorts the players in place by shirt number; a null list is left alone.
     */
    public static void sortPlayersByNumber(List<Player> players) {
        if (players != null) {
            Collections.sort(players, BY_NUMBER);
        }
    }

    /**
     * @return the team's players of the game's lineup, its starters then its substitutes in the
     * lineup's order; the whole roster by shirt number when the game has no lineup
     */
    public static List<Player> getOrderedActivePlayers(TeamFull team, TeamStatus status) {
        List<Player> players = new ArrayList<>();
        if (status == null || status.starters == null) {
            players.addAll(team.players);
            sortPlayersByNumber(players);
            return players;
        }
        List<String> lineup = new ArrayList<>(status.starters);
        if (status.substitutes != null) {
            lineup.addAll(status.substitutes);
        }
        for (String playerId : lineup) {
            for (Player player : team.players) {
                if (player.id.equals(playerId)) {
                    players.add(player);
                }
            }
        }
        return players;
    }

    private static Integer number(Player player) {
        try {
            return Integer.valueOf(player.number);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
