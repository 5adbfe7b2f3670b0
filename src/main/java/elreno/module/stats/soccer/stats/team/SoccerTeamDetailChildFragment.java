/*
 * Shows one team's detail screen: a header with logo, name, record, recent form and stat pairs,
 * above a roster list. The team id from the arguments drives two requests in a chain. onCreateView
 * builds the header views and starts the team fetch. The team callback fills the name, logo and
 * roster, then starts the stats fetch for that team's id, and the stats callback fills the numeric
 * header fields and hides progress. The header view fields are assigned synchronously in
 * initSlidingContent, so both callbacks can write to them.
 */
package elreno.module.stats.soccer.stats.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.fan360.FormEntry;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.RosterListAdapter;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;
import elreno.view.header.DoubleHeaderView;
import elreno.view.header.SimpleHeaderView;
import elreno.view.header.SingleHeaderView;
import elreno.view.header.SplitHeaderView;

public class SoccerTeamDetailChildFragment extends BaseModuleFragment {

    /**
     * Argument key read by parseArguments into mTeamId.
     */
    public static final String TEAM_ID = "teamId";
    private String mTeamId;
    private SlidingHeaderListView mList;
    SimpleAssetImageView teamLogo;
    TextView teamName;
    TextView teamRecord;
    SingleHeaderView teamForm;
    SplitHeaderView teamGoalsAndShots;
    DoubleHeaderView teamFoulsAndOffsides;
    DoubleHeaderView teamCornersAndPasses;
    private RosterListAdapter mAdapter;
    private TeamFull mTeam;
    private SoccerTeamStatsSummary mTeamStats;
    private RetrofitTeamService mTeamService;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        // A missing key leaves mTeamId null, which afterViews rejects with
        // IllegalArgumentException.
        if (args != null && args.containsKey(TEAM_ID)) {
            mTeamId = args.getString(TEAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.stats_core_team_detail_view_list, container, false);
        // mList must be assigned before afterViews, because initSlidingContent adds the header
        // views to it.
        mList = baseView.findViewById(R.id.list);
        afterViews();

        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned again even when afterViews already did so; requests enqueued earlier stay on
        // the instance that created them.
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(requireContext(),
                RetrofitTeamService.class);
    }

    private void afterViews() {
        if (TextUtils.isEmpty(mTeamId)) {
            throw new IllegalArgumentException("Team id is a required argument for Team Details");
        }

        // The view is created before onActivityCreated, so the service may not be set yet
        if (mTeamService == null) {
            mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(requireContext(),
                    RetrofitTeamService.class);
        }

        // The request runs asynchronously, and its success path writes to the header views that
        // initSlidingContent assigns below.
        mTeamService.getTeamFull(mTeamId).enqueue(ElrenoCallback.of(TeamFull.class)
                .onSuccess((call, response) -> setTeamAndInit(response.body()))
                .onFailure((call, t) -> ElrenoLogger.showGenericError(getApplicationContext(), t)));

        initSlidingContent();
    }

    /**
     * Stores the team whatever isValid() returns, but only fills views and starts the stats
     * request when it passes; loadTeamStats reads mTeam.id, so it must follow the assignment.
     */
    private void setTeamAndInit(TeamFull team) {
        mTeam = team;

        if (isValid()) {
            initTeam();
            loadTeamStats();
        }
    }

