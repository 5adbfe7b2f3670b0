/*
 * Feeds tweet descriptors into a horizontally scrolling list of cards, picking one of four card
 * layouts for each item, and new cards slide in from the right. The adapter's collapse flag is
 * read when choosing a view type and also inside the card inner classes, which share the adapter's
 * touch listener field as well. Each card inflates its own layout and looks up its child views
 * through the common TweetView base. On binding, a card clears old content, resizes itself, fills
 * its text fields, wires the picture to a video player or photo gallery, and parses the message
 * HTML in the background. Binding the last position notifies the end-reached listener.
 */
package elreno.view.described;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.fan360.ContentType;
import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.fan360.PhotoContent;
import com.sportinginnovations.fan360.VideoContent;
import com.sportinginnovations.fan360.VideoUrlType;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.TweetDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.media.MediaUtil;
import elreno.util.CommonUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.aspectRatio.AspectRatioImageView;
import elreno.view.googleCard.WidgetElrenoCardView;

public class TweetScrollerAdapter extends ElrenoRecyclerAdapter<TweetDescriptor, ElrenoViewHolder<TweetDescriptor>> {
    /**
     * View type codes. onCreateViewHolder maps each code to a card class and any other value to a
     * plain empty View.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EXPANDED = 2;
    private static final int TYPE_EXPANDED_WITH_IMAGE = 3;
    private static final int TYPE_EXPANDED_WITH_VIDEO = 4;

    /**
     * Read by getItemViewType and by every card's updateLayoutParams and initialize.
     */
    private boolean mCollapseCards;
    private OnEndReachedListener mEndReachedListener;
    /**
     * Reassigned by each TweetView constructor and shared by the message views of all cards.
     */
    private View.OnTouchListener mOnTouchListener;

