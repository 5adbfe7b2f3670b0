package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

/**
 * A row of a soccer box score section, in the colour of its team.
 */
public abstract class SoccerBoxScoreRow extends LinearLayout {

    public SoccerBoxScoreRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the row's descriptor.
     *
     * @param data                the row's descriptor
     * @param teamColorResourceId the team's colour
     */
    protected abstract void init(SoccerBoxScoreListDescriptor data, int teamColorResourceId);
}
