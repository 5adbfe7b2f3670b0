package elreno.module;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.main.HomeTabActivity;
import elreno.setting.ElrenoSettings;
import elreno.stubs.Fan360StubServer;
import elreno.view.described.ElrenoRecyclerAnimateUpAnimationIMPL;
import elreno.view.described.TextDescriptionReadMoreActivity;
import elreno.view.listeners.ViewViewportStateChangedListener;
import elreno.view.listeners.impl.DefaultViewViewportWatcherImpl;

/**
 * The home's page, built from the view descriptors that the Fan360 stand-in serves for
 * ELRENO_HOME: its rows, its paging at the bottom and its taps; then the rules of the rows'
 * viewport watchers and slide-up animation.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPageTest {

    private static final String PAGE_TABS = "{\"defaultTab\": 0, \"tabs\": [{\"name\": {\"en\": \"Home\"},"
            + " \"navigationValue\": \"elreno://viewPage?pageConfigType=ELRENO_HOME\"}]}";

    private final Context mContext = ApplicationProvider.getApplicationContext();
    private final Fan360StubServer mServer = new Fan360StubServer();
    private HomeTabActivity mHome;

    @Before
    public void startServer() throws Exception {
        ElrenoSettings.INSTANCE.setFan360CoreURL(mContext, mServer.start());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void showsEachRowOfThePageAsItsDescribedView() {
        RecyclerView list = openPage();

        assertEquals("Welcome to Elreno FC", text(list, 0, R.id.signInHeaderText));
        assertEquals("Sign in", text(list, 0, R.id.signInButton));
        View boxScore = row(list, 1).findViewById(R.id.genericBoxscoreViewContainer);
        assertEquals(View.VISIBLE, boxScore.getVisibility());
        assertEquals(2, ((android.view.ViewGroup) boxScore).getChildCount());
        await(() -> text(list, 2, R.id.textDescription).startsWith("Elreno FC plays"));
        assertEquals("Read more", text(list, 2, R.id.textButtonReadMore));
        // The poll and survey rows keep their places until a view shows them
        assertEquals(ViewType.SURVEY_COMM_ROW, type(list, 4));
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 4).getVisibility());
    }

    @Test
    public void reachingTheBottomLoadsTheNextCommRows() {
        RecyclerView list = openPage();
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);

        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(ViewType.POLL_COMM_ROW, type(list, 5));
    }

    @Test
    public void rowTapsOpenWhatTheirDescriptorsSay() {
        RecyclerView list = openPage();

        row(list, 0).findViewById(R.id.signInButton).performClick();
        Intent signIn = shadowOf(mHome).getNextStartedActivity();
        assertEquals(LogInSignInLandingActivity.class.getName(), signIn.getComponent().getClassName());
        assertNotNull(signIn.getParcelableExtra("AuthenticatedIntent"));

        row(list, 2).findViewById(R.id.textButtonReadMore).performClick();
        Intent readMore = shadowOf(mHome).getNextStartedActivity();
        assertEquals(TextDescriptionReadMoreActivity.class.getName(), readMore.getComponent().getClassName());
        assertEquals("about", ((ViewDescriptor) readMore.getSerializableExtra(TextDescriptionReadMoreActivity.TEXT_DESCRIPTOR)).id);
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
        ElrenoRecyclerAnimateUpAnimationIMPL animation =
                new ElrenoRecyclerAnimateUpAnimationIMPL(mContext, RecyclerView.VERTICAL, false);
        // Before the initial delay, an attach only moves the marker
        animation.onViewAttachedToWindow(holder(list, 1));
        assertNull(row(list, 1).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        animation.onViewAttachedToWindow(holder(list, 0));
        assertNull(row(list, 0).getAnimation());
        animation.onViewAttachedToWindow(holder(list, 2));
        assertNotNull(row(list, 2).getAnimation());
        animation.onViewDetachedFromWindow(holder(list, 2));
        animation.onViewAttachedToWindow(holder(list, 2));
        assertNull(row(list, 2).getAnimation());
    }

    private RecyclerView openPage() {
        mHome = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG, PAGE_TABS))
                .setup().get();
        RecyclerView list = mHome.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private BaseViewPageFragment page() {
        return (BaseViewPageFragment) mHome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static ViewType type(RecyclerView list, int position) {
        return ViewType.values()[list.getAdapter().getItemViewType(position)];
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
