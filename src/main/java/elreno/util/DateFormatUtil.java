package elreno.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app's cards show them, in the phone's language and time zone.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * @param context a context of the app
     * @param date    a moment
     * @return its time alone when it is today, otherwise its day with the month abbreviated, and the
     * year only when it is not this year's
     */
    public static String getShortDate(Context context, Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        int flags = today ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }
}
