/*
 * Exercises the soccer screens of a game and of a team against the data served through
 * TestSupport.StandIn: a team's detail inside a home tab, the gamecast, the player-stats lineups,
 * the lineup pager on its own and the touch map. Most screens are built from elreno links by open,
 * which loads the activity class named in the navigator's intent. Every controller goes into
 * mOpened so that teardown can pause them all and drain the main looper. Content loads
 * asynchronously, so checks wait through await on a condition or a lookup that returns null until
 * ready. The touch map is inspected by drawing it into a Canvas that counts or records bitmap
 * positions.
 */
package elreno.module.stats;

import static elreno.TestSupport.await;
import static elreno.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.GameStats;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerTouch;
import com.sportinginnovations.fan360.TeamFull;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import elreno.TestSupport;
import elreno.domain.TeamType;
import elreno.module.main.HomeTabActivity;
import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.soccer.stats.lineup.SoccerStatsLineupPagerFragment;
import elreno.module.stats.soccer.stats.touchmap.SoccerTouchMap;
import elreno.util.ElrenoNavigator;

/**
 * The soccer screens of a game and of a team, through the Fan360 stand-in: the team's detail, the
 * gamecast, the lineups of the player stats and the touch map.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerStatsTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    /**
     * Every controller built in this test, in build order; the last one is the most recently
     * opened screen, which the touch-map test pauses and resumes.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void pauseOpenedScreens() {
        // Pausing lets each screen stop its work before the next test, and idling the main looper
        // afterwards runs whatever the pauses posted.
        for (ActivityController<?> screen : mOpened) {
            screen.pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTeamsDetailShowsItsFormAndSeasonAboveItsRoster() {
        // HomeTabActivity reads its tabs from JSON; here there is one tab, chosen by defaultTab 0,
        // whose link is the team detail, so the fragment container holds that screen.
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG,
                        "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Club\"}, \"navigationValue\": \"elreno://teamDetail?teamId=tm-elreno\"}]}"))
                .setup();
        mOpened.add(home);
        View team = home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        // The record is only filled once the team has loaded, so waiting on it comes before the
        // other field checks.
        await(() -> "1-0-1".equals(text(team, R.id.teamRecord)));
        assertEquals("Elreno FC", text(team, R.id.teamName));
        assertEquals("W-D", texts(team.findViewById(R.id.teamForm)).get(1));
        assertEquals("85%", texts(team.findViewById(R.id.teamCornersAndPasses)).get(2));
        ListView roster = team.findViewById(R.id.list);
        // The roster's items are Player objects, so the third row can be matched by its id.
        assertEquals("pl-2", ((Player) roster.getItemAtPosition(2)).id);
    }

    @Test
    public void theGamecastShowsTheScoreTheClockAndThePlayByPlay() {
        Activity gamecast = open("elreno://gamecast?statEventId=se-1&clientId=tm-prairie");
        View screen = gamecast.getWindow().getDecorView();
        ListView plays = gamecast.findViewById(R.id.list);
        // The adapter and the final clock can appear at different times, so the wait needs both
        // before the rows are counted and read.
        await(() -> plays.getAdapter() != null && "FT 90:00".equals(text(screen, R.id.gamecastClock)));
        assertEquals("Prairie United", text(screen, R.id.leftTeamName));
        assertEquals("1 – 2", text(screen, R.id.score));
        assertEquals(4, plays.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, and that row is passed back in
        // below to check how a reused row is filled.
        View row = plays.getAdapter().getView(1, null, plays);
        assertEquals("Goal! Carl Mendes, Prairie United", text(row, R.id.eventText));
        // A play without text, in a recycled row, shows none.
        assertEquals("", text(plays.getAdapter().getView(3, row, plays), R.id.eventText));
    }

    @Test
    public void thePlayerStatsShowTheGamesLineupsAfterItAndTheRostersBeforeIt() {
        // Event se-1 has been played, so Elreno's lineup comes from the game and has two groups;
        // the first child of each group is checked by id.
        ExpandableListView elreno = lineup(open("elreno://playerStats?statEventId=se-1&clientId=tm-elreno"), "tm-elreno");
        assertEquals(2, elreno.getExpandableListAdapter().getGroupCount());
        assertEquals("pl-1", ((Player) elreno.getExpandableListAdapter().getChild(0, 0)).id);
        assertEquals("pl-2", ((Player) elreno.getExpandableListAdapter().getChild(1, 0)).id);
        // The stats line loads after the list, so statsLine returns null while it is hidden and
        // await retries until it shows.
        assertEquals("Goals 2 · Shots 5 · Fouls 1", await(() -> statsLine(elreno, 0, 0)));

        // Event se-5 has not started, so the tab shows the roster as one group of two players;
        // child 1's line carries seven shots, as in the season stats of the bio test.
        ExpandableListView season = lineup(open("elreno://playerStats?statEventId=se-5&clientId=tm-elreno"), "tm-elreno");
        assertEquals(1, season.getExpandableListAdapter().getGroupCount());
        assertEquals(2, season.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Goals 2 · Shots 7 · Fouls 1", await(() -> statsLine(season, 0, 1)));
    }

    @Test
    public void theLineupsHaveATabPerTeamOnceTheTeamsAndStatsOfAnEventAreIn() {
        // A bare AppCompatActivity hosts the pager so that its setters can be called directly, in
        // the order the test chooses.
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SoccerStatsLineupPagerFragment lineups = new SoccerStatsLineupPagerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lineups).commitNow();
        Map<TeamType, TeamFull> teams = new EnumMap<>(TeamType.class);
        // Setting teams before any event id throws IllegalStateException, even while the map is
        // still empty.
        assertThrows(IllegalStateException.class, () -> lineups.setTeams(teams));

        lineups.setEventId("se-1");
        teams.put(TeamType.HOME, team("tm-elreno", "ELR"));
        teams.put(TeamType.VISITOR, team("tm-prairie", "PRU"));
        lineups.setTeams(teams);
        ViewPager pager = lineups.getView().findViewById(R.id.viewPager);
        // Teams alone give no tabs; once game stats arrive, the pager has one tab per team with
        // HOME first, so page 1 is the visitor, titled by its short name PRU.
        assertEquals(0, pager.getAdapter().getCount());
        lineups.setGameStats(new GameStats());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("PRU", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void theTouchMapShowsASidesTouchesAndAPlayersOnATap() {
        Activity touchMap = open("elreno://touchMap?statEventId=se-1&clientId=tm-elreno");
        View screen = touchMap.getWindow().getDecorView();
        await(() -> "Elreno FC".equals(text(screen, R.id.currentPlayerTeam)));
        SoccerTouchMap map = touchMap.findViewById(R.id.touchMap);
        // points counts the bitmaps drawn, so two markers show the side's touches before any
        // player is picked.
        assertEquals(2, points(map));

        ExpandableListView players = touchMap.findViewById(R.id.list);
        // A resume keeps the list's headers as they were.
        int headers = players.getHeaderViewsCount();
        // The last controller is this touch map; pausing and resuming runs onResume again, which
        // must not add the list's headers a second time.
        mOpened.get(mOpened.size() - 1).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(headers, players.getHeaderViewsCount());
        // Header views take up flat positions, so the flat position of group 0, child 0 is looked
        // up rather than assumed; clicking it picks Ana Rivera, and the map then draws her single
        // touch.
        int ana = players.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        players.performItemClick(null, ana, 0);
        assertEquals("Ana Rivera", text(screen, R.id.currentPlayerTeam));
        assertEquals(1, points(map));

        // The away button switches to the other side, which loads afresh, so its team name is
        // awaited.
        touchMap.findViewById(R.id.heatAwayButton).performClick();
        await(() -> "Prairie United".equals(text(screen, R.id.currentPlayerTeam)));
    }

    @Test
    public void aTouchIsDrawnWhereItsPercentagesFallOnThePitch() {
        SoccerTouchMap map = new SoccerTouchMap(mContext, null);
        map.setLayoutParams(new ViewGroup.LayoutParams(680, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The map is laid out by hand at an exact width of 680 pixels, with an UNSPECIFIED height
        // spec so the view picks its own height.
        map.measure(View.MeasureSpec.makeMeasureSpec(680, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        map.layout(0, 0, map.getMeasuredWidth(), map.getMeasuredHeight());
        SoccerTouch centre = new SoccerTouch();
        centre.x = 50.0;
        centre.y = 50.0;
        centre.type = SoccerTouch.Type.PASS;
        // A single PASS touch in a single bucket, at x 50 and y 50, which should fall at the
        // centre of the pitch.
        map.update(Collections.singletonList(new BucketedTouchWrapper<>(SoccerTouch.Type.PASS, Collections.singletonList(centre), 0xFF0000FF)));

        List<float[]> drawn = new ArrayList<>();
        map.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Records each marker's centre, its left edge plus half the bitmap's width, and
                // likewise for the top, so the bitmap's size does not shift the check.
                drawn.add(new float[]{left + bitmap.getWidth() / 2f, top + bitmap.getHeight() / 2f});
            }
        });
        assertEquals(1, drawn.size());
        // At a width of 680 the expected centre x is 340, with 2 pixels allowed either way for
        // rounding; the same applies to half the measured height.
        assertEquals(map.getWidth() / 2f, drawn.get(0)[0], 2);
        assertEquals(map.getHeight() / 2f, drawn.get(0)[1], 2);
    }

    private Activity open(String link) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(mContext, link);
        ActivityController<Activity> screen;
        try {
            // The navigator names the activity class for the link; loading that class by name lets
            // one helper open any screen, and a missing class fails the test.
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        mOpened.add(screen);
        return screen.get();
    }

    /**
     * @return the list of the team's lineup tab, once it shows
     */
    private static ExpandableListView lineup(Activity playerStats, String teamId) {
        // Searches each fragment's lineup container for a tab whose team argument has the wanted
        // id; returning null makes await try again.
        return await(() -> {
            for (Fragment screen : ((FragmentActivity) playerStats).getSupportFragmentManager().getFragments()) {
                Fragment pager = screen.getChildFragmentManager().findFragmentById(R.id.lineupContainer);
                for (Fragment tab : pager == null ? new ArrayList<Fragment>() : pager.getChildFragmentManager().getFragments()) {
                    TeamFull team = tab.requireArguments().getParcelable("team");
                    // Only a visible screen counts, because an earlier screen can still hold tabs
                    // for the same team, and the tab must already have its view.
                    if (screen.isVisible() && teamId.equals(team.id) && tab.getView() != null) {
                        return (ExpandableListView) tab.getView();
                    }
                }
            }
            return null;
        });
    }

    /**
     * @return the stats shown beside a player of a lineup, or null while they load
     */
    private static String statsLine(ExpandableListView lineup, int group, int child) {
        View row = lineup.getExpandableListAdapter().getChildView(group, child, false, null, lineup);
        // A hidden stats line means the stats are still loading, so null tells await to retry.
        return row.findViewById(R.id.playerStats).getVisibility() == View.VISIBLE ? text(row, R.id.playerStats) : null;
    }

    private static int points(SoccerTouchMap map) {
        // A one-slot array gives the anonymous Canvas a count it can change, because a local
        // variable it captures must be effectively final.
        int[] count = new int[1];
        map.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    private static TeamFull team(String id, String shortName) {
        TeamFull team = new TeamFull();
        team.id = id;
        // Short names are keyed by language; English is the only entry, and it becomes the lineup
        // tab's title.
        team.shortName = Collections.singletonMap("en", shortName);
        team.players = new ArrayList<>();
        return team;
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // Returns null when the view has no such id, so a wait condition reads false instead of
        // throwing.
        return text == null ? null : text.getText().toString();
    }
}