    public TweetScrollerAdapter(Context context, List<TweetDescriptor> objects, OnEndReachedListener listener,
                                boolean collapseCards) {
        super(objects);

        mCollapseCards = collapseCards;
        mEndReachedListener = listener;
        // Horizontal orientation, no staggered initial animation
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public ElrenoViewHolder<TweetDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        View tweetView;
        switch (viewType) {
            case TYPE_NORMAL:
                tweetView = new NormalTweetView(parent.getContext());
                break;

            case TYPE_EXPANDED:
                tweetView = new ExpandedTweetView(parent.getContext());
                break;

            case TYPE_EXPANDED_WITH_IMAGE:
                tweetView = new ExpandedWithImageTweetView(parent.getContext());
                break;

            case TYPE_EXPANDED_WITH_VIDEO:
                tweetView = new ExpandedWithVideoTweetView(parent.getContext());
                break;

            default:
                // Reached only for types outside 1–4, for example when getItemViewType falls back
                // to the superclass for a null item.
                tweetView = new View(parent.getContext());
                break;
        }
        return new ElrenoViewHolder<>(tweetView, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        TweetDescriptor descriptor = getItem(position);
        // A null item skips both the update and the end-reached check.
        if (descriptor != null) {
            holder.update(descriptor);
            // Check if it is the last item.
            if (mEndReachedListener != null && position == getItemCount() - 1) {
                // Fires on every bind of the last position, including rebinds after scrolling
                // back. With 10 items, each bind of position 9 calls it, so the listener has to
                // tolerate repeats.
                mEndReachedListener.onEndReached();
            }
        }
    }

    public void setCollapseCards(boolean collapseCards) {
        // Changes only what later type queries and card initializations see. Nothing here notifies
        // the list, so cards already bound keep their type and height until they are rebound.
        mCollapseCards = collapseCards;
    }

    @Override
    public int getItemViewType(int position) {
        final TweetDescriptor descriptor = getItem(position);
        if (descriptor != null) {
            // Collapse takes priority over content, so every non-null item becomes TYPE_NORMAL
            // whether or not it has an image or video.
            if (mCollapseCards) {
                return TYPE_NORMAL;
            }

            // The video type also needs an image, because the picture view is what starts the
            // video on tap. An item with an image and a video but an empty link gets
            // TYPE_EXPANDED_WITH_IMAGE, and a video without an image gets TYPE_EXPANDED.
            if ((descriptor.image != null) && (descriptor.video != null) &&
                    !TextUtils.isEmpty(descriptor.video.externalLink)) {
                return TYPE_EXPANDED_WITH_VIDEO;
            }

            if (descriptor.image != null) {
                return TYPE_EXPANDED_WITH_IMAGE;
            }

            return TYPE_EXPANDED;
        }

        return super.getItemViewType(position);
    }

    public void setEndReachedListener(OnEndReachedListener endReachedListener) {
        mEndReachedListener = endReachedListener;
    }

    /**
     * A non-static inner class, so cards can read the adapter's collapse flag and touch listener.
     * Each subclass inflates its layout and then calls obtainViews in its constructor, before any
     * binding happens.
     */
    public abstract class TweetView<T extends TweetDescriptor> extends WidgetElrenoCardView<T> {
        TextView mName;
        TextView mHandle;
        TextView mMessage;
        TextView mDate;
        TextView mAge;
        AspectRatioImageView mPicture;
        private ElrenoInnerViewVisibilityController mTweetViewVisibilityController;

        public TweetView(Context context) {
            this(context, null);
        }

        public TweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Runs before the subclass inflates its layout, so the card has its size from
            // construction onwards.
            updateLayoutParams();
            mOnTouchListener = CommonUtil.getHtmlTextViewTouchListener();
            mTweetViewVisibilityController = new ElrenoInnerViewVisibilityController(this);
        }

        /**
         * mPicture stays null in layouts without a tweetPicture view. The other five fields are
         * used by clear() without null checks, so every card layout must contain them.
         */
        protected void obtainViews() {
            mName = findViewById(R.id.tweetName);
            mHandle = findViewById(R.id.tweetHandle);
            mMessage = findViewById(R.id.tweetMessage);
            mDate = findViewById(R.id.tweetDate);
            mAge = findViewById(R.id.tweetAge);
            mPicture = findViewById(R.id.tweetPicture);
        }

        @Override
        protected boolean shouldUpdate(TweetDescriptor oldObject, TweetDescriptor newObject) {
            return !oldObject.equals(newObject);
        }

        @Override
        protected boolean isValidObject(TweetDescriptor object) {
            boolean isValid = object != null;
            if (!isValid) {
                // A null descriptor hides the card instead of binding it, and initialize calls
                // show() again for the next valid descriptor.
                mTweetViewVisibilityController.hide();
            }
            return isValid;
        }

        @Override
        protected void initialize() {
            // Clearing first means a recycled card shows no leftover text, image or click handler
            // from its previous tweet while the new HTML is being parsed.
            clear();
            // Reapplied on each bind so the height follows the current collapse flag.
            updateLayoutParams();
            mTweetViewVisibilityController.show();

            final TweetDescriptor descriptor = getData();
            if (descriptor != null) {
                mName.setText(descriptor.name);
                mHandle.setText(descriptor.handle);
                mDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), descriptor.date));
                mAge.setText(descriptor.age);

                if ((mPicture != null) && (descriptor.image != null)) {
                    mPicture.setRetainImage(true);
                    mPicture.loadAsset(descriptor.image);
                    // A tap plays the tweet's video when it has a non-empty external link, and
                    // otherwise opens the image alone in the gallery. Both paths log an analytics
                    // event with the tapped URL, and both cast the card's context, so that context
                    // must be an Activity.
                    mPicture.setOnClickListener(view -> {
                        if ((descriptor.video != null) &&
                                !TextUtils.isEmpty(descriptor.video.externalLink)) {
                            VideoContent content = new VideoContent();
                            HashMap<VideoUrlType, String> videoUrls = new
                                    HashMap<>();
                            // The video is offered under the ANDROID key only.
                            videoUrls.put(VideoUrlType.ANDROID, descriptor.video.externalLink);
                            content.videoUrl = videoUrls;
                            content.type = ContentType.VIDEO;

                            FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
                            firebaseAnalyticsManager.sendGAEvent(getContext(), R.string.ga_twitter_video_tap, ElrenoGACategory.SOCIAL,
                                    descriptor.video.externalLink);

                            MediaUtil.showMediaContent((Activity) getContext(), content);
                        } else {
                            ArrayList<Photo> photos = new ArrayList<>();
                            PhotoContent photo = new PhotoContent();
                            photo.externalUrl = descriptor.image.externalLink;
                            photos.add(photo);

                            FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
                            firebaseAnalyticsManager.sendGAEvent(getContext(), R.string.ga_twitter_image_tap, ElrenoGACategory.SOCIAL,
                                    descriptor.image.externalLink);

                            // The gallery opens the one-photo list at index 0.
                            MediaUtil.showPhotoGallery((Activity) getContext(), photos, null, 0, true);
                        }
                    });
                }

