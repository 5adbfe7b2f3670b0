/*
 * Shows a league's scores for the current week in a pull-to-refresh list. On resume it runs a
 * chain of requests: weeks for today's date, then the first week's events, sorted, then game stats
 * for those event ids. The stats are attached to the matching events, which are then split into
 * completed, current and future lists on a subclass adapter, with mEvents carrying the sorted
 * events between these steps. A persistent load schedules the whole chain again after REFRESH_TIME
 * until onPause drops the handler, while a pull to refresh runs it once. Failures fetching weeks
 * or events show the no-data view, but failed game stats still show the events.
 */
package elreno.module.stats.core.scores;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.Week;
import com.sportinginnovations.fan360.stats.football.FootballGameStats;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

public abstract class BaseScoresActivity<T extends BaseScoresAdapter> extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Delay in milliseconds between the end of one persistent load and the start of the next.
     */
    private static final long REFRESH_TIME = 30 * 1000;

    /**
     * Created in onResume and nulled in onPause; a null handler stops processEvents from
     * scheduling another reload after the screen is paused.
     */
    private Handler mHandler;
    private Runnable persistentDataReload = () -> loadData(true);

    private RetrofitLeagueService mLeagueService;
    private String mLeagueId, mClientId, mConferenceId;
    private T mAdapter;
    /**
     * Sorted events of the current week, written by sortAndLoadStats and read by the game-stats
     * and processing steps that follow in the same load.
     */
    private List<StatEvent> mEvents;

    private SwipeRefreshLayout refreshList;
    private ListView list;
    private View noData;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // The ids come only from query parameters of the intent data URI; without a URI they stay
        // null and onResume shows the no-data view.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            mLeagueId = uri.getQueryParameter("leagueId");
            mConferenceId = uri.getQueryParameter("conferenceId");
            mClientId = uri.getQueryParameter("clientId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_base_scores_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        refreshList = findViewById(R.id.pullToRefreshContainer);
        list = findViewById(R.id.pullToRefreshList);
        noData = findViewById(R.id.noData);
    }

    @Override
    public void onResume() {
        super.onResume();

        mHandler = new Handler();

        refreshList.setOnRefreshListener(this);

        // The service is created only when a league id exists, and loadData checks the same id, so
        // requests are never made before it is set.
        if (!TextUtils.isEmpty(mLeagueId)) {
            mLeagueService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLeagueService.class);
            showProgress();
            refreshList.setVisibility(View.INVISIBLE);
            // The list keeps the adapter that it was first given, so that one takes every load.
            if (mAdapter == null) {
                mAdapter = getNewAdapter(mClientId);
            }
            // Starts a persistent load, which reschedules itself through persistentDataReload once
            // it finishes.
            loadData(true);
        } else {
            showNoData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHandler != null) {
            mHandler.removeCallbacks(persistentDataReload);
            mHandler = null;
        }
    }

    private void loadData(boolean persistent) {
        if (!TextUtils.isEmpty(mLeagueId)) {
            loadLeagueWeek(persistent);
        }
    }

    private void showNoData() {
        // Callbacks can arrive after the activity starts finishing, so view updates are skipped
        // then.
        if (!isFinishing()) {
            hideProgress();
            refreshList.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            refreshList.setRefreshing(false);
        }
    }

    private void loadLeagueWeek(boolean persistent) {
        mLeagueService.getWeeksForLeague(mLeagueId, RetrofitFan360ServiceProvider.getFan360FormattedDate(new Date()))
            .enqueue(ElrenoCallback.ofList(Week.class)
                .onSuccess((call, response) -> setWeekAsToday(response.body(), persistent))
                .onFailure((call, t) -> showNoData()));
    }

    protected void loadEventsForWeek(Week week, boolean persistent) {
        // A missing week number is sent as null rather than as the text produced by String.valueOf
        // on a null reference.
        mLeagueService.getLeagueEvents(mLeagueId, mConferenceId, week.season, week.week == null ? null : String.valueOf(week.week))
            .enqueue(ElrenoCallback.ofGeneric(StatEvent.class)
                .onResultList((call, response) -> sortAndLoadStats(response.body(), persistent))
                .onFailure((call, t) -> showNoData()));
    }

    protected void loadWeekGameStats(List<String> eventIds, boolean persistent) {
        mLeagueService.getGameStatsForLeague(mLeagueId, eventIds)
            .enqueue(ElrenoCallback.ofGeneric(FootballGameStats.class)
                .onResultList((call, response) -> setGameStatsAndProcess(response.body(), persistent))
                .onFailure((call, t) -> checkIsFinishingAndProcess(persistent)));
    }

    private void setWeekAsToday(List<Week> weeks, boolean persistent) {
        // Only the first week returned for today's date is used; a null or empty list, or a
        // finishing activity, shows no data.
        if (!isFinishing() && weeks != null && !weeks.isEmpty()) {
            Week week = weeks.get(0);
            mAdapter.setWeek(week);
            loadEventsForWeek(week, persistent);
        } else {
            showNoData();
        }
    }

    /**
     * Orders events by displayStartTime and breaks ties by localized name. Events with a time come
     * before those without, and null events go last. Two timeless events compare equal, so the
     * stable sort keeps their server order.
     */
    private Comparator<StatEvent> orderEvents = (a, b) -> {
        if (a != null && b != null && a.displayStartTime != null && b.displayStartTime != null) {
            int result = a.displayStartTime.compareTo(b.displayStartTime);
            return result == 0 ? LocalizedStringUtil.getString(this, a.name).compareTo(LocalizedStringUtil.getString(this, b.name)) : result;
        } else if (a != null && a.displayStartTime != null) {
            return -1;
        } else if (b != null && b.displayStartTime != null) {
            return 1;
        }
        if (a != null && b != null) {
            return 0;
        }
        return a != null ? -1 : b != null ? 1 : 0;
    };

    private void sortAndLoadStats(List<StatEvent> events, boolean persistent) {
        if (!isFinishing() && events != null && !events.isEmpty()) {
            Collections.sort(events, orderEvents);
            mEvents = events;
            // These ids select the game stats fetched next.
            List<String> eventIds = new ArrayList<>();
            for (StatEvent ev : events) {
                eventIds.add(ev.id);
            }
            loadWeekGameStats(eventIds, persistent);
        } else {
            showNoData();
        }
    }

    private void setGameStatsAndProcess(List<FootballGameStats> gameStats, boolean persistent) {
        if (!isFinishing() && gameStats != null && !gameStats.isEmpty()) {
            for (FootballGameStats stats : gameStats) {
                // Each stats entry is attached to the first event with the same id; entries with
                // no matching event are ignored.
                for (StatEvent ev : mEvents) {
                    if (stats.eventId.equals(ev.id)) {
                        ev.gameStats = stats;
                        break;
                    }
                }
            }
            processEvents(persistent);
        } else {
            // An empty stats list also processes the events, leaving them without stats.
            checkIsFinishingAndProcess(persistent);
        }
    }

    private void checkIsFinishingAndProcess(boolean persistent) {
        if (!isFinishing()) {
            processEvents(persistent);
        }
    }

    protected void processEvents(boolean persistent) {
        // The loop removes from this copy while iterating; a copy-on-write list iterates over a
        // snapshot, so the removals neither throw nor skip elements.
        List<StatEvent> events = new CopyOnWriteArrayList<>(mEvents);
        List<StatEvent> futureEvents = new ArrayList<>();
        List<StatEvent> currentEvents = new ArrayList<>();
        List<StatEvent> completedEvents = new ArrayList<>();
        for (StatEvent ev : events) {
            // An event without stats that is current or future goes to future. With stats, a
            // post-game status or a past event goes to completed, because && binds tighter than
            // ||; in-game stats go to current, and anything else goes to future. An event with no
            // stats that is already past lands in no bucket.
            if (ev.gameStats == null && EventUtil.isCurrentOrFutureEvent(ev)) {
                futureEvents.add(ev);
                events.remove(ev);
                continue;
            }

            if (ev.gameStats != null) {
                if (ev.gameStats.status != null && ev.gameStats.status.equals(EventStatus.POST_GAME) || !EventUtil.isCurrentOrFutureEvent(ev)) {
                    completedEvents.add(ev);
                    events.remove(ev);
                    continue;
                }

                if (StatsUtil.inGame(ev.gameStats)) {
                    currentEvents.add(ev);
                    events.remove(ev);
                    continue;
                }

                futureEvents.add(ev);
                events.remove(ev);
            }
        }

        mAdapter.setCompletedEvents(completedEvents);
        mAdapter.setFutureEvents(futureEvents);
        mAdapter.setCurrentEvents(currentEvents);

        // setAdapter runs only on the first successful load; later loads just replace the three
        // lists.
        if (list.getAdapter() == null) {
            list.setAdapter(mAdapter);
        }
        refreshList.setVisibility(View.VISIBLE);
        hideProgress();
        if (refreshList != null) {
            refreshList.setRefreshing(false);
        }
        // A paused screen has a null handler, so responses arriving after onPause do not restart
        // the timer.
        if (persistent && mHandler != null) {
            mHandler.postDelayed(persistentDataReload, REFRESH_TIME);
        }
    }

    protected abstract T getNewAdapter(String clientId);

    @Override
    public void onRefresh() {
        // Runs the same request chain without scheduling a follow-up reload.
        loadData(false);
    }
}
