/*
 * Hosts the roster fragment declared in its layout and, when opened from a deep link carrying a
 * teamId query parameter, loads that team and hands it to the fragment. parseExtras reads the id,
 * onPostCreate finds the fragment and starts the request with progress shown, and the success
 * callback passes the team on.
 */
package elreno.module.stats.soccer.stats.team;

import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerTeamRosterActivity extends ModuleActivity {
    private SoccerTeamRosterFragment mSoccerTeamRosterFragment;
    private String mTeamId;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Only the intent's data URI supplies the id; without it mTeamId stays null and
        // onPostCreate makes no request.
        if (getIntent().getData() != null) {
            // Extract parameter from deep link
            mTeamId = getIntent().getData().getQueryParameter("teamId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_team_roster_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Stored before the request is enqueued so setTeam can reach it from the callback.
        mSoccerTeamRosterFragment = (SoccerTeamRosterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.soccerTeamRosterFragment);

        if (!TextUtils.isEmpty(mTeamId)) {
            showProgress();
            // Load team details from deep link
            RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitTeamService.class);
            teamService.getTeamFull(mTeamId).enqueue(ElrenoCallback.of(TeamFull.class)
                    .onSuccess((call, response) -> setTeam(response.body()))
                    .onComplete(call -> hideProgress())
                    .onFailure((call, t) -> ElrenoLogger.showGenericError(this, t)));
        }
    }

    /**
     * The response body may be null and the activity may be closing by the time the callback runs,
     * so both are checked before the fragment is touched.
     */
    private void setTeam(final TeamFull team) {
        // Attempt to set team
        if (team != null && mSoccerTeamRosterFragment != null && !isFinishing()) {
            mSoccerTeamRosterFragment.setTeam(team);
        }
    }
}
