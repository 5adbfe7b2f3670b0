package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.List;

/**
 * The roster row: the people that it scrolls through.
 */
public class RosterDescriptor extends HorizontalScrollingDescriptor {
    public List<PersonDescriptor> people;
}
