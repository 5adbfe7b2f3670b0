/*
 * Supplies the scores list with a BaseScoresAdapter whose rows are SoccerScoreView, created for
 * the client id the base activity passes in.
 */
package elreno.module.stats.soccer.stats.scores;

import android.content.Context;

import elreno.module.stats.core.scores.BaseScoresActivity;
import elreno.module.stats.core.scores.BaseScoresAdapter;
import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * A soccer league's scores of the week, opened from elreno://scores?leagueId=…
 * (conferenceId and clientId optional).
 */
public class SoccerScoresActivity extends BaseScoresActivity<BaseScoresAdapter> {

    @Override
    protected BaseScoresAdapter getNewAdapter(String clientId) {
        // An anonymous subclass used only to choose the row view; the client id passes straight to
        // the base adapter.
        return new BaseScoresAdapter(this, clientId) {
            @Override
            protected BaseScoreView newScoreView(Context context) {
                return new SoccerScoreView(context);
            }
        };
    }
}
