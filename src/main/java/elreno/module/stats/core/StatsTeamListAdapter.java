/*
 * Builds one row per team stats summary using a row class set through setListRowClass, and fills
 * it with the summary and the team's full record. Full teams are fetched on demand and cached by
 * team id in mTeams, and a reply fills a row only if that row still carries the same team id as
 * its tag. Odd positions also get a zebra background on top of the theme's list selector.
 * setListRowClass and setTeamStatsSummaryClass must be called before the first getView, because
 * getView uses both classes reflectively.
 */
package elreno.module.stats.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class StatsTeamListAdapter<TeamStatsSummaryClass extends ParticipantStatsSummary> extends ArrayAdapter<TeamStatsSummaryClass> {

    /**
     * Must have a public constructor that takes only a Context, since getView creates rows through
     * it reflectively.
     */
    private Class<? extends ListRow<TeamStatsSummaryClass>> mListRowClass;
    private Class<TeamStatsSummaryClass> mTeamStatsSummaryClass;
    /**
     * Only stored and read back here; rows are built the same way whatever its value.
     */
    private boolean mIsScrolling = false;
    /**
     * Filled by each successful fetch and never cleared, so a team is requested again only while
     * it is missing from the map.
     */
    private Map<String, TeamFull> mTeams = new HashMap<>();
    private RetrofitTeamService mTeamService;

    public StatsTeamListAdapter(Context context, int resource) {
        super(context, resource);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitTeamService.class);
    }

    public StatsTeamListAdapter(Context context, int resource, List<TeamStatsSummaryClass> teamStats) {
        super(context, resource, teamStats);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitTeamService.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamStatsSummaryClass statSummary = getItem(position);
        ListRow<TeamStatsSummaryClass> listRow;
        if (convertView != null) {
            // A recycled view is assumed to be an instance of the row class; the cast throws
            // otherwise.
            listRow = mListRowClass.cast(convertView);
        } else {
            try {
                listRow = mListRowClass.getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                return new View(getContext());
            }
        }
        // A null item returns the row as it is, neither cleared nor retagged.
        if (statSummary == null) {
            return listRow;
        }
        // the summary classes are not related by type, so the team id is read reflectively
        String teamId = null;
        try {
            // getDeclaredField only sees fields declared on the summary class itself, not
            // inherited ones; a missing or inaccessible field leaves teamId null.
            teamId = (String) mTeamStatsSummaryClass.getDeclaredField("teamId").get(statSummary);
        } catch (Exception e) {
            //do nothing
        }
        // A recycled row that showed another team is cleared so the old data does not stay visible
        // while the new team loads; a fresh row has no tag and needs no clearing.
        if (listRow.getTag() != null && !TextUtils.isEmpty(teamId) && !teamId.equals(listRow.getTag())) {
            listRow.clear();
        }
        listRow.setTag(teamId);
        final TeamFull team = mTeams.get(teamId);
        // Without a cached team the row is filled only when the reply arrives; with no team id it
        // is filled at once with a null team.
        if (team == null && teamId != null) {
            final ListRow<TeamStatsSummaryClass> finalListRow = listRow;
            mTeamService.getTeamFull(teamId)
                .enqueue(ElrenoCallback.of(TeamFull.class)
                    .onSuccess((call, response) -> putTeamAndUpdate(finalListRow, statSummary, response.body())));
        } else {
            listRow.update(statSummary, team);
        }
        // The theme's list selector is loaded for every row, and mutate keeps the added state off
        // other drawables loaded from the same resource.
        int[] attrs = new int[]{android.R.attr.listChoiceBackgroundIndicator};
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        Drawable drawable = ta.getDrawable(0);
        if (drawable != null) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable.mutate();
            // A StateListDrawable uses the first state that matches, so this enabled-state color
            // shows only when none of the selector's earlier states apply; positions 1, 3, 5 get
            // the zebra color.
            if (position % 2 == 1) {
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new
                        ColorDrawable(getContext().getResources().getColor(R.color.semi_transparent_zebra)));
            } else {
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new
                        ColorDrawable(Color.TRANSPARENT));
            }
            listRow.setBackground(stateListDrawable);
        }
        // The TypedArray is recycled after its drawable has been read.
        ta.recycle();
        return listRow;
    }

    /**
     * A null body leaves the cache and the row as they are; the team is requested again the next
     * time getView meets this id.
     */
    private void putTeamAndUpdate(ListRow<TeamStatsSummaryClass> listRow, TeamStatsSummaryClass statSummary, TeamFull fullTeam) {
        if (fullTeam != null) {
            mTeams.put(fullTeam.id, fullTeam);
            // A row recycled for another team meanwhile is left to that team.
            if (fullTeam.id.equals(listRow.getTag())) {
                listRow.update(statSummary, fullTeam);
            }
        }
    }

    public void setListRowClass(Class<? extends ListRow<TeamStatsSummaryClass>> listRowClass) {
        mListRowClass = listRowClass;
    }

    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    public void setTeamStatsSummaryClass(Class<TeamStatsSummaryClass> teamStatsSummaryClass) {
        mTeamStatsSummaryClass = teamStatsSummaryClass;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }
}
