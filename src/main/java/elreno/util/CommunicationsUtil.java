package elreno.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Texts of the club's communications to the fan, such as the inbox's notifications.
 */
public final class CommunicationsUtil {

    private CommunicationsUtil() {
    }

    /**
     * @param context a context of the app
     * @param date    when a communication was sent
     * @return how long ago, such as "5 minutes ago" or "Yesterday", and the date itself after a
     * week; the text changes as time passes, so a shown one is compared with a new one
     */
    public static String timestampForDate(Context context, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
