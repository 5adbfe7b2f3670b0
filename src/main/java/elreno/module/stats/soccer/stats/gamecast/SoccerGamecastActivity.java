/*
 * Shows a soccer match gamecast: once the inherited loading reports data ready, it reveals the
 * fragment container and hands the event, teams, stats and managers to the gamecast fragment from
 * the layout. It then fetches the play-by-play and the timeline for the event as two separate
 * network requests. Each response reaches that same fragment only while the activity is not
 * finishing. A failed or null timeline shows a generic error, while a null or empty play-by-play
 * is skipped without any message. The fragment field is set in onPostCreate, so dataLoaded has to
 * run after it.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.SoccerPlayByPlay;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.module.main.ElrenoLogger;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerGamecastActivity extends SoccerStatsActivity implements AdapterView.OnItemClickListener {

    private SoccerGamecastFragment mSoccerGamecastFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_gamecast_activity;
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment is declared in the layout, so it is looked up by id rather than created
        // here, and every later setter call depends on this field.
        mSoccerGamecastFragment = (SoccerGamecastFragment) getSupportFragmentManager().findFragmentById(R.id.soccerGamecastFragment);
    }

    @Override
    protected void dataLoaded() {
        fragmentContainer.setVisibility(View.VISIBLE);
        mSoccerGamecastFragment.setGameStatsManager(getGameStatsManager());
        mSoccerGamecastFragment.setTeamStatsManager(getTeamStatsManager());
        mSoccerGamecastFragment.setEvent(getEvent());
        mSoccerGamecastFragment.setLeftTeam(getLeftTeam());
        mSoccerGamecastFragment.setRightTeam(getRightTeam());
        mSoccerGamecastFragment.setGameStats(getGameStats());
        // Requests start only after the fragment has all its context data, so responses that
        // arrive later find the event and teams already set.
        loadGamecast();
        mSoccerGamecastFragment.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    }

    private void loadGamecast() {
        loadPlayByPlay();
        loadTimeline();
    }

    private void loadTimeline() {
        // Timeline responses use separate success and failure handlers, so network errors go
        // through showError.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitStatEventService.class)
                .getGameCast(getEvent().id)
                .enqueue(ElrenoCallback.of(GameCast.class)
                        .onSuccess((call, response) -> setGameCast(response.body()))
                        .onFailure((call, e) -> showError(e)));
    }

    /**
     * Play-by-play goes through a single onResult handler, and setPlayByPlay drops null or empty
     * bodies.
     */
    private void loadPlayByPlay() {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitStatEventService.class)
                .getPlayByPlay(getEvent().id)
                .enqueue(ElrenoCallback.ofGeneric(SoccerPlayByPlay.class)
                        .onResult((call, response) -> setPlayByPlay(response.body())));
    }

    private void showError(final Throwable e) {
        ElrenoLogger.showGenericError(this, e);
    }

    private void setGameCast(final GameCast cast) {
        // A response can arrive after the user has left, and this guard keeps it from touching a
        // closing activity.
        if (!isFinishing()) {
            if (cast == null) {
                // A null body counts as a failure, so null is passed where the throwable would go.
                showError(null);
                return;
            }
            mSoccerGamecastFragment.setGamecast(cast);
        }
    }

    private void setPlayByPlay(final SoccerPlayByPlay playByPlay) {
        if (!isFinishing() && playByPlay != null) {
            // Only a play-by-play with at least one entry reaches the fragment, so an empty feed
            // leaves the fragment as it was.
            if (playByPlay.entries != null && !playByPlay.entries.isEmpty()) {
                mSoccerGamecastFragment.setPlayByPlay(playByPlay);
            }
        }
    }
}
