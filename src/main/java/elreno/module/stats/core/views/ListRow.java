package elreno.module.stats.core.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.sportinginnovations.fan360.TeamFull;

/**
 * A row of a team stats list. Subclasses need a public constructor taking a Context, since
 * StatsTeamListAdapter creates them by reflection.
 *
 * @param <T> the team stats summary shown
 */
public abstract class ListRow<T> extends LinearLayout {

    public ListRow(Context context) {
        super(context);
    }

    /**
     * Shows a team's stats.
     *
     * @param stats the team's stats summary
     * @param team  the team, or null while it loads
     */
    public abstract void update(T stats, TeamFull team);

    /**
     * Empties the row before it shows another team.
     */
    public abstract void clear();
}
