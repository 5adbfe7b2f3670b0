package com.sportinginnovations.elreno.fan360.config.viewDescriptor.checkIn;

/**
 * One check-in statistic of the profile hero, shown by a CheckInStatItemView.
 */
public class CheckInStat {
}
