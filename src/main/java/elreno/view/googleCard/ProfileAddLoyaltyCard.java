/*
 * Card that shows a title and a message, both looked up by branded string name, plus one action
 * that logs an analytics event and starts LoyaltyCardScanActivity. It is typed on Void, so it
 * carries no data, and every update and object check passes.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.domain.Action;
import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.loyalty.LoyaltyCardScanActivity;
import elreno.util.ResourceUtil;

@Deprecated
public class ProfileAddLoyaltyCard extends ActionableCardView<Void> {

    public ProfileAddLoyaltyCard(Context context) {
        this(context, null);
    }

    public ProfileAddLoyaltyCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileAddLoyaltyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The text views are looked up after the super constructor returns. So the base class must
        // already have inflated the layout from getLayoutResourceId, or findViewById returns null
        // and setText fails.
        TextView title = findViewById(R.id.profileLoyaltyTitle);
        title.setText(ResourceUtil.getBrandedStringByName(getContext(), "loyalty_profile_title_add"));
        TextView message = findViewById(R.id.profileLoyaltyMessage);
        message.setText(ResourceUtil.getBrandedStringByName(getContext(), "loyalty_profile_message_add"));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.profile_loyalty_card_view;
    }

    @Override
    protected boolean shouldUpdate(Void oldObject, Void newObject) {
        return true;
    }

    @Override
    public boolean isClickable() {
        // The card itself reports as not clickable; the action added in initialize is the way to
        // interact with it.
        return false;
    }

    @Override
    protected boolean isValidObject(Void object) {
        // Any value passes, including null, the only value of Void.
        return true;
    }

    @Override
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams params) {
    }

    @Override
    protected void initialize() {
        // Actions are cleared first so that repeated initialize calls do not stack duplicate
        // buttons.
        clearActions();
        addAction(new Action(R.string.loyalty_profile_button_add, view -> {
            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_add_loyalty_card, ElrenoGACategory.PROFILE, 0);
            getContext().startActivity(new Intent(getContext(), LoyaltyCardScanActivity.class));
        }));
    }
}
