/*
 * Binds a communication row to its title and to an image that shows only when the row has an
 * asset, then hides the card at the row's expiration time, either at once or through a callback
 * posted on the view.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.AbstractAssetImageView;

/**
 * Card of a banner or info communication: its image, when it has one, and its message. The card
 * leaves the page at the communication's expiration date.
 */
public class CommunicationCardView extends ExpirableCommunicationCardView<BaseCommRowDescriptor> {
    private final Runnable mExpire = this::expireCommunicationCard;
    private final TextView mTitle;
    private final AbstractAssetImageView mImage;

    public CommunicationCardView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.communication_card_view, this);
        mTitle = findViewById(R.id.commCardTitle);
        mImage = findViewById(R.id.commCardImage);
    }

    @Override
    protected void initialize() {
        BaseCommRowDescriptor data = getData();
        mTitle.setText(LocalizedStringUtil.getString(getContext(), data.title));
        mImage.setVisibility(data.asset != null ? VISIBLE : GONE);
        mImage.loadAsset(data.asset);
        // Cancels the hide scheduled by an earlier binding, so a recycled card does not vanish at
        // the previous row's time.
        removeCallbacks(mExpire);
        // A row without an expiration date gets Long.MAX_VALUE and never counts as expired; a date
        // 30 s ahead gives 30000, and the hide is posted 30000 ms later.
        long remaining = data.expirationDate == null ? Long.MAX_VALUE
                : data.expirationDate.getTime() - System.currentTimeMillis();
        if (remaining <= 0) {
            expireCommunicationCard();
        } else {
            // Shown again because an earlier binding may have hidden this card.
            setVisibility(VISIBLE);
            if (data.expirationDate != null) {
                postDelayed(mExpire, remaining);
            }
        }
    }
}
