/*
 * Binds one scores row. The base view fills the common parts, then the score slot shows the home
 * and away scores, or else the start date and time, or else nothing. The detail layout and the
 * absence of a rank are passed to the base view through overrides.
 */
package elreno.module.stats.soccer.stats.scores;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.EventStatus;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;

import elreno.module.stats.core.scores.views.BaseScoreView;

/**
 * One soccer game of the scores: the teams, and between them the score, or the kick-off before
 * the game.
 */
public class SoccerScoreView extends BaseScoreView {

    public SoccerScoreView(Context context) {
        super(context);
    }

    @Override
    public int getDetailView() {
        return R.layout.stats_soccer_score_detail;
    }

    /**
     * Soccer tables show no rank beside a team.
     */
    @Override
    public String parseParticipantRank(Participant participant) {
        return null;
    }

    @Override
    public void update(StatEvent statEvent, String orderBy) {
        super.update(statEvent, orderBy);
        GameStats stats = statEvent.gameStats;
        TextView score = findViewById(R.id.score);
        // A score needs loaded stats that are past pre-game and both team statuses; the home score
        // always comes first.
        if (stats != null && stats.status != EventStatus.PRE_GAME && stats.homeTeamStatus != null && stats.awayTeamStatus != null) {
            score.setText(getContext().getString(R.string.stats_soccer_score, stats.homeTeamStatus.score, stats.awayTeamStatus.score));
        } else if (statEvent.displayStartTime != null) {
            score.setText(DateUtils.formatDateTime(getContext(), statEvent.displayStartTime.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
        } else {
            // Cleared so a reused row drops an earlier game's text.
            score.setText(null);
        }
    }
}
