/*
 * Renders one social media post as a card. The constructor inflates the row layout and caches its
 * child views; initialize(), the base class hook, fills them from getData(). Before refilling, it
 * compares the view's tag with the post id and calls clear() when they differ. Both images reload
 * only when their URL tag changed or they hold no result. Text fields are skipped when the tag
 * still equals the id. Taps on the card or text open the post link, and taps on the image open a
 * video or photo gallery; each sends an analytics event first.
 */
package elreno.module.media.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sportinginnovations.fan360.ContentType;
import com.sportinginnovations.fan360.PhotoContent;
import com.sportinginnovations.fan360.VideoContent;
import com.sportinginnovations.fan360.VideoUrlType;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.stream.Collectors;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.images.FullScreenImageActivity;
import elreno.module.media.MediaUtil;
import elreno.module.media.SocialMediaPostDescriptor;
import elreno.util.ElrenoURLSpan;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.ElrenoCardView;

public class TwitterRowView extends ElrenoCardView<SocialMediaPostDescriptor> {

    public TwitterRowView(Context context) {
        this(context, null);
    }

    public TwitterRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRowView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Card padding and corner radius are applied to this view before the row layout is
        // inflated into it.
        setUseCompatPadding(true);
        LayoutInflater.from(context).inflate(R.layout.media_twitter_row, this);
        setRadius(getResources().getDimensionPixelSize(R.dimen.card_radius));

        twitterRetweetedByName = findViewById(R.id.twitterRetweetedByName);
        twitterProfileImage = findViewById(R.id.twitterProfileImage);
        twitterProfileName = findViewById(R.id.twitterProfileName);
        twitterScreenName = findViewById(R.id.twitterScreenName);
        tweetTime = findViewById(R.id.tweetTime);
        tweetText = findViewById(R.id.tweetText);
        tweetImage = findViewById(R.id.tweetImage);
        videoPlayIcon = findViewById(R.id.videoPlayIcon);
        seeAllImages = findViewById(R.id.seeMoreLabel);

        twitterProfileImage.setRetainImage(true);
        tweetImage.setRetainImage(true);

        // Without a movement method, the ElrenoURLSpan links set in initialize() would not react
        // to taps.
        tweetText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean shouldUpdate(SocialMediaPostDescriptor oldValue, SocialMediaPostDescriptor newValue) {
        // Rebinds only when the new descriptor is not equal to the old one under the descriptor's
        // own equals.
        return !oldValue.equals(newValue);
    }

    @Override
    protected boolean isValidObject(SocialMediaPostDescriptor value) {
        // A null descriptor, or one whose hasValidData() is false, is rejected.
        return value != null && value.hasValidData();
    }

    @Override
    public boolean isClickable() {
        // Reports clickable regardless of whether a listener is set.
        return true;
    }

