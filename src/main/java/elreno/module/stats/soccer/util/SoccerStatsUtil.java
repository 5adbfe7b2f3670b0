package elreno.module.stats.soccer.util;

import java.util.Locale;

/**
 * Helpers for soccer stats.
 */
public final class SoccerStatsUtil {

    private SoccerStatsUtil() {
    }

    /**
     * @return the share of passes completed, as a whole percentage such as "85%"; "0%" without
     * passes
     */
    public static String getFullPassPercentage(int attempted, int completed) {
        return String.format(Locale.US, "%d%%", attempted == 0 ? 0 : Math.round(100f * completed / attempted));
    }
}
