/*
 * Loads one player's stats summaries for a subclass-chosen summary type: event stats when an event
 * id is given, and season stats always. The player comes from JSON supplied by the subclass. Both
 * responses are cached in fields. getPlayerStats picks season stats in pregame and event stats
 * otherwise. Each response triggers update() only when it affects the view being displayed. The
 * forced-pregame flag, set through StatsContextSwitcher, changes that choice without reloading.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.Player;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JsonUtil;

public abstract class BasePlayerStatsDetailFragment<PlayerStatsSummaryClass extends ParticipantStatsSummary> extends BaseModuleFragment implements StatsContextSwitcher {

    private boolean mForcePregame;
    private Player mPlayer;
    private PlayerStatsSummaryClass mPlayerSeasonStats;
    private PlayerStatsSummaryClass mPlayerStats;

    protected PlayerStatsSummaryClass getPlayerStats() {
        // Falls back to event stats, which may still be null, when season stats have not arrived
        // or the view is not pregame.
        return isPregame() && null!=mPlayerSeasonStats ? mPlayerSeasonStats : mPlayerStats;
    }

    protected Player getPlayer() {
        return mPlayer;
    }

    protected abstract String getEventId();

    protected abstract String getPlayerJson();

    protected abstract Class<PlayerStatsSummaryClass> getPlayerStatsSummaryClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing loads without player JSON or an attached context, and the progress indicator is
        // then never shown.
        if (!TextUtils.isEmpty(getPlayerJson()) && getContext() != null) {
            mPlayer = JsonUtil.fromJson(getPlayerJson(), Player.class);
            showProgress();

            RetrofitPlayerService retrofitPlayerService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitPlayerService.class);
            if (!TextUtils.isEmpty(getEventId())) {

                // The event request drives the progress indicator. Completion hides it, and redraws
                // only once event stats exist.
                retrofitPlayerService.getPlayerStatsSummary(mPlayer.id, getEventId())
                        .enqueue(ElrenoCallback.<PlayerStatsSummaryClass>ofGeneric(getPlayerStatsSummaryClass())
                                .onResult((call, response) -> updatePlayerStatsForEvent(response.body()))
                                .onFailure((call, t) -> hideProgressIfValid())
                                .onComplete(call -> hideProgressAndUpdateStats()));
            }

            // Season stats are wanted in every case: pregame shows them, and a game's view shows
            // them once pregame is forced. Without an event, this request drives the progress
            // indicator.
            retrofitPlayerService.getPlayerStatsSummary(mPlayer.id)
                    .enqueue(ElrenoCallback.<PlayerStatsSummaryClass>ofGeneric(getPlayerStatsSummaryClass())
                            .onResult((call, response) -> updatePlayerStats(response.body()))
                            .onComplete(call -> {
                                // With an event, the event request's completion hides progress
                                // instead, so the indicator is not hidden early.
                                if (TextUtils.isEmpty(getEventId())) {
                                    hideProgressIfValid();
                                }
                            }));
        }
    }

    private void updatePlayerStatsForEvent(PlayerStatsSummaryClass response) {
        if (null != response) {
            mPlayerStats = response;
            // Event stats redraw only when pregame is not forced, and season stats only in
            // pregame, so each response refreshes only the view that displays it.
            if (isValid() && !getPregameForced()) {
                update();
            }
        }
    }

    private void updatePlayerStats(PlayerStatsSummaryClass response) {
        if(null != response) {
            mPlayerSeasonStats = response;
            if(isValid() && isPregame()) {
                update();
            }
        }
    }

    private void hideProgressIfValid() {
        if(isValid()) {
            hideProgress();
        }
    }

    private void hideProgressAndUpdateStats() {
        if(isValid()) {
            hideProgress();
            // Progress is hidden on completion either way, but a redraw happens only if event
            // stats were stored.
            if(null != mPlayerStats) {
                update();
            }
        }
    }

    @Override
    public void forcePregameState(boolean pregame) {
        // Only stores the flag. The next update or response decides what is drawn.
        mForcePregame = pregame;
    }

    protected boolean isPregame() {
        // No event id means pregame even when not forced. For example, an empty event id gives
        // true whatever the flag says.
        return mForcePregame || TextUtils.isEmpty(getEventId());
    }

    @Override
    public void initializeContextNavigation() {

    }

    @Override
    public boolean getPregameForced() {
        return mForcePregame;
    }

}
