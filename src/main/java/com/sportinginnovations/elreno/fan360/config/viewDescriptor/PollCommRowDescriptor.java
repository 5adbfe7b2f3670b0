package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * A poll row. Its results show once the customer has answered or the poll is closed.
 */
public class PollCommRowDescriptor extends BaseCommRowDescriptor {
    public boolean isClosed;
}
