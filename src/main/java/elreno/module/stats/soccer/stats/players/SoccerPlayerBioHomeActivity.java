/*
 * Opens a player bio pager for one team. parseExtras reads the team id and starting position from
 * the launching extras. onPostCreate then finds the pager fragment in the layout and either
 * finishes with an error when there is no team id, or fetches the full team while a progress
 * indicator shows. On success the team and the starting position go to the fragment, but only
 * while the activity is still open.
 */
package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.fan360.TeamFull;
import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerPlayerBioHomeActivity extends ModuleActivity {

    /**
     * Extra keys that callers set when launching this screen.
     */
    public static final String TEAM_ID = "teamId";
    public static final String POSITION = "position";
    private SoccerPlayerBioPagerFragment mSoccerPlayerBioPagerFragment;
    private String mTeamId;
    private int mPosition;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_player_bio_home_activity;
    }

    @Override
    public void parseExtras(final Bundle extras) {
        super.parseExtras(extras);
        // Both values are read when either key is present. A missing position then reads as 0 and
        // a missing team id as null, which onPostCreate rejects.
        if (extras != null && (extras.containsKey(TEAM_ID) || extras.containsKey(POSITION))) {
            mTeamId = extras.getString(TEAM_ID);
            mPosition = extras.getInt(POSITION);
        }
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_player_bio_detail);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mSoccerPlayerBioPagerFragment = (SoccerPlayerBioPagerFragment) getSupportFragmentManager().
                findFragmentById(R.id.soccerPlayerBioPagerFragment);

        // Covers both a null and an empty id, since neither can be fetched.
        if (TextUtils.isEmpty(mTeamId)) {
            ElrenoLogger.showDebugMessage(this, new IllegalArgumentException("Bio fragment requires a mTeamId to be passed in"));
            ElrenoLogger.showOopsError(this);
            // Finishing here closes the screen instead of leaving it with nothing to load.
            finish();
        } else {
            showProgress();
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitTeamService.class)
                    .getTeamFull(mTeamId)
                    .enqueue(ElrenoCallback.of(TeamFull.class)
                            .onSuccess((call, response) -> setTeamAndPosition(response.body()))
                            .onComplete(call -> hideProgress())
                            .onFailure((call, e) -> ElrenoLogger.showGenericError(this, e)));
        }
    }

    private void setTeamAndPosition(final TeamFull resp) {
        // A null body or a finishing activity is ignored without any message, so the fragment
        // keeps whatever it had.
        if (resp != null && !isFinishing()) {
            mSoccerPlayerBioPagerFragment.setTeam(resp);
            mSoccerPlayerBioPagerFragment.setPosition(mPosition);
        }
    }
}
