package elreno.util;

import com.sportinginnovations.fan360.StatEvent;

/**
 * Where a game stands in time, from its start time: a game is current for EVENT_LENGTH after its
 * start.
 */
public final class EventUtil {

    /**
     * How long a game is taken to last, in milliseconds: three hours.
     */
    static final long EVENT_LENGTH = 3 * 60 * 60 * 1000;

    private EventUtil() {
    }

    /**
     * @return whether the game has started; false for a game or start time that is missing
     */
    public static boolean isCurrentOrPastEvent(StatEvent event) {
        return event != null && event.displayStartTime != null
                && event.displayStartTime.getTime() <= System.currentTimeMillis();
    }

    /**
     * @return whether the game is under way or still to come; true without a start time
     */
    public static boolean isCurrentOrFutureEvent(StatEvent event) {
        return event != null && (event.displayStartTime == null
                || event.displayStartTime.getTime() + EVENT_LENGTH > System.currentTimeMillis());
    }
}
