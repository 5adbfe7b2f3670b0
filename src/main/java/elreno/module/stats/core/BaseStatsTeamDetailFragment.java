/*
 * Shows one team's stats above its roster, for subclasses that supply the list view, the stats
 * summary class and how stats and player clicks are shown. The arguments carry a team id, a stats
 * JSON string, or both. onActivityCreated parses the JSON at once, fetches the stats summary only
 * when the JSON gave none, and fetches the full team whenever an id is present. Replies pass
 * through setStatsAndUpdate and setTeamOrDisableList, which touch views only while isValid holds.
 * The roster is sorted by number into a RosterListAdapter, under a handle header whose flipper
 * follows the list's scroll state.
 */
package elreno.module.stats.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JsonUtil;
import elreno.util.PlayerUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.RosterListAdapter;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;
import elreno.view.header.CustomHeaderView;

public abstract class BaseStatsTeamDetailFragment<TeamStatsSummaryClass extends ParticipantStatsSummary> extends BaseModuleFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TEAM_STATS_JSON = "teamStatsJson";
    public static final String TEAM_ID = "teamId";
    /**
     * Inflated in initListHeader; onScrollStateChanged reads it, so scroll events need
     * onActivityCreated to have run first.
     */
    private MenuHeaderViewFlipper flipper;
    /**
     * Created by the first setTeam call and reused afterwards, so later calls replace its rows
     * instead of making a new adapter.
     */
    private RosterListAdapter mAdapter;
    private String mTeamId;
    /**
     * Null until parsed from the JSON argument or fetched; a value from the JSON stops the stats
     * request from being sent.
     */
    private TeamStatsSummaryClass mTeamStats;
    /**
     * Null until setTeam runs; from then on it is never null, because a team without players gets
     * an empty list.
     */
    private List<Player> mPlayers;
    private String mTeamStatsJson;

    protected abstract SlidingHeaderListView getList();

    protected abstract SimpleAssetImageView getLoadingIcon();

    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();

    protected abstract void initSlidingContent();

    protected abstract void onPlayerClicked(AdapterView<?> adapterView, View view, int position, long id);

    protected abstract void updateViews();

    protected TeamStatsSummaryClass getTeamStats() {
        return mTeamStats;
    }

    protected List<Player> getPlayers() {
        return mPlayers;
    }

    protected void addHeaderView(View view) {
        getList().addHeaderView(view);
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // Both values are read when either key exists; a missing key yields null, which
        // TextUtils.isEmpty treats as empty further on.
        if (arguments != null && (arguments.containsKey(TEAM_ID) || arguments.containsKey(TEAM_STATS_JSON))) {
            mTeamId = arguments.getString(TEAM_ID);
            mTeamStatsJson = arguments.getString(TEAM_STATS_JSON);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without stats or a team id nothing loads, so nothing would hide the indicator.
        if (!TextUtils.isEmpty(mTeamStatsJson) || !TextUtils.isEmpty(mTeamId)) {
            showProgress();
        }
        initListHeader();
        getList().setSelector(new ColorDrawable(Color.TRANSPARENT));
        getList().setOnItemClickListener(this);
        getList().setOnScrollListener(this);

        // Stats from the JSON argument are shown before any request is made.
        if (!TextUtils.isEmpty(mTeamStatsJson)) {
            mTeamStats = JsonUtil.fromJson(mTeamStatsJson, getTeamStatsSummaryClass());
            updateViews();
        }
        if (!TextUtils.isEmpty(mTeamId) && getContext() != null) {
            final RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);
            if (mTeamStats == null) {
                teamService.getTeamStatsSummary(mTeamId)
                    .enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                        .onResult((call, response) -> setStatsAndUpdate(response.body())));
            }
            // The roster is always requested when an id exists; a failed call and a null body both
            // end in disableList.
            teamService.getTeamFull(mTeamId)
                .enqueue(ElrenoCallback.of(TeamFull.class)
                    .onSuccess((call, response) -> setTeamOrDisableList(response.body()))
                    .onFailure((call, t) -> disableList()));
        }
    }

    /**
     * The value is stored even when the fragment is no longer valid, but views are only refreshed
     * while it is, so a late reply never touches a detached view.
     */
    private void setStatsAndUpdate(TeamStatsSummaryClass teamStats) {
        mTeamStats = teamStats;
        if (isValid()) {
            updateViews();
        }
    }

    private void setTeamOrDisableList(TeamFull team) {
        if (isValid()) {
            if (team != null) {
                setTeam(team);
            } else {
                disableList();
            }
        }
    }

    /**
     * A disabled list takes no clicks, so onPlayerClicked cannot run on an empty roster.
     */
    private void disableList() {
        if (isValid()) {
            getList().setEnabled(false);
        }
    }

    /**
     * Headers keep the order they were added in, so anything a subclass adds through addHeaderView
     * inside initSlidingContent sits above the roster handle.
     */
    private void initListHeader() {
        initSlidingContent();
        // The list is passed as parent only to get layout params; the view is attached by
        // addHeaderView below.
        flipper = (MenuHeaderViewFlipper) LayoutInflater.from(getContext()).inflate(R.layout.stats_core_handle, getList(), false);
        TextView handleText = flipper.findViewById(R.id.handleText);
        CustomHeaderView handleHeader = flipper.findViewById(R.id.handleHeader);
        handleText.setText(R.string.stats_core_team_detail_roster_header);
        handleHeader.setFirstHeader(getString(R.string.stats_core_team_detail_roster_header));
        getList().addHeaderView(flipper);
    }

    /**
     * Sorting works on the team's own player list in place, and the null case becomes an empty
     * list so the sort and the adapter never see null.
     */
    protected void setTeam(TeamFull team) {
        if (team.players == null) {
            mPlayers = new ArrayList<>();
        } else {
            mPlayers = team.players;
        }
        PlayerUtil.sortPlayersByNumber(mPlayers);
        if (mAdapter == null) {
            mAdapter = new RosterListAdapter(getContext(), R.layout.stats_core_player_row, mPlayers);
            getList().setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mPlayers);
        }
        getList().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        onPlayerClicked(adapterView, view, position, id);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Works only while the list is closed: touch scrolling opens the flipper and any other state
     * change closes it, so touch, then fling, then idle gives open, close, close; with the list
     * open nothing changes.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && getList().isClosed()) {
            flipper.open();
        } else if (getList().isClosed()) {
            flipper.close();
        }
    }
}
