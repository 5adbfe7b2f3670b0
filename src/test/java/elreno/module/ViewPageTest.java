/*
 * Robolectric tests that open HomeTabActivity and ViewPageActivity against the StandIn rule's
 * server, then check what each RecyclerView row shows and which intent each tap starts. Some tests
 * also build single row widgets, adapters, viewport watchers and the slide-up animation by hand
 * and check their rules directly. openPage and openScreen build a screen and poll with await until
 * its list has a child, and the row, shown and text helpers read those lists. openPage stores the
 * home in mHome, which later shadowOf(mHome) checks read, so it must run first. openScreen adds
 * each controller to mOpened, which pauseOpenedScreens stops after every test.
 */
package elreno.module;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventListDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FeaturedShowsDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.TweetDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elreno.TestSupport;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.checkin.CheckInActivity;
import elreno.module.event.ViewPageActivity;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.media.view.RadioService;
import elreno.util.JsonUtil;
import elreno.view.actionablescoreboard.ActionableScoreboardCardView;
import elreno.view.actionablescoreboard.ActionableScoreboardView;
import elreno.view.described.ElrenoRecyclerAnimateUpAnimationIMPL;
import elreno.view.described.FullBoxScoreActivity;
import elreno.view.described.SoccerBoxScore;
import elreno.view.featuredshows.FeaturedShowsView;
import elreno.view.described.TextDescriptionReadMoreActivity;
import elreno.view.described.TweetScrollerAdapter;
import elreno.view.listeners.ViewViewportStateChangedListener;
import elreno.view.listeners.impl.DefaultViewViewportWatcherImpl;

