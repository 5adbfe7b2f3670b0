/*
 * Drives the media screens through real activities under Robolectric, with the Fan360 content
 * address pointing at content/ under a local server from TestSupport.StandIn. Screens are opened
 * with open(), which runs each one to resumed and records its controller, so the after-hook can
 * pause and stop every screen a test opened. Setup builds one RadioService and registers its
 * binder with the application shadow, so a screen that binds to the service gets it; setup also
 * resets the shared ImageLoader. Tests wait for asynchronous loads with TestSupport.await, then
 * read views, intents captured by the shadows, and the RadioService's state.
 */
package elreno.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static elreno.TestSupport.await;
import static elreno.TestSupport.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor;
import com.sportinginnovations.elreno.fan360.fancam.FanCamGalleryEntry;
import com.sportinginnovations.fan360.Photo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elreno.TestSupport;
import elreno.module.images.FullScreenImageActivity;
import elreno.module.main.HomeTabActivity;
import elreno.module.media.view.RadioService;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoAudioPreferences;
import elreno.util.JsonUtil;

/**
 * The media screen from the home's menu against the Fan360 stand-in: its channel tabs, the photo
 * gallery and viewer with the deletion of the fan's own photos, the full-screen image, and the
 * docked radio player.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Typed as Application so that shadowOf returns the application shadow, which registers the
     * service binding and records started services.
     */
    private final Application mContext = ApplicationProvider.getApplicationContext();
    /**
     * JUnit applies this rule around each test. url() is the base address to which paths such as
     * content/media/photo-2 are appended.
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    /**
     * Controllers of the screens that open() started, oldest first; the last entry is the newest
     * screen, and one test pauses and restarts it.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * The only service instance whose binder is registered. Robolectric records a startService
     * call but does not deliver it, so tests pass the recorded intent to onStartCommand
     * themselves.
     */
    private RadioService mRadio;

    @Before
    public void prepareTheHost() {
        // Every content address that the screens build, such as media/photo-2 or media/radio.wav,
        // resolves under this one.
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mStandIn.url() + "content/");
        // The host creates the radio service that the dock binds to.
        mRadio = Robolectric.buildService(RadioService.class).create().get();
        // Robolectric does not create services on bind; this makes a bind to RadioService connect
        // to mRadio's binder. onBind is given null.
        shadowOf(mContext).setComponentNameAndServiceForBindService(new ComponentName(mContext, RadioService.class),
                mRadio.onBind(null));
        // The image loader keeps its disk cache in the cache folder of the app it began with.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @After
    public void pauseOpenedScreens() {
        // Pausing and stopping every screen and then running one second of main-looper time lets
        // the work they post on pause or stop run before the test ends.
        mOpened.forEach(controller -> controller.pause().stop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theMediaScreenShowsATabPerChannelWithItsCardsAndPosts() {
        NewMediaRecyclerActivity media = openMedia();
        ViewPager pager = media.findViewById(R.id.viewPager);
        // The tab strip's first child holds one TextView per channel; clicking the second one must
        // move the pager to page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) media.findViewById(R.id.tabStrip)).getChildAt(0);
        assertEquals("Headlines", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Videos", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // channel waits until the Headlines list holds exactly 3 items and the Videos list holds
        // 1.
        RecyclerView headlines = channel(media, 0, 3);
        assertEquals("Matchday photos: Elreno FC 2-1 Prairie United", text(headlines, 0, R.id.topContentTitle));
        // Row 2 is a social post: its text keeps the address and & as plain text, its age is 2h,
        // and it has two photos.
        assertEquals("Full time: 2-1! Photos at https://elrenofc.test/photos & more", text(headlines, 2, R.id.tweetText));
        assertEquals("2h", text(headlines, 2, R.id.tweetTime));
        assertEquals("See all 2 photos", text(headlines, 2, R.id.seeMoreLabel));
        RecyclerView videos = channel(media, 1, 1);
        assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.topContentPlayIcon).getVisibility());
    }

    @Test
    public void theGalleryOpensTheViewerAtTheTappedPhotoAndUpGoesBackToTheThumbnails() {
        // Reached by tapping the first headline card and then the second thumbnail, so the viewer
        // starts at index 1 of 3.
        MediaPhotoViewActivity viewer = openViewerAtSecondPhoto();
        MediaPhotoViewFragment photos = (MediaPhotoViewFragment) viewer.getSupportFragmentManager()
                .findFragmentById(R.id.mediaPhotoViewFragment);
        assertEquals(1, photos.getCurrentPosition());
        // These content photos get no delete action; the last test shows that FanCamGalleryEntry
        // photos do get one.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.actionDelete));
        ViewPager pager = (ViewPager) photos.getView();
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, photos.getCurrentPosition());

        // Up from the viewer opens the thumbnails again and passes all three photos under the
        // photos extra.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent thumbnails = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MediaPhotoThumbnailsActivity.class.getName(), thumbnails.getComponent().getClassName());
        assertEquals(3, thumbnails.getParcelableArrayListExtra("photos").size());
    }

    @Test
    public void theFullScreenImageZoomsOnADoubleTapSharesFromTheCacheAndSavesToDownloads() {
        MediaPhotoViewActivity viewer = openViewerAtSecondPhoto();
        ViewPager pager = viewer.findViewById(R.id.mediaPhotoViewFragment);
        // Waits until the pager has built all three pages. Child order does not give page order,
        // so each child is checked, and the shown page is the one whose left edge equals the
        // pager's scroll offset.
        await(() -> pager.getChildCount() == 3 ? true : null);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        // Tapping the shown page must open the full-screen image with the second photo's address
        // under externalUrlKey.
        shown.performClick();
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(mStandIn.url() + "content/media/photo-2", opened.getStringExtra("externalUrlKey"));
        FullScreenImageActivity full = open(FullScreenImageActivity.class, opened);
        View image = full.findViewById(R.id.fullScreenImageView);
        // Waits for the image view to report a result for its load before the touches, the share
        // and the save below.
        await(() -> ((elreno.view.SimpleAssetImageView) image).hasResult());

        long now = SystemClock.uptimeMillis();
        // Two ACTION_DOWN events at the same point, 100 ms apart and passed to the activity's
        // onTouchEvent, form a double tap. One second of looper time lets any posted zoom work
        // finish, after which the image is at scale 2.
        full.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        full.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, image.getScaleX(), 0.01f);

        full.findViewById(R.id.actionShare).performClick();
        // Share starts a chooser, and the real share intent is wrapped in its EXTRA_INTENT. The
        // stream it carries must be a content URI under the app's fileProvider authority.
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(mContext.getPackageName() + ".fileProvider", stream.getAuthority());

        full.findViewById(R.id.actionDownload).performClick();
        // Download first asks for a permission; the test calls the result callback itself, with
        // GRANTED for the request it made.
        ShadowActivity.PermissionsRequest request = shadowOf(full).getLastRequestedPermission();
        full.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = full.getSystemService(DownloadManager.class);
        // Robolectric's DownloadManager keeps the enqueued request, and that request's URI must be
        // the photo's address.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(mStandIn.url() + "content/media/photo-2", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        // Robolectric never completes downloads, so the completion broadcast is sent by hand with
        // the queued id; after idling, the saved toast must have been shown.
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.image_saved_toast)));
    }

    @Test
    public void theDockPlaysAndPausesTheRadioAndGoesOnWhereItWasPaused() {
        RadioService radio = mRadio;
        String stream = mStandIn.url() + "content/media/radio.wav";
        // Registers the stream with ShadowMediaPlayer as 600,000 ms (ten minutes) long with a 100
        // ms preparation delay, so that it can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600_000, 100));
        NewMediaRecyclerActivity media = openMedia();
        // Once the headlines have loaded, the screen has started RadioService; that intent is read
        // from the shadow and given to the service by hand.
        channel(media, 0, 3);
        Intent started = shadowOf(mContext).getNextStartedService();
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        radio.onStartCommand(started, 0, 1);
        EpisodeDescriptor episode = radio.getCurrentBroadcast();
        assertEquals(stream, episode.audioUrl);
        ToggleButton play = await(() -> media.findViewById(R.id.playPauseButton));
        assertEquals("Elreno FC Radio", ((TextView) media.findViewById(R.id.episodeTitle)).getText().toString());

        play.performClick();
        // Right after the tap the service is buffering; await then waits until the preparation
        // delay has passed and it plays.
        assertTrue(radio.isBuffering());
        await(radio::isPlaying);
        assertTrue(play.isChecked());
        // After five seconds of playback the second tap pauses it, and the position saved for the
        // episode must be at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.performClick();
        assertFalse(radio.isPlaying());
        int pausedAt = ElrenoAudioPreferences.INSTANCE.getAudioDuration(mContext, episode.id);
        assertTrue(pausedAt >= 5000);

        // A fresh service that no screen is bound to, started with the same intent, picks up from
        // the saved position: after one more second of play the saved position has grown by at
        // least 1000 ms.
        RadioService again = Robolectric.buildService(RadioService.class).create().get();
        again.onStartCommand(started, 0, 1);
        again.startRadio();
        await(again::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        again.pauseRadio();
        assertTrue(ElrenoAudioPreferences.INSTANCE.getAudioDuration(mContext, episode.id) >= pausedAt + 1000);
    }

    @Test
    public void theDockPlaysAgainOnceItsScreenIsStartedAgain() {
        String stream = mStandIn.url() + "content/media/radio.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600_000, 100));
        NewMediaRecyclerActivity media = openMedia();
        channel(media, 0, 3);
        mRadio.onStartCommand(shadowOf(mContext).getNextStartedService(), 0, 1);
        ToggleButton play = await(() -> media.findViewById(R.id.playPauseButton));

        // Pauses, stops, restarts and resumes the newest screen, the media one; after that, a tap
        // on the same dock button must still get mRadio playing.
        ActivityController<?> screen = mOpened.get(mOpened.size() - 1);
        screen.pause().stop();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        await(mRadio::isPlaying);
    }

    @Test
    public void theFansOwnPhotosAreDeletedOnFan360OnceTheUndoBarHasGoneAndTheLastOneAfterAsking() throws Exception {
        signIn(mContext, "dana@elreno.test", "matchday1", false);
        // Two FanCamGalleryEntry photos with ids fc-1 and fc-2; unlike content photos, they get a
        // delete action once the options menu is built, and that is what the test waits for.
        ArrayList<Photo> fancam = new ArrayList<>(Arrays.asList(
                JsonUtil.fromJson("{\"id\": \"fc-1\", \"thumbnailUrl\": \"" + mStandIn.url() + "content/media/photo-1\"}", FanCamGalleryEntry.class),
                JsonUtil.fromJson("{\"id\": \"fc-2\", \"thumbnailUrl\": \"" + mStandIn.url() + "content/media/photo-2\"}", FanCamGalleryEntry.class)));
        MediaPhotoViewActivity viewer = open(MediaPhotoViewActivity.class, new Intent(mContext, MediaPhotoViewActivity.class)
                .putParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS, fancam));
        await(() -> shadowOf(viewer).getOptionsMenu().findItem(R.id.actionDelete));
        // The first delete removes the current photo from the pager at once, leaving one, and sets
        // result code 20. Four seconds of looper time let the undo bar go away, after which the
        // deletion is sent.
        shadowOf(viewer).clickMenuItem(R.id.actionDelete);
        ViewPager pager = viewer.findViewById(R.id.mediaPhotoViewFragment);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(20, shadowOf(viewer).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Deleting the last photo first asks for confirmation; confirming finishes the viewer, and
        // its result carries no photo list.
        shadowOf(viewer).clickMenuItem(R.id.actionDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(viewer::isFinishing);
        assertNull(shadowOf(viewer).getResultIntent().getParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS));
        RetrofitAssetService assets = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitAssetService.class);
        // Asking the server directly afterwards: a 404 for both ids shows that neither photo is
        // still there.
        assertEquals(404, assets.deleteFancamImage("fan-dana", "fc-1").execute().code());
        assertEquals(404, assets.deleteFancamImage("fan-dana", "fc-2").execute().code());
    }

    private NewMediaRecyclerActivity openMedia() {
        // The home gets a one-tab config straight in its intent, so no launcher is needed. The
        // media screen is opened from the home's menu and returned once its pager has both channel
        // pages.
        Intent home = new Intent(mContext, HomeTabActivity.class).putExtra(HomeTabActivity.TAB_LIST_CONFIG,
                "{\"defaultTab\":0,\"tabs\":[{\"name\":{\"en\":\"Home\"}}]}");
        HomeTabActivity homeTab = open(HomeTabActivity.class, home);
        shadowOf(homeTab).clickMenuItem(R.id.homeMedia);
        NewMediaRecyclerActivity media = open(NewMediaRecyclerActivity.class, shadowOf(homeTab).getNextStartedActivity());
        ViewPager pager = media.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getCount() == 2 ? true : null);
        return media;
    }

    private MediaPhotoViewActivity openViewerAtSecondPhoto() {
        NewMediaRecyclerActivity media = openMedia();
        row(channel(media, 0, 3), 0).performClick();
        MediaPhotoThumbnailsActivity thumbnails = open(MediaPhotoThumbnailsActivity.class,
                shadowOf(media).getNextStartedActivity());
        GridView grid = thumbnails.findViewById(R.id.photoThumbnailGrid);
        // The grid has no adapter until the thumbnails load, so the adapter is checked for null
        // before its count.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 ? true : null);
        assertEquals("Matchday photos", thumbnails.getTitle().toString());
        // Position 1 selects the second thumbnail, and the viewer intent must carry 1 as
        // CURRENT_INDEX.
        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(thumbnails).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra(MediaPhotoViewActivity.CURRENT_INDEX, -1));
        return open(MediaPhotoViewActivity.class, viewer);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the controller is kept so that the after-hook can
        // pause and stop the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    private static RecyclerView channel(NewMediaRecyclerActivity media, int tab, int items) {
        ViewPager pager = media.findViewById(R.id.viewPager);
        // Casts the pager's adapter to FragmentStatePagerAdapter to reach the fragment for a tab
        // and read the list in its view.
        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.mediaList);
        // Waits until the list holds exactly the expected number of items.
        await(() -> list.getAdapter().getItemCount() == items ? true : null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls first because RecyclerView binds only the rows near what is laid out; the holder
        // stays null until layout has placed that position, so the lookup is retried through
        // await.
        list.scrollToPosition(position);
        return await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static String text(RecyclerView list, int position, int id) {
        // The id must name a TextView in that row; the text is returned as a plain String.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
