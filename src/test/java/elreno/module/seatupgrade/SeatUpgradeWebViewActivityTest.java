/*
 * Opens the seat-upgrade screen from an internal elreno link whose EXTERNAL_URL parameter carries
 * a page on a local Fan360StubServer. It then checks that back steps through the web view's
 * history before the screen finishes. Robolectric's WebView only records URLs, so the test fetches
 * the page over HTTP itself and finds the link to follow. It also pushes each shown page into the
 * shadow's history by hand, and the back presses read that recorded history.
 */
package elreno.module.seatupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elreno.stubs.Fan360StubServer;
import elreno.util.ElrenoNavigator;

/**
 * The seat-upgrade screen opens the stand-in's seat-upgrade page from its deep link, and back
 * steps through the pages followed before it leaves the screen. The JVM has no web engine: the
 * test follows the page's link and keeps the history of pages shown, as the web view would.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatUpgradeWebViewActivityTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    /**
     * A new server for each test: start returns the base address that the page path is appended
     * to, and stopServer shuts it after every test, passed or failed.
     */
    private final Fan360StubServer mServer = new Fan360StubServer();

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void theScreenOpensItsPageAndBackStepsThroughTheLinksFollowed() throws Exception {
        String page = mServer.start() + "seatupgrades/elreno";
        // Uri.encode escapes the page address so that its colon, slashes and any query stay inside
        // the single EXTERNAL_URL value instead of splitting the elreno link.
        SeatUpgradeWebViewActivity screen = Robolectric.buildActivity(SeatUpgradeWebViewActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext,
                        "elreno://seatUpgrade?EXTERNAL_URL=" + Uri.encode(page))).setup().get();
        // The fragment's view is cast straight to WebView, so this holds only while the fragment's
        // root view is the web view itself.
        WebView web = (WebView) screen.getSupportFragmentManager().findFragmentById(R.id.seatUpgradeWebViewFragment).getView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The shadow records loads but keeps no history of its own, so the first page is pushed
        // here to be the entry that back returns to.
        shadowOf(web).pushEntryToHistory(page);

        String html;
        try (InputStream in = URI.create(page).toURL().openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the href of the anchor whose text starts with Club level; the href may be
        // relative, so it is resolved against the page address before loading.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Club level").matcher(html);
        assertTrue(link.find());
        String offer = URI.create(page).resolve(link.group(1)).toString();
        web.loadUrl(offer);
        shadowOf(web).pushEntryToHistory(offer);

        // The first back finds an earlier entry, so the web view returns to the first page and the
        // screen stays open; the second finds none left and the screen finishes.
        screen.onBackPressed();
        assertEquals(page, web.getUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
