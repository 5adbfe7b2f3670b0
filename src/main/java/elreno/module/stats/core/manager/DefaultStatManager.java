/*
 * Loads the statistics for one stat event through Retrofit calls: the two team ids taken from the
 * event's participants, the team objects, team and player game or season stats, game stats,
 * gamecast and play-by-play. Each result goes to setData under a StatKeys key, and the public
 * getters read it back by team direction or by id. loadData, which update also calls, clears the
 * previous state, stores the team ids, and then fans out one call per team for each requested kind
 * of data. A shared counter gathers the per-team results into one map, which is stored once the
 * last call of that batch completes. Player stats are requested only after every team object call
 * has completed, and subclasses can override the class getters to decode responses into their own
 * subtypes.
 */
package elreno.module.stats.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sportinginnovations.fan360.BaseParticipantStat;
import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.ParticipantStats;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.PlayByPlay;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.domain.StatKeys;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;

public abstract class DefaultStatManager<T extends BaseNotificationManager<T>> extends BaseStatManager<T, StatKeys> {

    /**
     * Passed to StatsUtil.orderParticipants to decide which participant becomes LEFT. It stays
     * null unless setClientId is called before loadData.
     */
    private String mClientId;

    /**
     * Serves event-level gamecast, game stats and play-by-play requests, each keyed by
     * mStatEvent.id.
     */
    private RetrofitStatEventService mStatEventService;

    private RetrofitTeamService mTeamService;

    private RetrofitPlayerService mPlayerService;

