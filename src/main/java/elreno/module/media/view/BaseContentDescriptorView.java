/*
 * Shows one content item as a card with an image, an optional play icon, a title and a date. The
 * constructor inflates the layout, caches the child views and routes every tap on this view to
 * onViewClick. onViewClick forwards to a listener that init builds from the content's link. init
 * remembers the bound content and returns at once when an equal item is already shown, so repeated
 * calls with the same content leave the views untouched.
 */
package elreno.module.media.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.fan360.BaseContent;
import com.sportinginnovations.fan360.ContentType;
import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.util.DateFormatUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;

public class BaseContentDescriptorView extends LinearLayout {

    /**
     * The currently loaded content
     */
    private BaseContent mDescriptor;

    /**
     * The view click handler, configured from the content's link
     */
    private View.OnClickListener mClickListener;

    /**
     * Used to hold the image for the Top Content Card view
     */
    protected SimpleAssetImageView mAssetImageView;

    /**
     * The image group associated with the top content card view
     */
    protected FrameLayout mImageGroupFrame;

    /**
     * The Play Icon superimposed over the image
     */
    protected ImageView mPlayIcon;

    /**
     * The content title
     */
    protected TextView mContentTitle;

    /**
     * The content's date information
     */
    protected TextView mContentDate;

    public BaseContentDescriptorView(Context context) {
        this(context, null);
    }

    public BaseContentDescriptorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContentDescriptorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The tap goes through onViewClick, so init can swap or drop the target without
        // re-registering a listener.
        setOnClickListener(v -> onViewClick());

        LayoutInflater.from(context).inflate(R.layout.media_top_content_card_view, this);

        mContentTitle = findViewById(R.id.topContentTitle);
        mContentDate = findViewById(R.id.topContentDate);
        mAssetImageView = findViewById(R.id.topContentImage);
        mAssetImageView.setRetainImage(true);
        mPlayIcon = findViewById(R.id.topContentPlayIcon);
        mImageGroupFrame = findViewById(R.id.topContentImageFrame);

        // The placeholder shows until a loaded image replaces it.
        mAssetImageView.setDefaultImage(ElrenoConfig.placeholderImage(getContext()));
    }

    /**
     * The content must be non-null, since its fields are read without a check. On the first call
     * mDescriptor is null and binding always proceeds.
     */
    public void init(BaseContent content) {
        // skip in case it is the same
        if (mDescriptor != null && mDescriptor.equals(content)) {
            return;
        }

        mDescriptor = content;

        // An external URL takes precedence over an asset id. With both set, only imageUrl is
        // loaded. With neither, the whole image frame is hidden, and with it the play icon.
        if (!TextUtils.isEmpty(content.imageUrl)) {
            mImageGroupFrame.setVisibility(VISIBLE);
            mAssetImageView.loadExternalAsset(content.imageUrl);
        } else if (!TextUtils.isEmpty(content.imageId)) {
            mImageGroupFrame.setVisibility(VISIBLE);
            mAssetImageView.loadAsset(content.imageId);
        } else {
            mImageGroupFrame.setVisibility(GONE);
        }

        if (content.type == ContentType.VIDEO) {
            mPlayIcon.setVisibility(VISIBLE);
        } else {
            mPlayIcon.setVisibility(GONE);
        }

        // For links that fail validation the listener is null, so taps on the card do nothing.
        if (ViewDescriptorUtils.isValidNavigation(content.link)) {
            mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), content.link);
        } else {
            mClickListener = null;
        }

        mContentTitle.setText(content.name);

        // Without a timestamp the date view is not touched.
        if (content.timestamp != null) {
            mContentDate.setText(DateFormatUtil.getShortDate(getContext(), content.timestamp));
        }
    }

    /**
     * Invoked for every tap on this view; it does nothing until init has set a navigation
     * listener.
     */
    private void onViewClick() {
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }
}
