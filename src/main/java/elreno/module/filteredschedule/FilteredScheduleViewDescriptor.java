package elreno.module.filteredschedule;

import java.util.List;

/**
 * The filters that an organization's schedule offers, as Fan360 lists them.
 */
public class FilteredScheduleViewDescriptor {
    public List<ScheduleFilterDescriptor> availableFilters;
}
