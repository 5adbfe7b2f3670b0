/*
 * Checks the statistics screens, through their soccer forms, against the data from
 * TestSupport.StandIn. It covers the week's scores with their reloads and failure states, the
 * standings tabs, a league's team list, a team's roster and a player's game and season stats.
 * Screens are built from elreno links by open, or directly for the home tab and the bio screen.
 * Each controller is kept in mOpened so that teardown pauses them and drains the main looper.
 * Asynchronous content is reached through small lookups, page and teamList, which return null
 * until the view is ready, so that await can retry them.
 */
package elreno.module.stats;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;
import com.sportinginnovations.fan360.StatEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import elreno.TestSupport;
import elreno.module.main.HomeTabActivity;
import elreno.module.stats.core.StatsContextSwitcher;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.module.stats.soccer.stats.team.SoccerStatsTeamListFragment;
import elreno.module.stats.soccer.stats.team.SoccerTeamRosterActivity;
import elreno.util.ElrenoNavigator;

/**
 * The statistics screens, through their soccer subclasses and the Fan360 stand-in: the week's
 * scores, the standings, a league's teams, a team's roster with its season, a player's stats.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void pauseOpenedScreens() {
        for (ActivityController<?> screen : mOpened) {
            screen.pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWeeksScoresAreLiveFinalOrUpcomingAndReloadWhileShown() {
        Activity scores = open("elreno://scores?leagueId=lg-1&clientId=tm-elreno");
        ListView list = scores.findViewById(R.id.pullToRefreshList);
        await(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Section headers sit among the rows as plain strings, so each row becomes either its
            // header text or its StatEvent's id.
            rows.add(row instanceof StatEvent ? ((StatEvent) row).id : (String) row);
        }
        // A week header, then the Live, Final and Upcoming sections with one event each.
        assertEquals(Arrays.asList("Week 3", "Live", "se-4", "Final", "se-3", "Upcoming", "se-5"), rows);
        // Position 2 is se-4, the live game, whose row shows the current score.
        View live = list.getAdapter().getView(2, null, list);
        assertEquals("1 – 0", text(live, R.id.score));
        assertEquals("Elreno FC", text(live, R.id.homeTeamName));

        // After a pause the reloads still reach the list that is shown.
        SwipeRefreshLayout pull = scores.findViewById(R.id.pullToRefreshContainer);
        // Pauses and resumes the scores screen, then watches this same adapter: a reload after the
        // resume must still notify it while the pull container is visible.
        mOpened.get(mOpened.size() - 1).pause().resume();
        AtomicBoolean reloaded = new AtomicBoolean();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        await(() -> reloaded.get() && pull.getVisibility() == View.VISIBLE);

        // Stopping the server makes later loads fail; idling the looper through 30 seconds of
        // clock time lets timed work run, after which the no-data view must show.
        mStandIn.server().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> scores.findViewById(R.id.noData).getVisibility() == View.VISIBLE);

        // A pull that gets no answer stops its indicator.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) scores).onRefresh();
        await(() -> !pull.isRefreshing());
    }

    @Test
    public void theStandingsHaveATabPerDivisionOrElsePerConference() {
        ViewPager divisions = open("elreno://standings?leagueId=lg-1").findViewById(R.id.viewPager);
        // League lg-1 has one division, so there is one tab, titled by that division's name.
        await(() -> divisions.getAdapter().getCount() == 1);
        assertEquals("West Division", divisions.getAdapter().getPageTitle(0));
        // The pager's pages live in the activity's fragment manager, reached through the pager's
        // context, and the first row of that team list is read.
        ListView table = await(() -> teamList(page(((FragmentActivity) divisions.getContext()).getSupportFragmentManager(), SoccerStatsTeamListFragment.class)));
        SoccerTeamStatsSummary first = (SoccerTeamStatsSummary) table.getItemAtPosition(0);
        assertEquals("tm-elreno", first.teamId);
        // Joined as wins, losses, draws, giving 1-0-1, the same string the team detail shows.
        assertEquals("1-0-1", first.wins + "-" + first.losses + "-" + first.draws);

        Activity cup = open("elreno://standings?leagueId=lg-2");
        ViewPager conferences = cup.findViewById(R.id.viewPager);
        // League lg-2 gives two conference tabs, East and North, and the tab strip shows because
        // there is more than one.
        await(() -> conferences.getAdapter().getCount() == 2);
        assertEquals("East", conferences.getAdapter().getPageTitle(0));
        assertEquals("North", conferences.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, cup.findViewById(R.id.tabStrip).getVisibility());
        // A conference without teams shows its empty table.
        ListView empty = await(() -> teamList(page(((FragmentActivity) cup).getSupportFragmentManager(), SoccerStatsTeamListFragment.class)));
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void aLeaguesTeamsTabListsEachTeamsRecordAndOpensATeamsRoster() {
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG,
                        "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Stats\"}, \"navigationValue\": \"elreno://teams?leagueId=lg-1\"}]}"))
                .setup();
        mOpened.add(home);
        // teamList returns the list only once its click listener is set, so the wait ends when the
        // team list is usable.
        ListView teams = await(() -> teamList(home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)));
        assertEquals("tm-prairie", ((SoccerTeamStatsSummary) teams.getItemAtPosition(1)).teamId);

        // Clicking row 1 asks for tm-prairie's roster by link; Robolectric records the started
        // intent instead of launching it.
        teams.performItemClick(null, 1, 1);
        Intent roster = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SoccerTeamRosterActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals(ElrenoNavigator.TEAM_ROSTER_LINK + "tm-prairie", roster.getDataString());
    }

    @Test
    public void aTeamsSeasonShowsAboveItsRosterWhoseRowsOpenThePlayersBios() {
        Activity roster = open(ElrenoNavigator.TEAM_ROSTER_LINK + "tm-elreno");
        await(() -> "1-0-1".equals(text(roster.getWindow().getDecorView(), R.id.teamRecord)));
        assertEquals("Elreno FC", text(roster.getWindow().getDecorView(), R.id.teamName));
        assertEquals("Goals: 2 for, 1 against", text(roster.getWindow().getDecorView(), R.id.teamGoals));
        ListView list = roster.findViewById(R.id.soccerTeamRosterFragment);
        // The count is part of the wait, because the adapter can exist before its four rows are
        // in.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("pl-2", ((Player) list.getItemAtPosition(2)).id);

        // Row 3 opens the bio with POSITION 1, so list row and player index differ by 2 here.
        list.performItemClick(null, 3, 3);
        Intent bio = shadowOf(roster).getNextStartedActivity();
        assertEquals("tm-elreno", bio.getStringExtra(SoccerPlayerBioHomeActivity.TEAM_ID));
        assertEquals(1, bio.getIntExtra(SoccerPlayerBioHomeActivity.POSITION, -1));
    }

    @Test
    public void aPlayersStatsOfAGameAndOfTheSeason() {
        // With STAT_EVENT_ID se-1 the bio shows Ana's game stats: 5 shots, labelled Game.
        Fragment ana = ana(new Intent(mContext, SoccerPlayerBioHomeActivity.class).putExtra("STAT_EVENT_ID", "se-1"));
        await(() -> "5".equals(text(ana.getView(), R.id.shots)));
        assertEquals("Game", text(ana.getView(), R.id.statsContext));

        ((StatsContextSwitcher) ana).forcePregameState(true);
        ((StatsContextSwitcher) ana).update();
        assertEquals("Season", text(ana.getView(), R.id.statsContext));
        await(() -> "7".equals(text(ana.getView(), R.id.shots)));

        // Without a game, the season's stats show.
        Fragment season = ana(new Intent(mContext, SoccerPlayerBioHomeActivity.class));
        await(() -> "7".equals(text(season.getView(), R.id.shots)));
        assertEquals("Season", text(season.getView(), R.id.statsContext));
    }

    /**
     * @return the page of Ana Rivera, Elreno FC's second player, in the bio screen that the intent
     * opens
     */
    private Fragment ana(Intent intent) {
        // TEAM_ID and POSITION choose Elreno FC's player at index 1; the pager must hold both
        // players and settle on item 1.
        ActivityController<SoccerPlayerBioHomeActivity> bio = Robolectric.buildActivity(SoccerPlayerBioHomeActivity.class,
                intent.putExtra(SoccerPlayerBioHomeActivity.TEAM_ID, "tm-elreno").putExtra(SoccerPlayerBioHomeActivity.POSITION, 1)).setup();
        mOpened.add(bio);
        ViewPager pager = bio.get().findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
        // Several pages may exist, some without views, so the one whose view shows Ana Rivera's
        // name is returned.
        return await(() -> {
            for (Fragment page : bio.get().getSupportFragmentManager().findFragmentById(R.id.soccerPlayerBioPagerFragment)
                    .getChildFragmentManager().getFragments()) {
                if (page.getView() != null && "Ana Rivera".equals(text(page.getView(), R.id.playerName))) {
                    return page;
                }
            }
            return null;
        });
    }

    private Activity open(String link) {
        Intent intent = ElrenoNavigator.generateInternalNavigationIntent(mContext, link);
        // classOf loads the activity class that the navigator chose, so any link can be opened
        // through this one helper.
        ActivityController<Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
        mOpened.add(screen);
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test at once, instead of leaving a null
            // class to fail later.
            throw new AssertionError(e);
        }
    }

    /**
     * @return the fragment of the class that the fragment manager holds, or null
     */
    private static Fragment page(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * @return the team list of a loaded team list fragment, or null while it loads
     */
    private static ListView teamList(Fragment fragment) {
        // A missing fragment, a fragment without a view yet, or a view without the list all give
        // null.
        ListView list = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.list);
        // The list counts as loaded only once it has a click listener; until then null lets await
        // retry.
        return list != null && list.getOnItemClickListener() != null ? list : null;
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }
}
