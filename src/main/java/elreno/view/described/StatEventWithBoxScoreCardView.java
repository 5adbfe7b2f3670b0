/*
 * Event card for a stat event that adds a generic box score under the base card content.
 * getLayoutResourceId names the card layout, and the constructor looks up the box score view after
 * the base constructor has run. initialize defers to super.update, then shows the line score for
 * any event that is past pre-game and has one.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

public class StatEventWithBoxScoreCardView extends BaseEventCardView<StatEventCardDescriptor> {
    private GenericBoxScoreView mBoxscoreView;

    public StatEventWithBoxScoreCardView(Context context) {
        this(context, null);
    }

    public StatEventWithBoxScoreCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatEventWithBoxScoreCardView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        mBoxscoreView = findViewById(R.id.genericBoxscoreViewContainer);
        // Taps on the inner container are forwarded to this view's performClick, so the card's own
        // click handling applies.
        findViewById(R.id.defaultSportStatEventCardViewContainer).setOnClickListener(v -> {
            performClick();
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.default_sport_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        // A false result stops here and leaves the box score view as it was.
        if (!super.update()) {
            return;
        }

        StatEventCardDescriptor data = getData();

        // The box score is shown only when the status is not PRE_GAME and a line score exists;
        // otherwise it is hidden.
        if(EventStatus.PRE_GAME != data.status && data.lineScore != null) {
            mBoxscoreView.setVisibility(View.VISIBLE);
            mBoxscoreView.initialize(data.lineScore);
        } else {
            mBoxscoreView.setVisibility(View.GONE);
        }
    }
}