    /**
     * All three services are obtained once from the provider for the given context and reused by
     * every later load.
     */
    protected DefaultStatManager(Context context) {
        mStatEventService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitStatEventService.class);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitTeamService.class);
        mPlayerService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitPlayerService.class);
    }

    protected void setClientId(String clientId) {
        mClientId = clientId;
    }

    /**
     * This getter and the five after it supply the response class used both to decode the Retrofit
     * body and to type the stored map when it is read back. A subclass overriding one of them
     * therefore changes both the request decoding and the getters that read that key.
     */
    protected Class<? extends ParticipantStats> getTeamStatClass() {
        return ParticipantStats.class;
    }

    protected Class<? extends ParticipantStatsSummary> getTeamStatSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    protected Class<? extends ParticipantStats> getPlayerStatClass() {
        return ParticipantStats.class;
    }

    protected Class<? extends ParticipantStatsSummary> getPlayerStatSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    protected Class<? extends PlayByPlay> getPlayByPlayClass() {
        return PlayByPlay.class;
    }

    protected Class<? extends GameStats> getGameStatsClass() {
        return GameStats.class;
    }

    /**
     * Returns null when TEAM_IDS has not been stored yet or has no entry for the direction. LEFT
     * holds the first ordered participant and RIGHT the second.
     */
    public String getTeamIdForDirection(TeamDirection direction) {
        return getTeamIds() != null ? getTeamIds().get(direction) : null;
    }

    public Team getTeamForDirection(TeamDirection direction) {
        return getTeamById(getTeamIdForDirection(direction));
    }

    /**
     * The TeamFull map takes priority. The plain Team map is consulted only when no TEAM_FULLS map
     * exists at all, not when the id is merely absent from it. An empty or null id gives null.
     */
    public Team getTeamById(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (getTeamFulls() != null) {
                return getTeamFulls().get(id);
            } else if (getTeams() != null) {
                return getTeams().get(id);
            }
        }

        return null;
    }

    /**
     * Uses the same TEAM_FULLS-over-TEAMS preference as getTeamById and returns a new list, which
     * is empty when neither map has been stored.
     */
    public List<Team> getTeamList() {
        List<Team> teams = new ArrayList<>();
        if (getTeamFulls() != null) {
            teams.addAll(getTeamFulls().values());
        } else if (getTeams() != null){
            teams.addAll(getTeams().values());
        }

        return teams;
    }

    public ParticipantStats getTeamGameStatsForDirection(final TeamDirection teamDirection) {
        return getTeamGameStatsById(getTeamIdForDirection(teamDirection));
    }

    /**
     * Null for an empty id, before TEAM_GAME_STATS is stored, or when that team's call failed,
     * since failed responses are never put in the map.
     */
    public ParticipantStats getTeamGameStatsById(final String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamGameStats() != null) {
            return getTeamGameStats().get(teamId);
        }

        return null;
    }

    public ParticipantStatsSummary getTeamGameStatsSummaryForDirection(TeamDirection direction) {
        return getTeamGameStatsSummaryById(getTeamIdForDirection(direction));
    }

    public ParticipantStatsSummary getTeamGameStatsSummaryById(final String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamGameStatSummaries() != null) {
            return getTeamGameStatSummaries().get(teamId);
        }

        return null;
    }


    public ParticipantStatsSummary getTeamSeasonStatsSummaryForDirection(TeamDirection direction) {
        return getTeamSeasonStatsSummaryById(getTeamIdForDirection(direction));
    }

    /**
     * Season summaries come from a team call that does not use the event id, so they describe the
     * team beyond this event.
     */
    public ParticipantStatsSummary getTeamSeasonStatsSummaryById(final String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamSeasonStatSummaries() != null) {
            return getTeamSeasonStatSummaries().get(teamId);
        }

        return null;
    }

    /**
     * Keyed by the playerId carried in each stat entry, not by team.
     */
    public ParticipantStatsSummary getPlayerGameStatsSummaryById(final String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerGameStatSummaries() != null) {
            return getPlayerGameStatSummaries().get(playerId);
        }

        return null;
    }

    public ParticipantStatsSummary getPlayerSeasonStatsSummaryById(final String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerSeasonStatSummaries() != null) {
            return getPlayerSeasonStatSummaries().get(playerId);
        }

        return null;
    }

    public ParticipantStats getPlayerGameStatsById(final String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerGameStats() != null) {
            return getPlayerGameStats().get(playerId);
        }

        return null;
    }

    public StatEvent getStatEvent() {
        return mStatEvent;
    }

    /**
     * Holds whatever the last game stats call stored, which is null after a failed request.
     */
    public GameStats getGameStats() {
        return mStatsObjectMap.get(StatKeys.GAME_STATS);
    }

    public PlayByPlay getPlayByPlay() {
        return mStatsObjectMap.get(StatKeys.PLAY_BY_PLAY);
    }

    public GameCast getGameCast() {
        return mStatsObjectMap.get(StatKeys.GAMECAST);
    }

    /**
     * The error flag and loaded state are reset first, so a repeated call through update starts
     * from a clean state. Every team and player load depends on the participant list, while game
     * stats, gamecast and play-by-play do not.
     */
    @Override
    protected void loadData() {
        mHasErrors = false;
        resetLoaded();

        if (shouldLoadTeams() || shouldLoadTeamStats() || shouldLoadPlayerStats()) {
            // mStatEvent is dereferenced directly here, so it has to be set before loading begins.
            List<Participant> participants = mStatEvent.participants;
            if (participants != null && !participants.isEmpty()) {
                parseParticipants();
                loadTeams();
            } else {
                // With no participants there are no team ids to request with, so all nine team and
                // player keys are reported as errors and no call is made for them.
                List<StatKeys> errors = new ArrayList<>();
                errors.addAll(Arrays.asList(StatKeys.TEAMS,
                        StatKeys.TEAM_IDS,
                        StatKeys.TEAM_FULLS,
                        StatKeys.TEAM_GAME_STAT_SUMMARIES,
                        StatKeys.TEAM_GAME_STATS,
                        StatKeys.TEAM_SEASON_STAT_SUMMARIES,
                        StatKeys.PLAYER_GAME_STAT_SUMMARIES,
                        StatKeys.PLAYER_GAME_STATS,
                        StatKeys.PLAYER_SEASON_STAT_SUMMARIES));
                setErrors(errors);
            }
        }

        if (shouldLoadGamecastData() || shouldLoadGameStats()) {
            loadGame();
        }
    }

    /**
     * Each request is gated by its own key, so only the requested event-level data is fetched.
     */
    private void loadGame() {
        if (shouldLoadGameStats()) {
            loadGameStats(getGameStatsClass());
        }

        if (shouldLoadGamecastData()) {
            if (shouldLoadGameCast()) {
                loadGameCast();
            }

            if (shouldLoadPlayByPlay()) {
                loadPlayByPlay(getPlayByPlayClass());
            }
        }
    }

    /**
     * On failure the key is still given a value, null, and onComplete hands the call to
     * callComplete in both cases.
     */
    private void loadGameCast() {
        registerCall(mStatEventService.getGameCast(mStatEvent.id)).enqueue(
                ElrenoCallback.of(GameCast.class)
                        .onSuccess((call, response) -> setData(StatKeys.GAMECAST, response.body()))
                        .onFailure((call, error) -> setData(StatKeys.GAMECAST, null))
                        .onComplete(this::callComplete));
    }

    /**
     * Decoding into the overridable class lets a subclass receive its own GameStats subtype.
     */
    private <G extends GameStats> void loadGameStats(final Class<G> gameStatClass) {
        registerCall(mStatEventService.getGameStats(mStatEvent.id)).enqueue(ElrenoCallback
                .ofGeneric(gameStatClass)
                .onResult((call, response) -> setData(StatKeys.GAME_STATS, response.body()))
                .onFailure((call, error) -> setData(StatKeys.GAME_STATS, null))
                .onComplete(this::callComplete));
    }

    private <P extends PlayByPlay> void loadPlayByPlay(final Class<P> playByPlayClass) {
        registerCall(mStatEventService.getPlayByPlay(mStatEvent.id)).enqueue(
                ElrenoCallback.ofGeneric(playByPlayClass)
                        .onResult((call, response) -> setData(StatKeys.PLAY_BY_PLAY, response.body()))
                        .onFailure((call, error) -> setData(StatKeys.PLAY_BY_PLAY, null))
                        .onComplete(this::callComplete));
    }

    @Override
    public void update() {
        loadData();
    }

    /**
     * Only the first two ordered participants are used. For an ordered list [A, B, C] the stored
     * map is {LEFT: A.detailId, RIGHT: B.detailId}, and a single participant yields only LEFT. The
     * map is later read back as TeamDirection to String.
     */
    private void parseParticipants() {
        Map<TeamDirection, Object> teamIds = new HashMap<>();
        List<Participant> orderedParticipants = StatsUtil.orderParticipants(mStatEvent.participants, mClientId);
        if (!orderedParticipants.isEmpty()) {
            teamIds.put(TeamDirection.LEFT, orderedParticipants.get(0).detailId);
            if (orderedParticipants.size() > 1) {
                teamIds.put(TeamDirection.RIGHT, orderedParticipants.get(1).detailId);
            }
        }
        setData(StatKeys.TEAM_IDS, teamIds);
    }

    /**
     * Team objects are fetched when teams or any player stats are requested, and player stats
     * force the TeamFull variant. Team stats calls are sent at the same time as the team object
     * calls and do not wait for them.
     */
    private void loadTeams() {
        if (getTeamIds() != null && !getTeamIds().isEmpty()) {
            if (shouldLoadTeams() || shouldLoadPlayerStats()) {
                boolean shouldLoadTeamFull = shouldLoadTeamFulls() || shouldLoadPlayerStats();

                if (shouldLoadTeamFull) {
                    loadTeamObjects(TeamFull.class);
                } else {
                    loadTeamObjects(Team.class);
                }
            }
            if (shouldLoadTeamGameStats()) {
                loadTeamGameStats();
            }

            if (shouldLoadTeamSeasonStatSummaries()) {
                loadTeamSeasonStatsSummary();
            }

            if (shouldLoadTeamGameStatSummaries()) {
                loadTeamGameStatsSummary();
            }
        } else {
            // This list matches the one in loadData: without team ids every team and player key is
            // marked as failed.
            List<StatKeys> errors = new ArrayList<>();
            errors.addAll(Arrays.asList(StatKeys.TEAMS,
                    StatKeys.TEAM_IDS,
                    StatKeys.TEAM_FULLS,
                    StatKeys.TEAM_GAME_STAT_SUMMARIES,
                    StatKeys.TEAM_GAME_STATS,
                    StatKeys.TEAM_SEASON_STAT_SUMMARIES,
                    StatKeys.PLAYER_GAME_STAT_SUMMARIES,
                    StatKeys.PLAYER_GAME_STATS,
                    StatKeys.PLAYER_SEASON_STAT_SUMMARIES));
            setErrors(errors);
        }
    }

    /**
     * Sends one call per team id and gives every callback the same counter, which starts at the
     * team count, and the same result map. The map is stored only when the counter reaches zero.
     * For example, with two teams where one call fails, the map holds one entry and is stored
     * after the second call completes.
     */
    private <S extends BaseParticipantStat> void loadTeamStatsData(boolean gameLevelStats, boolean statSummary, Class<S> clazz) {
        Map<TeamDirection, String> teamIds = getTeamIds();
        AtomicInteger counter = new AtomicInteger(teamIds.size());
        Map<String, S> statsMap = new HashMap<>();
        for (String teamId : teamIds.values()) {
            ElrenoCallback<S> callback = ElrenoCallback
                    .ofGeneric(clazz)
                    .onResult((call, response) -> mapTeamStats(statsMap, teamId, response.body()))
                    .onComplete(call -> decrementAndSetData(call, counter, gameLevelStats, statSummary, statsMap));

            // Season requests ignore statSummary. With gameLevelStats false the call is
            // getTeamStatsSummary(teamId), while game-level requests choose between the event
            // summary and the full event stats.
            Call<S> teamStatCall = !gameLevelStats ? mTeamService.getTeamStatsSummary(teamId) : statSummary ? mTeamService.getTeamEventStatsSummary(teamId, mStatEvent.id) : mTeamService.getTeamEventStats(teamId, mStatEvent.id);
            registerCall(teamStatCall).enqueue(callback);
        }
    }

    /**
     * Null bodies are skipped, so a failed team is absent from the map rather than mapped to null.
     */
    private <S extends BaseParticipantStat> void mapTeamStats(Map<String, S> statsMap, String teamId, S stats) {
        if (stats != null) {
            statsMap.put(teamId, stats);
        }
    }

    /**
     * callComplete runs for every call, including the ones that do not finish the batch, so each
     * registered call is reported exactly once.
     */
    private <S extends BaseParticipantStat> void decrementAndSetData(Call<?> call, AtomicInteger counter, boolean gameLevelStats, boolean statSummary, Map<String, S> statMap) {
        if (counter.decrementAndGet() == 0) {
            StatKeys dataKey = getKeyForTeamStats(gameLevelStats, statSummary);
            if (dataKey != null) {
                setData(dataKey, statMap);
            }
        }
        callComplete(call);
    }

    /**
     * (true, true) gives TEAM_GAME_STAT_SUMMARIES and (true, false) gives TEAM_GAME_STATS. (false,
     * false) has no key and returns null, in which case the gathered map is never stored.
     */
    private StatKeys getKeyForTeamStats(boolean gameLevelStats, boolean statSummary) {
        return gameLevelStats ? (statSummary ? StatKeys.TEAM_GAME_STAT_SUMMARIES : StatKeys.TEAM_GAME_STATS) : (statSummary ? StatKeys.TEAM_SEASON_STAT_SUMMARIES : null);
    }

    /**
     * Only summary lists are requested. With statSummary false the method returns before any call,
     * so nothing is sent or stored for that key.
     */
    private <S extends BaseParticipantStat> void loadPlayerStatsData(boolean gameLevelStats, boolean statSummary, Class<S> clazz) {
        if (!statSummary) return;

        Map<TeamDirection, String> teamIds = getTeamIds();
        AtomicInteger counter = new AtomicInteger(teamIds.size());
        Map<String, S> statsMap = new HashMap<>();

        // Unlike the team stats path, a single callback instance is shared by every team's call.
        // It carries the common counter and map, so results from both teams merge into one player
        // map.
        ElrenoCallback<S> callback = ElrenoCallback
                .ofGeneric(clazz)
                .onResultList((call, response) -> mapPlayerStats(response.body(), statsMap))
                .onComplete(call -> decrementAndSetPlayerStats(call, gameLevelStats, statSummary, statsMap, counter));

        for (String teamId : teamIds.values()) {
            // Game-level lists are scoped to this event through mStatEvent.id, while season lists
            // are requested by team id only.
            Call<List<S>> call = gameLevelStats ? mPlayerService.getPlayerStatsSummaryList(teamId, mStatEvent.id) : mPlayerService.getPlayerStatsSummaryList(teamId);
            registerCall(call).enqueue(callback);
        }
    }

    /**
     * Later entries overwrite earlier ones with the same playerId, and a null list adds nothing.
     */
    private <S extends BaseParticipantStat> void mapPlayerStats(List<S> stats, Map<String, S> statsMap) {
        if (stats != null) {
            for (S stat : stats) {
                statsMap.put(stat.playerId, stat);
            }
        }
    }

    /**
     * The map is stored once, when the last team's list call completes, whether that call
     * succeeded or failed.
     */
    private <S extends BaseParticipantStat> void decrementAndSetPlayerStats(Call<?> call, boolean gameLevelStats, boolean statSummary, Map<String, S> statsMap, AtomicInteger counter) {
        if (counter.decrementAndGet() == 0) {
            StatKeys dataKey = getKeyForPlayerStats(gameLevelStats, statSummary);
            if (dataKey != null) {
                setData(dataKey, statsMap);
            }
        }
        callComplete(call);
    }

    private StatKeys getKeyForPlayerStats(boolean gameLevelStats, boolean statSummary) {
        return gameLevelStats ? (statSummary ? StatKeys.PLAYER_GAME_STAT_SUMMARIES : StatKeys.PLAYER_GAME_STATS) : (statSummary ? StatKeys.PLAYER_SEASON_STAT_SUMMARIES : null);
    }

    private void loadTeamGameStatsSummary() {
        loadTeamStatsData(true, true, getTeamStatSummaryClass());
    }

    private void loadTeamSeasonStatsSummary() {
        loadTeamStatsData(false, true, getTeamStatSummaryClass());
    }

    private void loadTeamGameStats() {
        loadTeamStatsData(true, false, getTeamStatClass());
    }

    /**
     * shouldLoadTeamFull is recomputed with the same rule as loadTeams, so the requested class,
     * the chosen endpoint and the stored key always agree.
     */
    private <S extends Team> void loadTeamObjects(Class<S> teamClass) {
        Map<TeamDirection, String> teamIds = getDataMapByKey(StatKeys.TEAM_IDS, TeamDirection.class, String.class);
        AtomicInteger counter = new AtomicInteger(teamIds.size());

        boolean shouldLoadTeamFull = shouldLoadTeamFulls() || shouldLoadPlayerStats();
        Map<String, S> teamMap = new HashMap<>();

        ElrenoCallback<S> callback = ElrenoCallback
                .ofGeneric(teamClass)
                .onResult((call, response) -> addToMap(teamMap, response.body()))
                .onComplete(call -> decrementAndLoadStats(call, counter, shouldLoadTeamFull, teamMap));

        for (String teamId : teamIds.values()) {
            Call<S> teamCall = shouldLoadTeamFull ? mTeamService.getTeamFullGeneric(teamId) : mTeamService.getTeamGeneric(teamId);
            registerCall(teamCall).enqueue(callback);
        }
    }

    /**
     * Keyed by the id in the returned body rather than the requested team id, and null bodies are
     * dropped.
     */
    private <S extends Team> void addToMap(Map<String, S> teamMap, S team) {
        if (team != null) {
            teamMap.put(team.id, team);
        }
    }

    /**
     * When the last team call completes, the map is stored under TEAM_FULLS or TEAMS. Player stats
     * requests start only at that point, so they always follow the team objects.
     */
    private <S extends Team> void decrementAndLoadStats(Call<?> call, AtomicInteger counter, boolean shouldLoadTeamFull, Map<String, S> teams) {
        if (counter.decrementAndGet() == 0) {
            StatKeys dataKey = shouldLoadTeamFull ? StatKeys.TEAM_FULLS : StatKeys.TEAMS;
            setData(dataKey, teams);

            if (shouldLoadPlayerStats()) {
                loadPlayerStats();
            }
        }
        callComplete(call);
    }

    /**
     * Each kind of player stat is requested only when its own key is wanted, even though any one
     * of them leads here.
     */
    private void loadPlayerStats() {
        if (shouldLoadPlayerGameStats()) {
            loadPlayerGameStats();
        }

        if (shouldLoadPlayerSeasonStatSummaries()) {
            loadPlayerSeasonStatSummaries();
        }

        if (shouldLoadPlayerGameStatSummaries()) {
            loadPlayerGameStatSummaries();
        }
    }

    private void loadPlayerGameStatSummaries() {
        loadPlayerStatsData(true, true, getPlayerStatSummaryClass());
    }

    private void loadPlayerSeasonStatSummaries() {
        loadPlayerStatsData(false, true, getPlayerStatSummaryClass());
    }

    private void loadPlayerGameStats() {
        loadPlayerStatsData(true, false, getPlayerStatClass());
    }

    // Conditional helper methods

    private boolean shouldLoadTeams() {
        // Either team key is enough to trigger loadTeamObjects, and TEAM_FULLS decides which
        // variant is fetched.
        return shouldLoadTeamFulls() || shouldLoadBasicTeams();
    }

    private boolean shouldLoadTeamFulls() {
        return shouldLoadStatByKey(StatKeys.TEAM_FULLS);
    }

    private boolean shouldLoadBasicTeams() {
        return shouldLoadStatByKey(StatKeys.TEAMS);
    }

    private boolean shouldLoadTeamGameStats() {
        return shouldLoadStatByKey(StatKeys.TEAM_GAME_STATS);
    }

    private boolean shouldLoadTeamGameStatSummaries() {
        return shouldLoadStatByKey(StatKeys.TEAM_GAME_STAT_SUMMARIES);
    }

    private boolean shouldLoadTeamSeasonStatSummaries() {
        return shouldLoadStatByKey(StatKeys.TEAM_SEASON_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayerGameStats() {
        return shouldLoadStatByKey(StatKeys.PLAYER_GAME_STATS);
    }

    private boolean shouldLoadPlayerGameStatSummaries() {
        return shouldLoadStatByKey(StatKeys.PLAYER_GAME_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayerSeasonStatSummaries() {
        return shouldLoadStatByKey(StatKeys.PLAYER_SEASON_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayByPlay() {
        return shouldLoadStatByKey(StatKeys.PLAY_BY_PLAY);
    }

    private boolean shouldLoadGameCast() {
        return shouldLoadStatByKey(StatKeys.GAMECAST);
    }

    private boolean shouldLoadGamecastData() {
        // True when either play-by-play or gamecast is requested. loadGame then checks each one
        // separately.
        return shouldLoadPlayByPlay() || shouldLoadGameCast();
    }

    private boolean shouldLoadTeamStats() {
        // Any one of the three team stat keys makes loadData read the participants.
        return shouldLoadTeamGameStats() || shouldLoadTeamGameStatSummaries() || shouldLoadTeamSeasonStatSummaries();
    }

    private boolean shouldLoadPlayerStats() {
        // Any player key also forces TeamFull objects to be loaded before the player requests are
        // sent.
        return shouldLoadPlayerGameStats() || shouldLoadPlayerGameStatSummaries() || shouldLoadPlayerSeasonStatSummaries();
    }

    private boolean shouldLoadGameStats() {
        return shouldLoadStatByKey(StatKeys.GAME_STATS);
    }

    // Data helper methods

    private Map<TeamDirection, String> getTeamIds() {
        // Read through the base class typed lookup. The value is null before parseParticipants has
        // stored it.
        return getDataMapByKey(StatKeys.TEAM_IDS, TeamDirection.class, String.class);
    }

    private Map<String, TeamFull> getTeamFulls() {
        return getDataMapByKey(StatKeys.TEAM_FULLS, String.class, TeamFull.class);
    }

    private Map<String, Team> getTeams() {
        return getDataMapByKey(StatKeys.TEAMS, String.class, Team.class);
    }

    private Map<String, ? extends ParticipantStatsSummary> getTeamGameStatSummaries() {
        // The value type comes from the overridable class getter, so a subclass reads the map with
        // the same type it decoded the responses into.
        return getDataMapByKey(StatKeys.TEAM_GAME_STAT_SUMMARIES, String.class, getTeamStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStats> getTeamGameStats() {
        return getDataMapByKey(StatKeys.TEAM_GAME_STATS, String.class, getTeamStatClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getTeamSeasonStatSummaries() {
        return getDataMapByKey(StatKeys.TEAM_SEASON_STAT_SUMMARIES, String.class, getTeamStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStats> getPlayerGameStats() {
        return getDataMapByKey(StatKeys.PLAYER_GAME_STATS, String.class, getPlayerStatClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getPlayerSeasonStatSummaries() {
        return getDataMapByKey(StatKeys.PLAYER_SEASON_STAT_SUMMARIES, String.class, getPlayerStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getPlayerGameStatSummaries() {
        return getDataMapByKey(StatKeys.PLAYER_GAME_STAT_SUMMARIES, String.class, getPlayerStatSummaryClass());
    }

    @Override
    public boolean hasErrors() {
        // Reports mHasErrors, which loadData clears at the start of every load.
        return mHasErrors;
    }
}
