/*
 * Binds a RosterDescriptor to the shared horizontal scroller. init ignores a descriptor equal to
 * the one shown; otherwise it sets the header and a new adapter over a copy of the people. Swipe
 * and end events go to Firebase under roster names.
 */
package elreno.view.described;

import android.content.Context;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.RosterDescriptor;

import java.util.ArrayList;

import elreno.manager.FirebaseAnalyticsManager;

/**
 * The roster row: its people, each opening their own page.
 */
public class RosterScrollerView extends HorizontalScrollingWidget<RosterDescriptor> {

    public RosterScrollerView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void init(RosterDescriptor descriptor) {
        // An equal descriptor keeps the current adapter, so rebinding the same row does not
        // rebuild its items.
        if (descriptor.equals(mDescriptor)) {
            return;
        }
        mDescriptor = descriptor;
        setUpHeader(descriptor);
        // The adapter is handed the swipe-end report as its end callback, alongside the scroll
        // listener's own end check.
        mRecyclerView.setAdapter(new RosterScrollAdapter(new ArrayList<>(descriptor.people), this::sendSwipeEndGAEvent));
    }

    @Override
    protected void sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(getContext())
                .sendFirebaseEvent(getContext().getString(R.string.firebase_roster_swipe), null);
    }

    @Override
    protected void sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(getContext())
                .sendFirebaseEvent(getContext().getString(R.string.firebase_roster_swipe_end), null);
    }
}
