package elreno.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;

/**
 * A link in a text that analytics counts, with its address, when it is tapped, before it opens in
 * the app that views it.
 */
public class ElrenoURLSpan extends URLSpan {

    private final int mGAActionId;

    /**
     * @param gaActionId the analytics action recorded for a tap
     * @param span       the plain link that this one replaces
     */
    public ElrenoURLSpan(int gaActionId, URLSpan span) {
        super(span.getURL());
        mGAActionId = gaActionId;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        FirebaseAnalyticsManager.getInstance(context).sendGAEvent(context, mGAActionId, ElrenoGACategory.SOCIAL, getURL());
        super.onClick(widget);
    }
}
