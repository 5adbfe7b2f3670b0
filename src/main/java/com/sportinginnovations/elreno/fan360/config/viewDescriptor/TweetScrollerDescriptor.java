package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.List;

/**
 * The tweet scroller row: its tweets, shown as small cards when collapsed.
 */
public class TweetScrollerDescriptor extends HorizontalScrollingDescriptor {
    public List<TweetDescriptor> tweets;
    public boolean collapseCards;
}
