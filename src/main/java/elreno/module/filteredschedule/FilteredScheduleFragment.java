package elreno.module.filteredschedule;

import java.util.Calendar;
import java.util.Date;

/**
 * The filtered schedule before Android 8: its date is a calendar day, today at first.
 */
public class FilteredScheduleFragment extends BaseFilteredScheduleFragment {

    private final Calendar mDate = Calendar.getInstance();

    @Override
    protected Date getDate() {
        return mDate.getTime();
    }

    @Override
    protected void updateDate(int direction) {
        mDate.add(Calendar.DAY_OF_MONTH, direction);
    }
}
