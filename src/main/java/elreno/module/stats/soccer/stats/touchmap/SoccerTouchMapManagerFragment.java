/*
 * Holds the touch map's data for a game's sides and tells listeners when it is in. onCreate takes
 * the screen's game stats manager. For each side, it records that side's team id as what the side
 * shows and asks Fan360 for the team's event stats. Each answer is stored by side. Once every
 * side's stats, both teams and the game stats are present, each listener gets all four callbacks.
 * Views then read through the getters, pick a team or player per side, and ask getBucketedTouches
 * for that id's touches, split by kind and coloured.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.SoccerTeamStats;
import com.sportinginnovations.fan360.SoccerTouch;
import com.sportinginnovations.fan360.TeamFull;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import elreno.domain.TeamDirection;
import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The touch map's data, without a view, under the tag "TouchMapManager" of its screen: the game's
 * teams and stats from the screen's manager, each team's touches from Fan360, and what each side
 * shows (its team, or one of its players).
 */
public class SoccerTouchMapManagerFragment extends Fragment {

    /**
     * Indexed by SoccerTouch.Type ordinal, so its order must follow the enum's. A type whose
     * ordinal is past the array's end makes getBucketedTouches throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TYPE_COLORS = {R.color.stats_soccer_touch_pass, R.color.stats_soccer_touch_shot,
            R.color.stats_soccer_touch_goal};

    /**
     * Copy-on-write, so a listener may add or remove itself while being notified without a
     * ConcurrentModificationException.
     */
    private final List<TouchMapDataListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Filled only by the Fan360 answers. A side missing here has no stats yet, or its answer came
     * back with an empty body.
     */
    private final Map<TeamDirection, SoccerTeamStats> mTeamStats = new EnumMap<>(TeamDirection.class);
    /**
     * Starts as each side's team id, and setCurrentLeftTeamThing or setCurrentRightTeamThing
     * replace it with a player's id.
     */
    private final Map<TeamDirection, String> mThingIds = new EnumMap<>(TeamDirection.class);
    private GameStatsManager mManager;
    /**
     * The side that getBucketedTouches searches when it is given a player's id; it is LEFT until a
     * view sets it.
     */
    private TeamDirection mCurrentTeamDirection = TeamDirection.LEFT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host is a SoccerStatsActivity.
        mManager = ((SoccerStatsActivity) requireActivity()).getGameStatsManager();
        RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(requireContext(), RetrofitTeamService.class);
        for (TeamDirection direction : TeamDirection.values()) {
            String teamId = mManager.getTeamIdForDirection(direction);
            mThingIds.put(direction, teamId);
            // One request per side. The answers may arrive in either order, and each goes through
            // setTeamStats.
            teamService.getTeamEventStats(teamId, mManager.getStatEvent().id)
                    .enqueue(ElrenoCallback.ofGeneric(SoccerTeamStats.class)
                            .onResult((call, response) -> setTeamStats(direction, response.body())));
        }
    }

    private void setTeamStats(TeamDirection direction, SoccerTeamStats stats) {
        // A null body is dropped, so that side stays unloaded and no listener is told about it.
        if (stats == null) {
            return;
        }
        mTeamStats.put(direction, stats);
        // Only the answer that completes the data notifies; an earlier answer just stores its
        // stats. A listener added after this point is not called back, so it should check
        // hasBasicDataLoaded itself.
        if (hasBasicDataLoaded()) {
            // Each listener hears all four events together, because one team's stats also carry
            // its players' touches.
            for (TouchMapDataListener listener : mListeners) {
                listener.onBasicDataLoaded();
                listener.onLeftPlayersLoaded();
                listener.onRightPlayersLoaded();
                listener.onPlayersLoaded();
            }
        }
    }

    public void addListener(TouchMapDataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(TouchMapDataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @return whether both teams, the game's stats and both teams' touches are in
     */
    public boolean hasBasicDataLoaded() {
        // True only with both teams and the game stats from the manager, plus a stats entry for
        // every TeamDirection. With stats for one side only, it stays false.
        return getLeftTeam() != null && getRightTeam() != null && getGameStats() != null
                && mTeamStats.size() == TeamDirection.values().length;
    }

    public boolean hasLeftPlayersLoaded() {
        return mTeamStats.containsKey(TeamDirection.LEFT);
    }

    public boolean hasRightPlayersLoaded() {
        return mTeamStats.containsKey(TeamDirection.RIGHT);
    }

    public TeamFull getLeftTeam() {
        // The manager's team is cast to TeamFull, and this throws if it is of another type.
        return (TeamFull) mManager.getTeamForDirection(TeamDirection.LEFT);
    }

    public TeamFull getRightTeam() {
        return (TeamFull) mManager.getTeamForDirection(TeamDirection.RIGHT);
    }

    public SoccerTeamStats getLeftTeamStats() {
        return mTeamStats.get(TeamDirection.LEFT);
    }

    public SoccerTeamStats getRightTeamStats() {
        return mTeamStats.get(TeamDirection.RIGHT);
    }

    public GameStats getGameStats() {
        return mManager.getGameStats();
    }

    /**
     * @param direction the side whose map the fan looks at
     */
    public void setCurrentTeamDirection(TeamDirection direction) {
        mCurrentTeamDirection = direction;
    }

    /**
     * @return the id of what the side's map shows, its team or one of its players
     */
    public String getLeftTeamThingId() {
        return mThingIds.get(TeamDirection.LEFT);
    }

    public String getRightTeamThingId() {
        return mThingIds.get(TeamDirection.RIGHT);
    }

    public void setCurrentLeftTeamThing(String thingId) {
        mThingIds.put(TeamDirection.LEFT, thingId);
    }

    public void setCurrentRightTeamThing(String thingId) {
        mThingIds.put(TeamDirection.RIGHT, thingId);
    }

    /**
     * @param thingId a team's id, for all its touches, or a player's, for the player's
     * @return the touches, a bucket per kind of touch in its colour; a player's are looked for on
     * the side looked at
     */
    public List<BucketedTouchWrapper<SoccerTouch, SoccerTouch.Type>> getBucketedTouches(String thingId) {
        List<BucketedTouchWrapper<SoccerTouch, SoccerTouch.Type>> buckets = new ArrayList<>();
        // Starts from the side being looked at, which is used for a player's id; the loop below
        // overrides it when the id is a team's.
        SoccerTeamStats stats = mTeamStats.get(mCurrentTeamDirection);
        boolean team = false;
        for (TeamDirection direction : TeamDirection.values()) {
            // thingId must not be null. A team id picks that team's stats, whatever side is looked
            // at, and keeps all of its touches.
            if (thingId.equals(mManager.getTeamIdForDirection(direction))) {
                stats = mTeamStats.get(direction);
                team = true;
            }
        }
        for (SoccerTouch.Type type : SoccerTouch.Type.values()) {
            List<SoccerTouch> touches = new ArrayList<>();
            // Throws NullPointerException if the chosen side's stats have not arrived, so callers
            // should wait for the loaded callbacks.
            for (SoccerTouch touch : stats.touches) {
                // A touch is kept if it has this bucket's type and either the id is a team's or
                // the touch's playerId matches it. A player from the other side gives empty
                // buckets.
                if (touch.type == type && (team || thingId.equals(touch.playerId))) {
                    touches.add(touch);
                }
            }
            // One bucket per type, in enum order, even when it is empty, with its colour resolved
            // from TYPE_COLORS.
            buckets.add(new BucketedTouchWrapper<>(type, touches,
                    ContextCompat.getColor(requireContext(), TYPE_COLORS[type.ordinal()])));
        }
        return buckets;
    }
}
