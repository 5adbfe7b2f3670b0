/*
 * Lists the stats summaries of every team in one league, conference or division. onActivityCreated
 * sets up the adapter and requests the teams for the first non-empty id, checked in that order;
 * when none is set no request is sent. Each returned team with an id gets its own stats request,
 * and an AtomicInteger counts the replies still due. When it reaches zero the collected summaries
 * are sorted with the subclass comparator, handed to the adapter, and the progress indicator is
 * hidden. Scroll state reaches the adapter through OnLoadingScrollListener and onScrolling.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnLoadingScrollListener;

public abstract class BaseStatsTeamListFragment<TeamStatsSummaryClass extends ParticipantStatsSummary> extends BaseModuleFragment implements OnLoadingScrollListener.ScrollingStateDelegate {
    public static final String CONFERENCE_ID = "conferenceId";
    public static final String DIVISION_ID = "divisionId";
    public static final String LEAGUE_ID = "leagueId";
    /**
     * Created in onActivityCreated; onScrolling checks it for null in case scroll events come
     * earlier.
     */
    private StatsTeamListAdapter<TeamStatsSummaryClass> mAdapter;
    /**
     * Replies still due from the current addTeams call; replaced with a new counter on each call.
     */
    private AtomicInteger mCounter;
    private String mDivisionId;
    private String mLeagueId;
    /**
     * Filled in reply order and only sorted once every reply is in; getTeamStats exposes this same
     * list.
     */
    private List<TeamStatsSummaryClass> mTeamStats = new ArrayList<>();
    private String mConferenceId;

    protected abstract Comparator<TeamStatsSummaryClass> getDefaultTeamComparator();

    protected abstract LinearLayout getStatsTeamListContainer();

    protected abstract View getHeaderView();

    protected abstract ListView getTeamList();

    protected abstract Class<? extends ListRow<TeamStatsSummaryClass>> getListRowClass();

    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();

    protected abstract void teamClicked(AdapterView<?> adapterView, View view, int position, long id);

    public List<TeamStatsSummaryClass> getTeamStats() {
        return mTeamStats;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null && (arguments.containsKey(CONFERENCE_ID) || arguments.containsKey(DIVISION_ID) || arguments.containsKey(LEAGUE_ID))) {
            mConferenceId = arguments.getString(CONFERENCE_ID);
            mDivisionId = arguments.getString(DIVISION_ID);
            mLeagueId = arguments.getString(LEAGUE_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // Index 0 puts the header above everything else in the container.
        getStatsTeamListContainer().addView(getHeaderView(), 0);
        // The resource id is unused for layout because the adapter builds rows from the row class.
        mAdapter = new StatsTeamListAdapter<>(getActivity(), 0);
        mAdapter.setTeamStatsSummaryClass(getTeamStatsSummaryClass());
        mAdapter.setListRowClass(getListRowClass());
        getTeamList().setAdapter(mAdapter);
        getTeamList().setOnScrollListener(new OnLoadingScrollListener(this, false));
        final RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);
        // One callback serves all three lookups, so the result is handled the same way whichever
        // id was used.
        ElrenoCallback<List<Team>> callback = ElrenoCallback.ofList(Team.class)
            .onSuccess((call, response) -> checkAndAddTeams(teamService, response.body()))
            .onFailure((call, t) -> hideProgressAndLog(t));
        if (!TextUtils.isEmpty(mLeagueId)) {
            teamService.getTeamsForLeague(mLeagueId)
                .enqueue(callback);
        } else if (!TextUtils.isEmpty(mConferenceId)) {
            teamService.getTeamsForConference(mConferenceId)
                .enqueue(callback);
        } else if (!TextUtils.isEmpty(mDivisionId)) {
            teamService.getTeamsForDivision(mDivisionId)
                .enqueue(callback);
        }
    }

    /**
     * A null team list sends no stats requests, so updateTeamStats is never reached.
     */
    private void checkAndAddTeams(RetrofitTeamService teamService, List<Team> teams) {
        if (isValid() && teams != null) {
            addTeams(teamService, teams);
        }
    }

    private void hideProgressAndLog(Throwable t) {
        if (isValid()) {
            hideProgress();
            ElrenoLogger.showGenericError(getActivity(), t);
        }
    }

    /**
     * The counter is set before the loop because teams without an id count down synchronously
     * inside it; with three teams and one lacking an id it goes 3 to 2 at once, and the two
     * replies bring it to 0 so updateTeamStats runs once.
     */
    private void addTeams(RetrofitTeamService teamService, List<Team> teams) {
        mCounter = new AtomicInteger(teams.size());
        // With no teams no reply comes, so the empty list is shown at once.
        if (teams.isEmpty()) {
            updateTeamStats();
        }
        for (Team team : teams) {
            if (!TextUtils.isEmpty(team.id)) {
                teamService.getTeamStatsSummary(team.id)
                        .enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResult((call, response) -> addStatsAndUpdate(response.body()))
                            .onFailure((call, t) -> decrementAndUpdate()));
            } else {
                // A team without an id gets no request, so it is counted off here.
                decrementAndUpdate();
            }
        }
    }

    /**
     * A null summary is skipped but still counts down, so that team is just left out of the list.
     */
    private void addStatsAndUpdate(TeamStatsSummaryClass statsSummary) {
        if (statsSummary != null && isValid()) {
            mTeamStats.add(statsSummary);
        }
        decrementAndUpdate();
    }

    /**
     * Once the fragment is invalid the counter is not decremented, so updateTeamStats never runs
     * after the views are gone.
     */
    private void decrementAndUpdate() {
        if (isValid() && mCounter.decrementAndGet() == 0) {
            updateTeamStats();
        }
    }

    /**
     * Sorting comes before addAll so the adapter receives the teams in comparator order; clicks
     * are handled only after the data is in.
     */
    private void updateTeamStats() {
        sortTeams(mTeamStats);
        mAdapter.addAll(mTeamStats);
        mAdapter.notifyDataSetChanged();
        getTeamList().setOnItemClickListener((adapterView, view, position, id) -> teamClicked(adapterView, view, position, id));
        hideProgress();
    }

    private void sortTeams(List<TeamStatsSummaryClass> teamStats) {
        Collections.sort(teamStats, getDefaultTeamComparator());
    }

    /**
     * When scrolling stops the rows are redrawn so they can use the new scroll state.
     */
    @Override
    public void onScrolling(boolean scrolling) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setScrolling(scrolling);
        if (!scrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
