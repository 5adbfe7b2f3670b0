package elreno.module.stats.soccer.stats.touchmap;

import android.view.View;

import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;

/**
 * A game's touch map, opened from elreno://touchMap?statEventId=…: a side's touches of the ball,
 * all its team's or one player's.
 */
public class SoccerTouchMapActivity extends SoccerStatsActivity {

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_touch_map_activity;
    }

    @Override
    protected void dataLoaded() {
        fragmentContainer.setVisibility(View.VISIBLE);
        if (getSupportFragmentManager().findFragmentByTag("TouchMapManager") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(new SoccerTouchMapManagerFragment(), "TouchMapManager")
                    .add(R.id.fragmentContainer, new SoccerTouchMapPortraitManagerFragment())
                    .commit();
        }
    }
}
