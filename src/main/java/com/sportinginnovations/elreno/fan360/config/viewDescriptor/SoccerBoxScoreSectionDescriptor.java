package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * One section of a soccer box score, shown by a SoccerSectionView.
 */
public class SoccerBoxScoreSectionDescriptor extends ViewDescriptor {
}