    @Override
    protected void initialize() {
        SocialMediaPostDescriptor curData = getData();

        // If our tag's null or changed and the new post is different cleanup our old info
        if (getTag() == null || !getTag().equals(curData.id)) {
            clear();
        }

        // This writes into the shared descriptor itself, so the choice persists for later binds. A
        // gif always wins: gif "a.gif" with image "b.jpg" leaves image as "a.gif". Otherwise a
        // missing image falls back to the first entry of images.
        if (curData.gif != null) {
            curData.image = curData.gif;
        } else if (curData.image == null && curData.images != null && curData.images.size() > 0) {
            curData.image = curData.images.get(0);
        }

        setOnClickListener(getOnTweetClicked(curData));
        //If we didn't click a link open the tweet
        tweetText.setOnClickListener(getOnTweetClicked(curData));

        // Loads are deferred through these flags until visibility, tags and listeners are settled,
        // then started together further down.
        boolean shouldSetTwitterProfileImage = false;
        boolean shouldSetTwitterPostImage = false;

        if (!TextUtils.isEmpty(curData.userIconLink)) {
            // The tag acts as a cache key. The same URL with a loaded result skips the reload,
            // which avoids flicker when a recycled row rebinds the same post.
            if (!curData.userIconLink.equals(twitterProfileImage.getTag()) || !twitterProfileImage.hasResult()) {
                shouldSetTwitterProfileImage = true;
            }
        } else {
            // With no icon link the tag becomes an empty string, so any later non-empty link
            // differs from it and triggers a load.
            twitterProfileImage.setTag("");
            twitterProfileImage.clearImageDrawable();
        }

        if (shouldSetTwitterProfileImage) {
            twitterProfileImage.setTag(curData.userIconLink);
            twitterProfileImage.clearImageDrawable();
        }

        if (!TextUtils.isEmpty(curData.image)) {
            tweetImage.setVisibility(VISIBLE);

            // Same cache-key rule as the profile image: reload when the URL changed or nothing has
            // loaded yet.
            if (!curData.image.equals(tweetImage.getTag()) || !tweetImage.hasResult()) {
                shouldSetTwitterPostImage = true;
            }

            //add little video icon if its a video
            if (curData.video != null) {
                // The icon is only turned on here; it is hidden again by clear().
                videoPlayIcon.setVisibility(VISIBLE);
            }

            // A non-empty video URL plays the video; otherwise the gallery opens on every entry of
            // images, or on the image alone when there are none, starting at index 0. The view's
            // context must be an Activity for either cast.
            tweetImage.setOnClickListener((v) -> {
                if (!TextUtils.isEmpty(curData.video)) {
                    final VideoContent video = new VideoContent();
                    video.videoUrl = new HashMap<>();
                    video.videoUrl.put(VideoUrlType.ANDROID, curData.video);
                    video.type = ContentType.VIDEO;
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_twitter_video_tap_timeline, ElrenoGACategory.SOCIAL, curData.video);

                    MediaUtil.showMediaContent((Activity)getContext(), video);
                } else {
                    // Each URL becomes a PhotoContent with only externalUrl set. For images
                    // ["x","y"], the gallery receives two photos. The cast holds because
                    // toCollection(ArrayList::new) builds an ArrayList.
                    final ArrayList<PhotoContent> images = (ArrayList<PhotoContent>) (curData.images != null
                            ? curData.images : Collections.singletonList(curData.image)).stream().map(image -> {
                        PhotoContent photo = new PhotoContent();
                        photo.externalUrl = image;
                        return photo;
                    }).collect(Collectors.toCollection(ArrayList::new));
                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_twitter_image_tap_timeline, ElrenoGACategory.SOCIAL, curData.image);

                    MediaUtil.showPhotoGallery((Activity)getContext(), images, null, 0, true);
                }
            });
        } else {
            // Resetting the tag to null ensures the next post with an image compares unequal and
            // loads it.
            tweetImage.setVisibility(GONE);

            tweetImage.setOnClickListener(null);
            tweetImage.setTag(null);
            tweetImage.clearImageDrawable();
        }
        // Drops the stale bitmap before the new load, so the old post's picture is not shown
        // meanwhile.
        if (shouldSetTwitterPostImage) {
            tweetImage.clearImageDrawable();
        }

        if (shouldSetTwitterProfileImage) {
            twitterProfileImage.setTag(curData.userIconLink);
            twitterProfileImage.loadExternalAsset(Uri.parse(curData.userIconLink), false);
        }

        if (shouldSetTwitterPostImage) {
            tweetImage.setTag(curData.image);
            tweetImage.loadExternalAsset(Uri.parse(curData.image), false);
        }

        //If we have the same ID we're done, nothing left to set
        if (getTag() != null && getTag().equals(curData.id)) {
            return;
        }

        // Retweet attribution is shown only for retweets and carries the retweetedBy text.
        if (!curData.retweeted) {
            twitterRetweetedByName.setVisibility(GONE);
        } else {
            twitterRetweetedByName.setVisibility(VISIBLE);
            twitterRetweetedByName.setText(curData.retweetedBy);
        }

        //normalize HTML entities in the tweet text
        String processedBody = curData.text
                .replace("&amp;", "&")
                .replace("&gt;", ">")
                .replace("&lt;", "<")
                .replace("&cent;", "\uFFFD")
                .replace("&pound;", "\uFFFD")
                .replace("&yen;", "\uFFFD")
                .replace("&euro;", "\uFFFD");

        // Html.fromHtml returns a Spanned; wrapping it as a Spannable allows spans to be added and
        // removed below.
        Spannable text = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(processedBody));
        // Linkify.ALL adds spans for web URLs, email addresses, phone numbers and map addresses.
        // Spans from HTML anchors are kept alongside them.
        Linkify.addLinks(text, Linkify.ALL);

        // Replace the plain URL spans with tracked ones
        Arrays.stream(text.getSpans(0, text.length(), URLSpan.class)).forEach(span -> {
            text.setSpan(new ElrenoURLSpan(R.string.ga_twitter_url_timeline, span), text.getSpanStart(span), text.getSpanEnd(span), 0);
            text.removeSpan(span);
        });

        // The label appears only for two or more images. With 3 images, the string is formatted
        // with the count 3.
        if (curData.images != null && curData.images.size() > 1) {
            seeAllImages.setVisibility(VISIBLE);
            seeAllImages.setText(getContext().getString(R.string.media_social_see_all, curData.images.size()));
        } else {
            seeAllImages.setVisibility(GONE);
        }

        // Empty text hides the view without setting it; clear() already emptied it when the post
        // changed.
        if (text.length() == 0) {
            tweetText.setVisibility(GONE);
        } else {
            tweetText.setText(text);
            tweetText.setVisibility(VISIBLE);
        }

        twitterProfileName.setText(curData.username);
        twitterScreenName.setText(curData.handle);

        tweetTime.setText(getAge(curData));
    }

    /**
     * The lambda captures this bind's descriptor. Both the analytics event (with the post id) and
     * the ACTION_VIEW intent use that post even if the row is later rebound.
     */
    private View.OnClickListener getOnTweetClicked(SocialMediaPostDescriptor curData) {
        return (View v) -> {
            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_twitter_full_timeline, ElrenoGACategory.SOCIAL, curData.id);
            // Start a view intent for the tweet's link
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(curData.link)));
        };
    }

    /**
     * Resets all text and hides optional parts. Nulling both image tags forces the next bind to
     * reload both images.
     */
    private void clear() {
        // Clear everything out
        twitterRetweetedByName.setText("");
        twitterProfileName.setText("");
        twitterScreenName.setText("");
        tweetTime.setText("");
        tweetText.setText("");
        seeAllImages.setText("");

        twitterProfileImage.setTag(null);
        twitterProfileImage.clearImageDrawable();
        tweetImage.setTag(null);
        tweetImage.clearImageDrawable();
        twitterRetweetedByName.setVisibility(GONE);
        videoPlayIcon.setVisibility(GONE);
        seeAllImages.setVisibility(GONE);
    }

    /**
     * A precomputed age string is used as-is; only when it is null is the date formatted through
     * ViewDescriptorUtils.
     */
    private String getAge(SocialMediaPostDescriptor curData){
        if(curData.age == null){
            return ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), curData.date);
        }  else {
            return curData.age;
        }
    }

    private void showImageForUrl(String link) {
        getContext().startActivity(new Intent(getContext(), FullScreenImageActivity.class).putExtra("externalUrlKey", link));
    }

    /**
     * All are looked up once in the constructor from the inflated row layout and reused on every
     * bind.
     */
    private TextView twitterRetweetedByName;
    private SimpleAssetImageView twitterProfileImage;
    private TextView twitterProfileName;
    private TextView twitterScreenName;
    private TextView tweetTime;
    private TextView tweetText;
    private SimpleAssetImageView tweetImage;
    private View videoPlayIcon;
    private TextView seeAllImages;

}
