package elreno.view.described;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreSectionDescriptor;

import elreno.util.LocalizedStringUtil;

/**
 * A section of a soccer box score: its title in the team's colour, then its rows.
 */
public class SoccerSectionView extends LinearLayout {

    public SoccerSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * @param descriptor the section
     * @param teamColor  the team's colour
     */
    public void init(SoccerBoxScoreSectionDescriptor descriptor, int teamColor) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(LocalizedStringUtil.getString(getContext(), descriptor.name));
        title.setTextColor(teamColor);
        addView(title);
        if (descriptor.rows != null) {
            for (SoccerBoxScoreListDescriptor rowDescriptor : descriptor.rows) {
                SoccerBoxScoreRow row = new SoccerBenchedPlayersView(getContext());
                row.init(rowDescriptor, teamColor);
                addView(row);
            }
        }
    }
}