/**
 * The home's page, built from the view descriptors that the Fan360 stand-in serves for
 * ELRENO_HOME: its rows, its paging at the bottom and its taps; the match page that its card opens,
 * with a row of every other kind, and their taps; then the rules of the rows' items, viewport
 * watchers and slide-up animation.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPageTest {

    /**
     * A tab list with a single tab whose navigationValue asks for the ELRENO_HOME page. openPage
     * passes it as the TAB_LIST_CONFIG extra, so the home shows that one page's rows in
     * R.id.recyclerView.
     */
    private static final String PAGE_TABS = "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Home\"},"
            + " \"navigationValue\": \"elreno://viewPage?pageConfigType=ELRENO_HOME\"}]}";

    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * A new StandIn per test. Its url() is the base that the radio stream address is built on.
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    /**
     * Set only by openPage. Tests that open a screen through openScreen leave it null and read
     * started intents from that screen instead.
     */
    private HomeTabActivity mHome;
    /**
     * Screens built by openScreen, so that pauseOpenedScreens can stop them. The home from
     * openPage is not added here.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * One RadioService, already created by setupService. Its binder is handed to every bind in
     * bindTheRadio. Tests pass the last started service intent to its onStartCommand themselves.
     */
    private final RadioService mRadio = Robolectric.setupService(RadioService.class);

    /**
     * Runs before each test. Any bindService for RadioService then receives mRadio's binder, so
     * the scoreboard cards and the test talk to the same service instance.
     */
    @Before
    public void bindTheRadio() {
        // The host binds the audio service for the scoreboard's cards, as a phone would
        shadowOf((Application) mContext).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, RadioService.class), mRadio.onBind(null));
    }

    @After
    public void pauseOpenedScreens() {
        // Each opened screen is paused before it is stopped, the order an activity leaves the
        // foreground in.
        mOpened.forEach(screen -> screen.pause().stop());
        // Advances the main looper 200 ms so that work posted while stopping runs before this test
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void showsEachRowOfThePageAsItsDescribedView() {
        // The home page starts with five rows. Row 0 is the sign-in reminder, row 1 a box score
        // whose container holds two children, and row 2 a text description.
        RecyclerView list = openPage();

        assertEquals("Welcome to Elreno FC", text(list, 0, R.id.signInHeaderText));
        assertEquals("Sign in", text(list, 0, R.id.signInButton));
        View boxScore = row(list, 1).findViewById(R.id.genericBoxscoreViewContainer);
        assertEquals(View.VISIBLE, boxScore.getVisibility());
        assertEquals(2, ((ViewGroup) boxScore).getChildCount());
        // The description is polled rather than read once, since its text may still be empty right
        // after the row is bound.
        await(() -> text(list, 2, R.id.textDescription).startsWith("Elreno FC plays"));
        assertEquals("Read more", text(list, 2, R.id.textButtonReadMore));
        // The page's communications follow its own rows
        assertEquals(ViewType.SURVEY_COMM_ROW, type(list, 4));
    }

    @Test
    public void reachingTheBottomLoadsTheNextCommRows() {
        RecyclerView list = openPage();
        // The first load gives five rows. Scrolling 5000 px down reaches past the last of them,
        // which makes the list load one more page. The test then waits until the count is 6 and
        // checks that position 5 holds a POLL_COMM_ROW.
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);

        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(ViewType.POLL_COMM_ROW, type(list, 5));
    }

    @Test
    public void rowTapsOpenWhatTheirDescriptorsSay() {
        RecyclerView list = openPage();

        // The sign-in button starts the landing with a Parcelable extra under
        // "AuthenticatedIntent", which here must not be null.
        row(list, 0).findViewById(R.id.signInButton).performClick();
        Intent signIn = shadowOf(mHome).getNextStartedActivity();
        assertEquals(LogInSignInLandingActivity.class.getName(), signIn.getComponent().getClassName());
        assertNotNull(signIn.getParcelableExtra("AuthenticatedIntent"));

        row(list, 2).findViewById(R.id.textButtonReadMore).performClick();
        Intent readMore = shadowOf(mHome).getNextStartedActivity();
        assertEquals(TextDescriptionReadMoreActivity.class.getName(), readMore.getComponent().getClassName());
        // Read more starts TextDescriptionReadMoreActivity and passes the whole row descriptor as
        // a Serializable extra. Its id "about" shows it is the tapped row's own descriptor.
        assertEquals("about", ((ViewDescriptor) readMore.getSerializableExtra(TextDescriptionReadMoreActivity.TEXT_DESCRIPTOR)).id);
    }

    @Test
    public void theMatchCardOpensItsPageWithEveryRowKind() {
        // Signing in before openPage changes row 0 from the sign-in reminder to the match card.
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
        row(openPage(), 0).performClick(); // first: a signed-in fan has no sign-in reminder
        Intent match = shadowOf(mHome).getNextStartedActivity();
        assertEquals(ViewPageActivity.class.getName(), match.getComponent().getClassName());
        // The match page is built from the exact intent the card started, so it sees the same data
        // URI.
        RecyclerView list = openScreen(ViewPageActivity.class, match);

        // Each row is read through shown, because a RecyclerView only binds rows near the
        // viewport. Rows 0 to 5 are the scoreboard, box score, player list, tweets, featured shows
        // and gallery.
        View scoreboard = shown(list, 0);
        assertEquals("Soccer", text(scoreboard, R.id.sportTypeTextView));
        assertEquals("2nd half", text(scoreboard, R.id.currentPeriod));
        assertEquals("1", text(scoreboard, R.id.versusValue));
        // Two dots under the scoreboard, one per card. Compare the one-event list in
        // rowsKeepOnlyTheItemsThatTheyCanShow, which gets no dots.
        assertEquals(2, ((ViewGroup) scoreboard.findViewById(R.id.horizontalScrollingDots)).getChildCount());
        View boxScore = shown(list, 1);
        assertEquals("Lineups", text(boxScore, R.id.buttonListTitle));
        assertEquals("Ben Okafor", text(boxScore, R.id.playerName));
        assertEquals(View.VISIBLE, boxScore.findViewById(R.id.subArrow).getVisibility());
        assertEquals("Ana Rivera", text(shown(list, 2), R.id.playerName));
        assertEquals("@elrenofc", text(shown(list, 3), R.id.tweetHandle));
        await(() -> text(shown(list, 3), R.id.tweetMessage).equals("Full time: 2-1 win!"));
        assertEquals("Halftime light show", text(shown(list, 4), R.id.showName));
        View gallery = shown(list, 5);
        assertEquals("Elreno FC v Prairie United", text(gallery, R.id.galleryTitle));
        assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.galleryPhotos)).getChildCount());
    }

    @Test
    public void matchRowTapsOpenWhatTheirDescriptorsSay() {
        // Opens the match page straight from its URI with eventId se-1, without going through the
        // home, so mHome stays null.
        RecyclerView list = openScreen(ViewPageActivity.class, new Intent(mContext, ViewPageActivity.class)
                .setData(Uri.parse("elreno://viewPage?pageConfigType=ELRENO_MATCH&eventId=se-1")));
        // Started intents are read from the activity that hosts the list, reached through the
        // list's context.
        Activity match = (Activity) list.getContext();

        View scoreboard = shown(list, 0);
        ((ViewGroup) scoreboard.findViewById(R.id.horizontalScrollingRecycler)).getChildAt(0).performClick();
        assertEquals("elreno://checkIn?eventId=ev-1", shadowOf(match).getNextStartedActivity().getDataString());
        scoreboard.findViewById(R.id.secondButton).performClick();
        assertEquals(CheckInActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        // The stream address is the StandIn url plus content/media/radio.wav. It must be
        // registered with ShadowMediaPlayer, as a 600000 ms track with a 100 ms preparation delay,
        // before the player is asked to load it.
        String stream = mStandIn.url() + "content/media/radio.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600_000, 100));
        scoreboard.findViewById(R.id.firstButton).performClick();
        List<Intent> started = shadowOf((Application) mContext).getAllStartedServices();
        // Starting the service is only recorded here. The last recorded intent, the one
        // firstButton sent, is handed to onStartCommand by hand, and playback is then polled.
        mRadio.onStartCommand(started.get(started.size() - 1), 0, 1);
        assertEquals(stream, mRadio.getCurrentBroadcast().audioUrl);
        await(mRadio::isPlaying);
        // holderOf climbs from the name text to the item that takes the click. The second player's
        // link carries playerId pl-2.
        holderOf(shown(list, 1), R.id.playerName).performClick();
        assertEquals("pl-2", shadowOf(match).getNextStartedActivity().getData().getQueryParameter("playerId"));
        holderOf(shown(list, 4), R.id.showName).performClick();
        assertEquals("elreno://lightUp", shadowOf(match).getNextStartedActivity().getDataString());

        holderOf(shown(list, 2), R.id.playerName).performClick();
        // The player row's intent opens a second ViewPageActivity. Its first row's description is
        // polled until it reads "Forward, number 9.".
        RecyclerView player = openScreen(ViewPageActivity.class, shadowOf(match).getNextStartedActivity());
        await(() -> text(shown(player, 0), R.id.textDescription).equals("Forward, number 9."));

        View boxScore = shown(list, 1);
        ViewGroup sections = boxScore.findViewById(R.id.soccerBoxScoreSectionsContainer);
        // The last child in the sections container is the one that opens the full box score, which
        // receives eventId se-1 as a string extra.
        sections.getChildAt(sections.getChildCount() - 1).performClick();
        Intent full = shadowOf(match).getNextStartedActivity();
        assertEquals("se-1", full.getStringExtra("eventId"));
        RecyclerView fullBoxScore = openScreen(FullBoxScoreActivity.class, full);
        assertEquals("Full box score", text(shown(fullBoxScore, 0), R.id.buttonListTitle));
        // On the full box score screen, the first row's title is "Full box score" and its see-all
        // link is hidden.
        assertEquals(View.GONE, shown(fullBoxScore, 0).findViewById(R.id.seeAllTextView).getVisibility());
    }

    @Test
    public void theScoreboardsRadioButtonFollowsTheRadioAgainOnceItsScreenIsStartedAgain() {
        RecyclerView list = openScreen(ViewPageActivity.class, new Intent(mContext, ViewPageActivity.class)
                .setData(Uri.parse("elreno://viewPage?pageConfigType=ELRENO_MATCH&eventId=se-1")));
        // Only the match screen was opened, so it is the first entry in mOpened.
        ActivityController<?> match = mOpened.get(0);
        // Stops the screen and starts it again, then runs posted work, so the button is checked
        // only after the screen has been restarted.
        match.pause().stop();
        match.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        TextView listen = shown(list, 0).findViewById(R.id.firstButton);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mStandIn.url() + "content/media/radio.wav"),
                new ShadowMediaPlayer.MediaInfo(600_000, 100));
        listen.performClick();
        List<Intent> started = shadowOf((Application) mContext).getAllStartedServices();
        mRadio.onStartCommand(started.get(started.size() - 1), 0, 1);
        // Once the radio plays, the listen button's start drawable (index 0 of the relative
        // compound drawables) becomes an AnimationDrawable.
        await(() -> listen.getCompoundDrawablesRelative()[0] instanceof AnimationDrawable);
    }

    @Test
    public void aScoreboardCardReboundToAPlainEventShowsItsTitleAndLeavesTheFormerEventsLink() {
        Activity screen = Robolectric.setupActivity(AppCompatActivity.class);
        ActionableScoreboardCardView card = new ActionableScoreboardCardView(screen);
        // The same card is bound twice. First it gets a versus event with a navigationValue, then
        // an event with only a title and no navigationValue.
        card.setData(JsonUtil.getGson().fromJson("{id: 'se', live: true, navigationValue: 'elreno://checkIn?eventId=ev-1',"
                + " versus: {homeName: 'Elreno FC', awayName: 'Prairie United'}, firstButton: {navigationValue: 'elreno://lightUp'}}",
                ActionableEventDescriptor.class));
        card.setData(JsonUtil.getGson().fromJson("{id: 'ev-2', live: true, title: {en: 'Elreno FC Women v Red River'},"
                + " firstButton: {navigationValue: 'elreno://lightUp'}}", ActionableEventDescriptor.class));

        // After the second bind the plain title view shows, and a click starts nothing, so the
        // first event's link is not kept.
        assertEquals(View.VISIBLE, card.findViewById(R.id.nonStatEventTitle).getVisibility());
        card.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rowsKeepOnlyTheItemsThatTheyCanShow() {
        FeaturedShowsDescriptor shows = JsonUtil.getGson().fromJson("{id: 's', type: 'FEATURED_SHOWS', shows: ["
                + "{imageUrl: 'a', link: {navigationValue: 'elreno://lightUp'}}, {imageUrl: 'b'}]}", FeaturedShowsDescriptor.class);
        // init drops shows without a link from the descriptor's own list. Of the two shows, only
        // 'a' has one, so one remains.
        new FeaturedShowsView(mContext).init(shows);
        assertEquals(1, shows.shows.size());

        ActionableEventListDescriptor events = JsonUtil.getGson().fromJson("{id: 'e', type: 'ACTIONABLE_SCOREBOARD', events: ["
                + "{firstButton: {navigationValue: 'elreno://lightUp'}}, {sportType: 'Soccer'}]}", ActionableEventListDescriptor.class);
        ActionableScoreboardView scoreboard = new ActionableScoreboardView(mContext);
        // Of the two events, only the first has a firstButton. init leaves one event, and a single
        // event gets no dots.
        scoreboard.init(events);
        assertEquals(1, events.events.size());
        assertEquals(0, ((ViewGroup) scoreboard.findViewById(R.id.horizontalScrollingDots)).getChildCount());

        SoccerBoxScore boxScore = new SoccerBoxScore(mContext);
        // A descriptor with no fields hides the box score. One with an id and an empty sections
        // list shows it.
        boxScore.init(new SoccerBoxScoreDescriptor());
        assertEquals(View.GONE, boxScore.getVisibility());
        boxScore.init(JsonUtil.getGson().fromJson("{id: 'b', sections: []}", SoccerBoxScoreDescriptor.class));
        assertEquals(View.VISIBLE, boxScore.getVisibility());
    }

    @Test
    public void aTweetCardReboundBeforeItsMessageIsReadKeepsTheNewTweetsEmptyMessage() {
        List<TweetDescriptor> tweets = new ArrayList<>();
        // Three tweets with the same id and handle, whose messages are set after parsing. The
        // middle message is empty.
        for (String message : new String[] {"Kick-off at 3pm", "", "Full time"}) {
            tweets.add(JsonUtil.getGson().fromJson("{id: 'tw', handle: '@elrenofc'}", TweetDescriptor.class));
            tweets.get(tweets.size() - 1).message = message;
        }
        TweetScrollerAdapter adapter = new TweetScrollerAdapter(mContext, tweets, null, true);
        RecyclerView scroller = new RecyclerView(mContext);
        ElrenoViewHolder<TweetDescriptor> card = adapter.onCreateViewHolder(scroller, adapter.getItemViewType(0));
        ElrenoViewHolder<TweetDescriptor> next = adapter.onCreateViewHolder(scroller, adapter.getItemViewType(2));
        // Holder card is bound to tweet 0 and then at once to tweet 1, whose message is empty.
        // Holder next is then bound to tweet 2.
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        adapter.onBindViewHolder(next, 2);

        // Messages are read in turn, so the first card's readings are in once the next card's is
        await(() -> text(next.itemView, R.id.tweetMessage).equals("Full time"));
        // Once "Full time" is shown on next, card must show the empty message of its later bind,
        // not "Kick-off at 3pm".
        assertEquals("", text(card.itemView, R.id.tweetMessage));
    }

    @Test
    public void viewportWatcherTellsOnlyChanges() {
        List<String> told = new ArrayList<>();
        DefaultViewViewportWatcherImpl watcher = new DefaultViewViewportWatcherImpl(new View(mContext),
                new ViewViewportStateChangedListener() {
                    @Override
                    public void enteredViewport() {
                        told.add("in");
                    }

                    @Override
                    public void exitingViewport() {
                        told.add("out");
                    }
                });

        // The watcher starts out of the viewport, so the first outOfViewport tells nothing. The
        // first inViewport tells "in" and the second tells nothing. Of containerHidden and the
        // later outOfViewport, only one "out" is told, which gives exactly ["in", "out"].
        watcher.outOfViewport();
        watcher.inViewport();
        watcher.inViewport();
        watcher.containerHidden();
        watcher.outOfViewport();

        assertEquals(List.of("in", "out"), told);
    }

    @Test
    public void onlyRowsPastTheLastAnimatedOneSlideUp() {
        RecyclerView list = openPage();
        // A separate animation instance, fed attach and detach calls by hand with holders from the
        // loaded list.
        ElrenoRecyclerAnimateUpAnimationIMPL animation =
                new ElrenoRecyclerAnimateUpAnimationIMPL(mContext, RecyclerView.VERTICAL, false);
        // Before the initial delay, an attach only moves the marker
        animation.onViewAttachedToWindow(holder(list, 1));
        // Attaching position 1 before the delay animates nothing, but it makes 1 the last animated
        // position.
        assertNull(row(list, 1).getAnimation());
        // 300 ms on the main looper passes the initial delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        animation.onViewAttachedToWindow(holder(list, 0));
        // Position 0 is not past the marker at 1, so it gets no animation.
        assertNull(row(list, 0).getAnimation());
        animation.onViewAttachedToWindow(holder(list, 2));
        // Position 2 is past the marker, so it animates and moves the marker to 2.
        assertNotNull(row(list, 2).getAnimation());
        animation.onViewDetachedFromWindow(holder(list, 2));
        animation.onViewAttachedToWindow(holder(list, 2));
        // Detaching and re-attaching position 2 does not animate it again, because it is no longer
        // past the marker.
        assertNull(row(list, 2).getAnimation());
    }

    private RecyclerView openPage() {
        // setup runs create, start and resume, and the controller is not kept. mHome is set so
        // that tests can read the home's started intents.
        mHome = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, PAGE_TABS))
                .setup().get();
        RecyclerView list = mHome.findViewById(R.id.recyclerView);
        // Polls until the adapter has laid out its first row. Rows added later still have to be
        // waited for by the caller.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Builds and resumes any screen from the given intent, records its controller for the
     * after-test stop, and waits for the first row.
     */
    private RecyclerView openScreen(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        mOpened.add(controller);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static View shown(RecyclerView list, int position) {
        // Scrolls first and idles the looper so the position is laid out. Otherwise
        // findViewHolderForAdapterPosition may return null and row would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return row(list, position);
    }

    /**
     * @return the item view that holds the text of the id, two levels up
     */
    private static View holderOf(View row, int id) {
        return (View) row.findViewById(id).getParent().getParent();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ViewType type(RecyclerView list, int position) {
        // Reads the adapter's int view type as an ordinal of ViewType, so it holds only while the
        // adapter returns ordinals.
        return ViewType.values()[list.getAdapter().getItemViewType(position)];
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Gives null for a position that is not laid out. Callers that can reach such a position
        // go through shown first.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
