/*
 * Backs a scrolling roster list by binding each PersonDescriptor to a RosterPlayerView that shows
 * an image, a localized name and a byline. Each bind also attaches a tap handler. For a player
 * with a valid link, the handler navigates and logs an analytics event with the player's name.
 * Binding the last position tells the OnEndReachedListener that the end of the list was reached.
 * The inner view skips redrawing when handed an equal descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.PersonDescriptor;

import java.util.List;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;

public class RosterScrollAdapter extends ElrenoRecyclerAdapter<PersonDescriptor, ElrenoViewHolder<PersonDescriptor>> {

    /**
     * May be null, in which case binds of the last item are not reported.
     */
    private OnEndReachedListener mEndReachedListener;
    /**
     * Overwritten on each tap with a listener built for the tapped player.
     */
    private View.OnClickListener mOnClickListener;

    public RosterScrollAdapter(List<PersonDescriptor> dataItems, OnEndReachedListener endReachedListener) {
        super(dataItems);
        mEndReachedListener = endReachedListener;
    }

    @Override
    public ElrenoViewHolder<PersonDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same RosterPlayerView; viewType is only passed through to the
        // holder.
        RosterPlayerView playerView = new RosterPlayerView(parent.getContext());
        return new ElrenoViewHolder<>(playerView, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<PersonDescriptor> holder, int position) {
        final PersonDescriptor player = getItem(position);
        // Bails out when the item or view is missing or of another type, which also skips the
        // end-of-list check below.
        if (player == null || holder == null || (holder.itemView == null) ||
                !(holder.itemView instanceof RosterPlayerView)) {
            return;
        }
        RosterPlayerView playerView = (RosterPlayerView) holder.itemView;
        playerView.init(player);

        // A new listener is set on every bind so a recycled row acts for its current player. Taps
        // on players without a valid link do nothing.
        holder.itemView.setOnClickListener((view) -> {
            if (ViewDescriptorUtils.isValidNavigation(player.link)) {
                // Navigation is built at tap time from the tapped view's context, not at bind
                // time.
                mOnClickListener = ViewDescriptorUtils.generateNavigation(view.getContext(), player.link);
                mOnClickListener.onClick(view);
                FirebaseAnalyticsManager.getInstance(view.getContext())
                   .sendGAEvent(holder.itemView.getContext(), R.string.ga_roster_player_tap,
                      ElrenoGACategory.STATS, LocalizedStringUtil.getString(holder.itemView.getContext(), player.name));

            }
        });

        // Fires each time the last position is bound, so scrolling away and back can call it
        // again. With 20 items, binding position 19 triggers it.
        if (mEndReachedListener != null && position == getItemCount()-1) {
            mEndReachedListener.onEndReached();
        }
    }

    public void setOnEndReachedListener(OnEndReachedListener endReachedListener) {
        mEndReachedListener = endReachedListener;
    }

    /**
     * Row view for one player; remembers the descriptor it last displayed.
     */
    private static class RosterPlayerView extends LinearLayout {
        private GenericCircleAssetImageView mPlayerImage;
        private TextView mPlayerName;
        private TextView mPlayerByline;

        private PersonDescriptor mDescriptor;

        public RosterPlayerView(Context context) {
            this(context, null);
        }

        public RosterPlayerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RosterPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.player_roster, this);

            mPlayerImage = findViewById(R.id.playerImage);
            mPlayerImage.setRetainImage(true);
            mPlayerImage.setBorderColor(getResources().getColor(R.color.roster_view_border));
            mPlayerName = findViewById(R.id.playerName);
            mPlayerByline = findViewById(R.id.playerByline);

            setOrientation(LinearLayout.HORIZONTAL);
        }

        public void init(PersonDescriptor descriptor) {
            // Equal descriptor: the row already shows it. A recycled row given a different player
            // falls through and redraws.
            if (mDescriptor != null && mDescriptor.equals(descriptor)) { return; }

            mDescriptor = descriptor;

            // Clearing the drawable when there is no image keeps a recycled row from showing the
            // previous player's picture.
            if (descriptor.image != null) {
                mPlayerImage.loadAsset(descriptor.image);
            } else {
                mPlayerImage.clearImageDrawable();
            }

            // name and byline must be non-null because isEmpty is called on them directly. Empty
            // values clear the text for the same recycling reason.
            if (!descriptor.name.isEmpty()) {
                mPlayerName.setText(LocalizedStringUtil.getString(getContext(), descriptor.name));
            } else {
                mPlayerName.setText(null);
            }

            if (!descriptor.byline.isEmpty()) {
                mPlayerByline.setText(LocalizedStringUtil.getString(getContext(), descriptor.byline));
            } else {
                mPlayerByline.setText(null);
            }
        }
    }
}