    /**
     * Adds the stats header and then the roster handle as list headers, so the handle sits between
     * the stats and the roster rows; it also caches the child views that initTeam and
     * initTeamStats write to.
     */
    protected void initSlidingContent() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.stats_soccer_team_detail_header, mList, false);

        teamLogo = headerView.findViewById(R.id.teamLogo);
        teamName = headerView.findViewById(R.id.teamName);
        teamRecord = headerView.findViewById(R.id.teamRecord);
        teamForm = headerView.findViewById(R.id.teamForm);
        teamGoalsAndShots = headerView.findViewById(R.id.teamGoalsAndShots);
        teamFoulsAndOffsides = headerView.findViewById(R.id.teamFoulsAndOffsides);
        teamCornersAndPasses = headerView.findViewById(R.id.teamCornersAndPasses);

        mList.addHeaderView(headerView);
        MenuHeaderViewFlipper handle = (MenuHeaderViewFlipper) LayoutInflater.from(getContext())
                .inflate(R.layout.stats_core_handle, mList, false);
        ((TextView)handle.findViewById(R.id.handleText)).setText(R.string.stats_core_team_detail_roster_header);
        ((SimpleHeaderView)handle.findViewById(R.id.handleHeader)).setFirstHeader(getString(R.string.stats_core_team_detail_roster_header));

        mList.addHeaderView(handle);
        handle.open();
    }

    /**
     * Reached only from setStatsAndInit, so it runs after the team request has succeeded and
     * mTeamStats is set.
     */
    private void initTeamStats() {

        teamRecord.setText(StatsUtil.getFormattedRecord(mTeamStats.wins, mTeamStats.losses,
                mTeamStats.draws));

        StringBuilder score = new StringBuilder();
        StringBuilder formColor = new StringBuilder();
        List<FormEntry> form = mTeamStats.form;

        // Example: entries 2-1 and 1-1 build formColor as the win string, '-', the draw string,
        // '-', and score as "2-1   1-1   ".
        if (form != null && form.size() > 0) {
            for (FormEntry entry : mTeamStats.form) {
                score.append(entry.goalsFor).append('-')
                        .append(entry.goalsAgainst).append("   ");

                if (entry.goalsFor > entry.goalsAgainst) {
                    formColor.append(LocalizedStringUtil.getStringResourceAllCaps(getContext(), R.string.stats_soccer_team_w));
                } else if (entry.goalsFor.equals(entry.goalsAgainst)) {
                    formColor.append(LocalizedStringUtil.getStringResourceAllCaps(getContext(), R.string.stats_soccer_team_d));
                } else {
                    formColor.append(LocalizedStringUtil.getStringResourceAllCaps(getContext(), R.string.stats_soccer_team_l));
                }

                formColor.append('-');
            }

            // Drops the '-' after the last result; the non-empty check above guarantees at least
            // one character.
            formColor.deleteCharAt(formColor.length() - 1);
            // Removes a single character, the one before the last, so the three-space separator
            // after the final score becomes two spaces.
            score.delete(score.length() - 2, score.length() - 1);

            teamForm.setValue1(formColor.toString());
            teamForm.setSingleSubValue(score.toString());
        }

        Integer goals = mTeamStats.goals;
        // When goals is null the first sub value is left unchanged, unlike the other fields, which
        // show "0".
        if (goals != null) {
            teamGoalsAndShots.setFirstSubValue1(formatValues(goals));
        }

        teamGoalsAndShots.setFirstSubValue2(formatValues(mTeamStats.goalsAllowed));
        teamCornersAndPasses.setValue1(formatValues(mTeamStats.cornerKicks));
        teamFoulsAndOffsides.setValue1(formatValues(mTeamStats.fouls));
        teamFoulsAndOffsides.setValue2(formatValues(mTeamStats.offsides));
        teamGoalsAndShots.setSecondSubValue1(formatValues(mTeamStats.shots));
        teamGoalsAndShots.setSecondSubValue2(formatValues(mTeamStats.shotsOnGoal));

        // Calculate pass percentage
        if (mTeamStats.passesCompleted != null && mTeamStats.passesAttempted != null) {
            teamCornersAndPasses.setValue2(SoccerStatsUtil.getFullPassPercentage(mTeamStats.passesAttempted,
                    mTeamStats.passesCompleted));
        } else {
            teamCornersAndPasses.setValue2(formatValues(null));
        }

        // The only hideProgress in this class, so progress ends only when stats arrive and pass
        // isValid().
        hideProgress();
    }

    /**
     * Turns a nullable count into text: 12 gives "12", null gives "0".
     */
    private String formatValues(Integer val) {
        StringBuilder formattedValue = new StringBuilder();

        if (val != null) {
            formattedValue.append(val);
        } else {
            formattedValue.append('0');
        }

        return formattedValue.toString();
    }

    private void initTeam() {
        teamLogo.loadAsset(mTeam.primaryAssetId, false);
        teamName.setText(LocalizedStringUtil.getString(getContext(), mTeam.name));

        // Reuses and clears the adapter on repeat calls, so a second load replaces the roster
        // instead of appending to it.
        if(mAdapter == null) {
            mAdapter = new RosterListAdapter(getActivity(), R.layout.stats_core_player_row,
                    new ArrayList<>());
        } else {
            mAdapter.clear();
        }

        // Attached once; later loads refresh through the same adapter.
        if(mList.getAdapter() == null) {
            mList.setAdapter(mAdapter);
        }

        // Called on mTeam.players before addAll, so whatever order it leaves the list in becomes
        // the row order.
        PlayerUtil.sortPlayersByNumber(mTeam.players);
        mAdapter.addAll(mTeam.players);
    }

    private void loadTeamStats() {
        // Uses the id from the loaded team rather than mTeamId.
        mTeamService.getTeamStatsSummary(mTeam.id).enqueue(ElrenoCallback.ofGeneric(SoccerTeamStatsSummary.class)
                .onResult((call, response) -> setStatsAndInit(response.body()))
                .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t)));
    }

    /**
     * Stats are kept even when isValid() fails, but they are then never shown.
     */
    private void setStatsAndInit(SoccerTeamStatsSummary teamStats) {
        mTeamStats = teamStats;

        if (isValid()) {
            initTeamStats();
        }
    }
}
