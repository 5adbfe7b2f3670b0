package elreno.util;

import com.sportinginnovations.fan360.Player;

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

    private static Integer number(Player player) {
        try {
            return Integer.valueOf(player.number);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
