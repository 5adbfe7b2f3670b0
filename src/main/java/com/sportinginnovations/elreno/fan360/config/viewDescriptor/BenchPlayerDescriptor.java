package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * A player on the bench in a soccer box score, with the link to the player's page.
 */
public class BenchPlayerDescriptor extends ViewDescriptor {
    public String name;
    public String position;
    /** The shirt number, as shown. */
    public String number;
    /** Whether the player has been substituted off. */
    public boolean previouslyActive;
    public ButtonDescriptor link;
}
