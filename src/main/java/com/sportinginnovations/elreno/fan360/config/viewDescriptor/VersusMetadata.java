package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * The two sides of an event card that shows a stat versus view, turned into that view's model by
 * ViewDescriptorUtils.createVersusFromMetadata.
 */
public class VersusMetadata {
}
