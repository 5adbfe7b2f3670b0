/*
 * Binds a TweetScrollerDescriptor to the shared horizontal scroller. An equal descriptor is
 * ignored; otherwise the header is set, and a new adapter gets a copy of the tweets, the end
 * report and the descriptor's collapse flag. Swipe and end events go to Firebase under
 * tweet-scroller names.
 */
package elreno.view.described;

import android.content.Context;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.TweetScrollerDescriptor;

import java.util.ArrayList;

import elreno.manager.FirebaseAnalyticsManager;

/**
 * The tweet scroller row: its tweets as cards, small when the descriptor collapses them.
 */
public class TweetScrollerView extends HorizontalScrollingWidget<TweetScrollerDescriptor> {

    public TweetScrollerView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void init(TweetScrollerDescriptor descriptor) {
        // Rebinding an equal descriptor keeps the existing adapter rather than rebuilding it.
        if (descriptor.equals(mDescriptor)) {
            return;
        }
        mDescriptor = descriptor;
        setUpHeader(descriptor);
        // The tweets are copied into a new list, so later changes to descriptor.tweets do not
        // reach the adapter.
        mRecyclerView.setAdapter(new TweetScrollerAdapter(getContext(), new ArrayList<>(descriptor.tweets),
                this::sendSwipeEndGAEvent, descriptor.collapseCards));
    }

    @Override
    protected void sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(getContext())
                .sendFirebaseEvent(getContext().getString(R.string.firebase_tweet_scroller_swipe), null);
    }

    @Override
    protected void sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(getContext())
                .sendFirebaseEvent(getContext().getString(R.string.firebase_tweet_scroller_swipe_end), null);
    }
}
