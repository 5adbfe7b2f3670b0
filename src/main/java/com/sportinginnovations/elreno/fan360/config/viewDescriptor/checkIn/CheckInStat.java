package com.sportinginnovations.elreno.fan360.config.viewDescriptor.checkIn;

import java.util.Map;

/**
 * One check-in statistic of the profile hero, shown by a CheckInStatItemView, such as the number
 * of games that the fan checked in to.
 */
public class CheckInStat {
    /** What is counted, keyed by language code. */
    public Map<String, String> name;
    /** The count as shown, such as "12". */
    public String value;
}
