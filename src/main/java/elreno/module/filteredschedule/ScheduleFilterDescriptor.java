package elreno.module.filteredschedule;

/**
 * One filter of the schedule: what it filters on, the value and the chip's text.
 */
public class ScheduleFilterDescriptor {
    public ScheduleFilterTypes filterType;
    public String filterBy;
    public String filterByDisplay;
}
