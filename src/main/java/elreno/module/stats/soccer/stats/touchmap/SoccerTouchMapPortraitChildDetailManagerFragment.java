/*
 * Shows the touch map for one side of the pitch in portrait, above an expandable list of that
 * team's active players, with the map and a team row as list headers. The side comes from the
 * TEAM_DIRECTION argument, and team, stats and status come from a shared
 * SoccerTouchMapManagerFragment found by tag in onCreate. Once basic data is loaded, onResume
 * builds the list at once if that side's players are loaded; otherwise it registers as a
 * TouchMapDataListener so that the matching players-loaded callback calls init later. Tapping a
 * player or the team row records the choice on the manager and redraws the map with that thing's
 * bucketed touches, and setCurrentThing lets a selection be pushed in from outside.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerTeamStats;
import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.fan360.TeamStatus;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.domain.TeamDirection;
import elreno.module.BaseModuleFragment;
import elreno.module.stats.soccer.livestats.LiveStatsPlayerAdapter;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderExpandableListView;
import elreno.view.header.SimpleHeaderView;

public class SoccerTouchMapPortraitChildDetailManagerFragment extends BaseModuleFragment implements ExpandableListView.OnChildClickListener, TouchMapDataListener {

    /**
     * Argument key under which the parent stores a serialized TeamDirection; parseArguments reads
     * it back.
     */
    public static final String TEAM_DIRECTION = "teamDirection";
    private SoccerTouchMapManagerFragment mTouchMapManagerFragment;

    private ViewGroup mLayout;
    private SlidingHeaderExpandableListView mList;
    private LiveStatsPlayerAdapter mAdapter;

    private TextView mCurrentPlayerTeam;
    private TeamFull mTeam;
    private SoccerTeamStats mTeamStats;
    private TeamStatus mTeamStatus;

    private View mTouchMapHeader;
    private SoccerTouchMap mTouchMap;

    /**
     * Id of the thing whose touches the map shows, either the team id or a player id.
     */
    private String mSelectedThingId;
    /**
     * Selection asked for before the team data was ready; init applies it, and while it is set
     * setCurrentThing ignores every other id.
     */
    private String mPendingThingId;

    /**
     * LEFT or RIGHT; picks which manager getters and setters this fragment uses. It stays null
     * when the argument is absent.
     */
    private TeamDirection mTeamDirection;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        // The key check means a fragment created without the argument never casts a missing value.
        if (args != null && args.containsKey(TEAM_DIRECTION)) {
            mTeamDirection = (TeamDirection) args.get(TEAM_DIRECTION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is looked up by tag in this fragment's manager first, then in the parent's.
        // The result of the second lookup is used without a null check.
        mTouchMapManagerFragment = (SoccerTouchMapManagerFragment) getFragmentManager()
                .findFragmentByTag("TouchMapManager");

        if (mTouchMapManagerFragment == null) {
            mTouchMapManagerFragment = (SoccerTouchMapManagerFragment) getParentFragment().getFragmentManager()
                    .findFragmentByTag("TouchMapManager");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.soccer_touch_map_portrait_child, container, false);
        mCurrentPlayerTeam = view.findViewById(R.id.currentPlayerTeam);
        mTouchMap = view.findViewById(R.id.touchMap);
        mList = view.findViewById(R.id.list);
        mTouchMapHeader = view.findViewById(R.id.touchMapHeader);
        mLayout = view.findViewById(R.id.layout);

        mList.setOnChildClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared so that setCurrentThing does not skip a request for the id that was shown before
        // the pause.
        mSelectedThingId = null;

        if (mTouchMapManagerFragment.hasBasicDataLoaded()) {
            boolean playersLoaded = false;
            switch (mTeamDirection) {
                case LEFT:
                    mTeam = mTouchMapManagerFragment.getLeftTeam();
                    mTeamStats = mTouchMapManagerFragment.getLeftTeamStats();
                    // Game stats hold home and away status, not left and right, so the status is
                    // matched by team id; for example, if the left team is the away side,
                    // awayTeamStatus is used.
                    if (mTouchMapManagerFragment.getGameStats().homeTeamStatus.teamId.equals(mTeam.id)) {
                        mTeamStatus = mTouchMapManagerFragment.getGameStats().homeTeamStatus;
                    } else {
                        mTeamStatus = mTouchMapManagerFragment.getGameStats().awayTeamStatus;
                    }
                    mPendingThingId = mTouchMapManagerFragment.getLeftTeamThingId();
                    playersLoaded = mTouchMapManagerFragment.hasLeftPlayersLoaded();
                    break;
                case RIGHT:
                    mTeam = mTouchMapManagerFragment.getRightTeam();
                    mTeamStats = mTouchMapManagerFragment.getRightTeamStats();
                    if (mTouchMapManagerFragment.getGameStats().homeTeamStatus.teamId.equals(mTeam.id)) {
                        mTeamStatus = mTouchMapManagerFragment.getGameStats().homeTeamStatus;
                    } else {
                        mTeamStatus = mTouchMapManagerFragment.getGameStats().awayTeamStatus;
                    }
                    mPendingThingId = mTouchMapManagerFragment.getRightTeamThingId();
                    playersLoaded = mTouchMapManagerFragment.hasRightPlayersLoaded();
                    break;
            }

            if (playersLoaded) {
                // A view that already holds the list and its headers (a resume without a rebuild)
                // keeps them.
                if (mList.getAdapter() == null) {
                    init();
                }
            } else {
                // With players not yet loaded, a pending selection of the team itself can still be
                // shown, since the team view needs no player list.
                if (mPendingThingId.equals(mTeam.id)) {
                    setCurrentThing(mPendingThingId);
                }

                // The registration is undone in onDestroyView.
                mTouchMapManagerFragment.addListener(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the manager from calling init on a fragment whose views are gone.
        mTouchMapManagerFragment.removeListener(this);

        super.onDestroyView();
    }

    private void initHeaders() {
        // The map header starts inside the layout and is moved into the list so it scrolls with
        // the rows; list headers need AbsListView.LayoutParams, so the width and height are copied
        // into a new set.
        mLayout.removeView(mTouchMapHeader);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                mTouchMapHeader.getLayoutParams().width,
                mTouchMapHeader.getLayoutParams().height);

        mTouchMapHeader.setLayoutParams(layoutParams);

        mList.addHeaderView(mTouchMapHeader);

        // The second header is a flipper whose sticky title and handle text both show the
        // active-players label, opened at once; the third is the team row from initTeamListEntry,
        // so the on-screen order is map, handle, team row.
        MenuHeaderViewFlipper viewFlipper = (MenuHeaderViewFlipper) LayoutInflater.from(getContext()).inflate(R.layout.stats_core_handle, mList, false);
        SimpleHeaderView stickyHeader = viewFlipper.findViewById(R.id.handleHeader);
        stickyHeader.setFirstHeader(getString(R.string.stats_core_team_detail_active_header));


        TextView handleText = viewFlipper.findViewById(R.id.handleText);
        handleText.setText(R.string.stats_core_team_detail_active_header);
        mList.addHeaderView(viewFlipper);

        viewFlipper.open();

        initTeamListEntry(mTeam);
    }

    private void initAdapter() {
        initHeaders();

        // initHeaders runs first because ListView on platform levels before KitKat accepts headers
        // only before an adapter is set.
        mAdapter = new LiveStatsPlayerAdapter(getActivity(), R.layout.stats_core_player_row, false);

        List<Player> players = PlayerUtil.getOrderedActivePlayers(mTeam, mTeamStatus);
        mAdapter.setPlayers(players);
        mAdapter.setTeamStatus(mTeamStatus);
        mList.setAdapter(mAdapter);

        // Every group is expanded so that all player rows show without a tap.
        for (int ii = 0; ii < mAdapter.getGroupCount(); ii++) {
            mList.expandGroup(ii);
        }
        hideProgress();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTeamListEntry(TeamFull team) {
        ViewGroup teamLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.stats_core_team_row, mList, false);
        SimpleAssetImageView teamImage = teamLayout.findViewById(R.id.teamImage);
        teamImage.loadAsset(team.primaryAssetId);

        TextView teamName = teamLayout.findViewById(R.id.teamName);
        teamName.setText(LocalizedStringUtil.getString(getContext(), team.name));

        teamLayout.setBackgroundColor(getResources().getColor(R.color.zebra));

        teamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.close();
                setCurrentTeam();
            }
        });

        mList.addHeaderView(teamLayout);
    }

    /**
     * Applies any pending selection before building the list; with team data present,
     * setCurrentThing clears mPendingThingId. Called from onResume and from the players-loaded
     * callback for this side.
     */
    private void init() {
        if (mPendingThingId != null) {
            setCurrentThing(mPendingThingId);
        }

        initAdapter();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter maps group and child positions to a player; returning true marks the click
        // as handled.
        setCurrentPlayer(mAdapter.getPlayer(groupPosition, childPosition));
        mList.close();

        return true;
    }

    /**
     * Tells the manager which thing is current for this side, then labels the map with the
     * player's formatted name and redraws it.
     */
    private void setCurrentPlayer(Player player) {
        switch (mTeamDirection) {
            case LEFT:
                mTouchMapManagerFragment.setCurrentLeftTeamThing(player.id);
                break;
            case RIGHT:
                mTouchMapManagerFragment.setCurrentRightTeamThing(player.id);
                break;
        }
        mSelectedThingId = player.id;
        mCurrentPlayerTeam.setText(StatsUtil.getFormattedName(player));

        updateMap();
    }

    /**
     * Looks the id up in the team's full player list; if ids repeat, the last match wins, and an
     * id not in the list throws IllegalStateException.
     */
    private void setCurrentPlayer(String id) {
        mSelectedThingId = id;

        Player selectedPlayer = null;
        for (Player player : mTeam.players) {
            if (player.id.equals(id)) {
                selectedPlayer = player;
            }
        }

        if (selectedPlayer == null) throw new IllegalStateException("This player doesn't exist in this team... ???");

        setCurrentPlayer(selectedPlayer);
    }

    private void setCurrentTeam() {
        switch (mTeamDirection) {
            case LEFT:
                mTouchMapManagerFragment.setCurrentLeftTeamThing(mTeam.id);
                break;
            case RIGHT:
                mTouchMapManagerFragment.setCurrentRightTeamThing(mTeam.id);
                break;
        }
        mSelectedThingId = mTeam.id;
        mCurrentPlayerTeam.setText(LocalizedStringUtil.getString(getContext(), mTeam.name));

        updateMap();
    }

    /**
     * The manager returns the touches bucketed for the given id, whether team or player.
     */
    private void updateMap() {
        mTouchMap.update(mTouchMapManagerFragment.getBucketedTouches(mSelectedThingId));
    }

    /**
     * Rules in order: a null id or the id already shown does nothing; while a pending id exists,
     * only that id passes; without team or stats the id is stored as pending; otherwise pending is
     * cleared and the team id or a player id is shown. For example, with "p7" pending, a call with
     * "p9" returns at once, and a call with "p7" after the data arrives shows player p7.
     */
    public void setCurrentThing(String currentThingId) {
        if (currentThingId == null || currentThingId.equals(mSelectedThingId)) {
            return;
        }

        if (mPendingThingId != null && !currentThingId.equals(mPendingThingId)) {
            return;
        }
        if (mTeam == null || mTeamStats == null) {
            mPendingThingId =  currentThingId;
            return;
        }
        mPendingThingId = null;
        if (currentThingId.equals(mTeam.id)) {
            setCurrentTeam();
        } else {//Player
            setCurrentPlayer(currentThingId);
        }
    }

    public TeamDirection getTeamDirection() {
        return mTeamDirection;
    }

    /**
     * Basic data is read in onResume, so nothing is done here.
     */
    @Override
    public void onBasicDataLoaded() {

    }

    @Override
    public void onLeftPlayersLoaded() {
        // Only the side that matches this fragment builds its list; the other side's callback is
        // ignored.
        if (mTeamDirection == TeamDirection.LEFT) {
            init();
        }
    }

    @Override
    public void onRightPlayersLoaded() {
        if (mTeamDirection == TeamDirection.RIGHT) {
            init();
        }
    }

    /**
     * Per-side callbacks drive init, so the combined event is ignored.
     */
    @Override
    public void onPlayersLoaded() {

    }
}
