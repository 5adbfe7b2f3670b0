package elreno.module.filteredschedule;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * The filtered schedule from Android 8 on: its date is a java.time day, today at first.
 */
public class FilteredScheduleFragmentV26 extends BaseFilteredScheduleFragment {

    LocalDate mDate = LocalDate.now();

    @Override
    protected Date getDate() {
        return Date.from(mDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Override
    protected void updateDate(int direction) {
        mDate = mDate.plusDays(direction);
    }
}
