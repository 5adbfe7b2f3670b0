/*
 * Checks how TwitterRowView, BaseContentDescriptorView and OnLoadingScrollListener turn hand-built
 * data into views and actions, under Robolectric and with no server. Each view is built directly
 * on one AppCompatActivity and filled with a SocialMediaPostDescriptor or a BaseContent from the
 * helpers at the end. Picture choices are read from image-view tags and dates from text views, and
 * the activity's shadow captures the intents that taps start.
 */
package elreno.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.fan360.BaseContent;
import com.sportinginnovations.fan360.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import elreno.module.media.twitter.TwitterRowView;
import elreno.module.media.view.BaseContentDescriptorView;
import elreno.util.ElrenoURLSpan;
import elreno.view.OnLoadingScrollListener;

/**
 * The rules that the media cards apply to what a channel gives them: which date and picture they
 * show, and where their links lead.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCardsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity, and intents
     * started in one test never show up in another.
     */
    private final AppCompatActivity mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void aPostShowsItsAgeOrElseItsDateAndItsGifOrElseItsFirstImage() {
        SocialMediaPostDescriptor post = post("Kick-off at 3pm");
        post.age = "5m";
        post.gif = "https://pics.test/goal.gif";
        post.image = "https://pics.test/still.png";
        TwitterRowView row = row(post);
        // The post has an age, so the age text is shown as it is. The gif is chosen over the image
        // and shows up as the image view's tag, and with no images list the see-more label is
        // hidden.
        assertEquals("5m", text(row, R.id.tweetTime));
        assertEquals("https://pics.test/goal.gif", row.findViewById(R.id.tweetImage).getTag());
        assertEquals(View.GONE, row.findViewById(R.id.seeMoreLabel).getVisibility());

        SocialMediaPostDescriptor dated = post("Kick-off at 4pm");
        // This post has no age, so its date is formatted instead; only the start is compared, so
        // whatever the formatter puts after the day is not pinned.
        dated.date = day(2023, Calendar.JANUARY, 5, 12);
        // With no gif and no image, the first entry of images is shown and the label counts all
        // three entries.
        dated.images = Arrays.asList("https://pics.test/1.png", "https://pics.test/2.png", "https://pics.test/3.png");
        TwitterRowView datedRow = row(dated);
        assertTrue(text(datedRow, R.id.tweetTime).startsWith("Jan 5, 2023"));
        assertEquals("https://pics.test/1.png", datedRow.findViewById(R.id.tweetImage).getTag());
        assertEquals("See all 3 photos", text(datedRow, R.id.seeMoreLabel));

        // Tapping the picture on the first row must open MediaPhotoViewActivity.
        row.findViewById(R.id.tweetImage).performClick();
        assertEquals(MediaPhotoViewActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostsLinksAreCountedWhenTappedAndOpenOutside() {
        // The text holds an HTML entity and a bare address. The row is expected to turn &amp; into
        // & and the address into exactly one link span, of the ElrenoURLSpan type.
        TwitterRowView row = row(post("Tickets &amp; more at https://elrenofc.test/tickets"));
        TextView text = row.findViewById(R.id.tweetText);
        assertEquals("Tickets & more at https://elrenofc.test/tickets", text.getText().toString());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0] instanceof ElrenoURLSpan);

        // The span is clicked directly, as a tap would do. It must start an intent whose data is
        // the address and also write a line to the Elreno log tag, which ShadowLog captures.
        links[0].onClick(text);
        assertEquals(Uri.parse("https://elrenofc.test/tickets"), shadowOf(mActivity).getNextStartedActivity().getData());
        assertTrue(ShadowLog.getLogsForTag("Elreno").stream().anyMatch(log ->
                log.msg.equals("Analytics event: SOCIAL / Tweet link tapped / https://elrenofc.test/tickets")));

        // A tap on the row itself opens the post's own link, which post() sets the same for every
        // post.
        row.performClick();
        assertEquals(Uri.parse("https://social.test/1"), shadowOf(mActivity).getNextStartedActivity().getData());
    }

    @Test
    public void aContentCardPrefersTheImageAddressShowsAShortDateAndFollowsOnlyAValidLink() {
        // The card is built on the activity and filled through init; the end of this test fills
        // the same card again.
        BaseContentDescriptorView card = new BaseContentDescriptorView(mActivity);
        BaseContent old = content("Season review", "https://pics.test/review.png", day(2023, Calendar.JANUARY, 5, 12));
        // Both imageUrl and imageId are set, and the image frame is expected to show.
        old.imageId = "asset-vote";
        card.init(old);
        assertEquals(View.VISIBLE, card.findViewById(R.id.topContentImageFrame).getVisibility());
        // A timestamp on a past day is shown as a short date with no time.
        assertEquals("Jan 5, 2023", text(card, R.id.topContentDate));
        // This content has no link, so a tap must start nothing.
        card.performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Noon today in local time; a timestamp from the same day is expected to show as a time of
        // day instead of a date.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        BaseContent today = content("Team news", null, noon.getTime());
        today.type = ContentType.VIDEO;
        today.link = new ButtonDescriptor();
        // An in-app address; a tap on the card is expected to open NewMediaRecyclerActivity.
        today.link.navigationValue = "elreno://media?orgId=elreno";
        BaseContentDescriptorView todayCard = new BaseContentDescriptorView(mActivity);
        todayCard.init(today);
        assertEquals(View.GONE, todayCard.findViewById(R.id.topContentImageFrame).getVisibility());
        // Newer formatters put a narrow no-break space (U+202F) before AM/PM, and swapping it for
        // a plain space lets one expected string match either form.
        assertEquals("12:00 PM", text(todayCard, R.id.topContentDate).replace('\u202f', ' '));
        todayCard.performClick();
        assertEquals(NewMediaRecyclerActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // VIDEO content shows the play icon.
        assertEquals(View.VISIBLE, todayCard.findViewById(R.id.topContentPlayIcon).getVisibility());

        // Filling the same card again with the non-video, link-less content checks that init
        // clears the play icon and the tap target that the previous init set.
        todayCard.init(old);
        assertEquals(View.GONE, todayCard.findViewById(R.id.topContentPlayIcon).getVisibility());
        todayCard.performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void scrollingByTheFingerHoldsTheLoadingOnlyWhenAsked() {
        List<Boolean> told = new ArrayList<>();
        // Both listeners report into one list through the callback, and the second argument sets
        // whether a finger scroll counts. Five state changes must yield exactly three reports, in
        // this order: true, false, true.
        OnLoadingScrollListener flingsOnly = new OnLoadingScrollListener(told::add, false);
        flingsOnly.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        flingsOnly.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        flingsOnly.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        OnLoadingScrollListener touchToo = new OnLoadingScrollListener(told::add, true);
        touchToo.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        touchToo.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertEquals(Arrays.asList(true, false, true), told);
    }

    private TwitterRowView row(SocialMediaPostDescriptor post) {
        TwitterRowView row = new TwitterRowView(mActivity);
        // setData must return true for every post these tests build; the row is never added to the
        // activity's window.
        assertTrue(row.setData(post));
        return row;
    }

    private static SocialMediaPostDescriptor post(String text) {
        SocialMediaPostDescriptor post = new SocialMediaPostDescriptor();
        // The id comes from the text's hashCode, so two posts with equal texts get equal ids;
        // every post shares the same link.
        post.id = "tw-" + text.hashCode();
        post.username = "Elreno FC";
        post.handle = "@ElrenoFC";
        post.text = text;
        post.link = "https://social.test/1";
        return post;
    }

    private static BaseContent content(String name, String imageUrl, Date timestamp) {
        BaseContent content = new BaseContent();
        content.name = name;
        content.imageUrl = imageUrl;
        content.timestamp = timestamp;
        return content;
    }

    private static Date day(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field first, so minutes, seconds and milliseconds are zero and the
        // date is in the default time zone. The month is a zero-based Calendar constant, and an
        // hour of 12 gives exactly noon.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTime();
    }

    private static String text(View view, int id) {
        // Casts to TextView, so the id must name a TextView; toString drops any spans.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
