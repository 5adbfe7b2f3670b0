package elreno.module.filteredschedule;

/**
 * What a schedule filter filters on.
 */
public enum ScheduleFilterTypes {
    /** Every event. */
    ALL,
    /** The events that the team of filterBy plays in. */
    TEAM
}