                if ((mMessage != null) && mCollapseCards) {
                    // Collapsed cards use a fixed 16sp message size.
                    mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

                // HTML is parsed off the main thread. A null or empty message leaves the text that
                // clear() emptied, and a card rebound meanwhile ignores the result.
                new AsyncTask<String, Void, Spanned>() {

                    @Override
                    protected Spanned doInBackground(String... params) {
                        return (((params != null) && (params.length > 0)) && (!TextUtils.isEmpty(params[0])))
                                ? Html.fromHtml(params[0]) : null;
                    }

                    @Override
                    protected void onPostExecute(Spanned htmlMessage) {
                        if (!TextUtils.isEmpty(htmlMessage) && (mMessage != null) && getData() == descriptor) {
                            mMessage.setText(htmlMessage);
                            mMessage.setMovementMethod(null);
                            mMessage.setOnTouchListener(mOnTouchListener);
                            // Link colour follows the configured call-to-action colour.
                            mMessage.setLinkTextColor(ElrenoConfig.callToActionColor(getContext()));
                        }
                    }
                }.execute(descriptor.message);
            }
        }

        private void updateLayoutParams() {
            Resources resources = getResources();
            // Width is the same in both modes. Only the height switches between tweet_card_height
            // and tweet_card_height_expanded.
            int width = resources.getDimensionPixelSize(R.dimen.tweet_card_width);

            int height = mCollapseCards ? resources.getDimensionPixelSize(R.dimen.tweet_card_height) :
                    resources.getDimensionPixelSize(R.dimen.tweet_card_height_expanded);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // A card with no params yet, as during construction, gets new ones. Otherwise the
            // existing object is changed in place, which keeps whatever params class the parent
            // assigned.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }

            // setLayoutParams also requests a layout pass, so the new size applies on the next
            // pass.
            setLayoutParams(layoutParams);
        }

        private void clear() {
            mName.setText(null);
            mHandle.setText(null);
            mMessage.setText(null);
            mDate.setText(null);
            mAge.setText(null);

            if (mPicture != null) {
                mPicture.clearImageDrawable();
                // Removing the listener stops a tap on a recycled picture from opening the
                // previous tweet's media.
                mPicture.setOnClickListener(null);
            }
        }

        @Override
        public boolean isClickable() {
            // Always reports false, whatever clickable state the card base sets.
            return false;
        }
    }

    /**
     * Used for every item while cards are collapsed.
     */
    public class NormalTweetView extends TweetView<TweetDescriptor> {
        public NormalTweetView(Context context) {
            this(context, null);
        }

        public NormalTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NormalTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.default_tweet, this);
            // Must come after inflation; earlier lookups would leave the fields null, and clear()
            // would then fail.
            obtainViews();
        }
    }

    /**
     * Expanded card for items without an image.
     */
    public class ExpandedTweetView extends TweetView<TweetDescriptor> {
        public ExpandedTweetView(Context context) {
            this(context, null);
        }

        public ExpandedTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.default_tweet_expanded, this);
            obtainViews();
        }
    }

    /**
     * Chosen for items that have an image but no usable video link.
     */
    public class ExpandedWithImageTweetView extends TweetView<TweetDescriptor> {
        public ExpandedWithImageTweetView(Context context) {
            this(context, null);
        }

        public ExpandedWithImageTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedWithImageTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.default_tweet_expanded_with_image, this);
            obtainViews();
        }
    }

    /**
     * Chosen only when an item has both an image and a non-empty video external link.
     */
    public class ExpandedWithVideoTweetView extends TweetView<TweetDescriptor> {
        public ExpandedWithVideoTweetView(Context context) {
            this(context, null);
        }

        public ExpandedWithVideoTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedWithVideoTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.default_tweet_expanded_with_video, this);
            obtainViews();
        }
    }
}
