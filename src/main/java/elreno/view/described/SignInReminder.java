/*
 * Shows a card inviting the user to sign in, with the header, body and button text taken from a
 * SignInReminderDescriptor. The constructor inflates the card and wires the button. init decides
 * whether the card is shown at all and which text views stay visible.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SignInReminderDescriptor;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.auth.AuthActivity;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.util.ElrenoNavigator;

/**
 * Sign in Reminder card that allows the user to navigate to the sign in menu
 */
public class SignInReminder extends DescribedView<SignInReminderDescriptor> {

    /**
     * Last descriptor bound; an equal one makes init return early.
     */
    private SignInReminderDescriptor mDescriptor;
    private TextView mHeaderText, mBodyText;
    private Button mSignInButton;

    public SignInReminder(Context context) {
        this(context, null);
    }

    public SignInReminder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInReminder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.reminder_sign_in_card, this);

        CardView signInCard = findViewById(R.id.signInCard);
        // Compat padding makes the CardView reserve room for its shadow the same way on all
        // platform versions.
        signInCard.setUseCompatPadding(true);

        mHeaderText = findViewById(R.id.signInHeaderText);
        mBodyText = findViewById(R.id.signInBodyText);

        mSignInButton = findViewById(R.id.signInButton);
        // Logs the tap, then opens the sign-in landing screen with the home intent to go on to.
        mSignInButton.setOnClickListener(v -> {
            FirebaseAnalyticsManager.getInstance(context).sendGAEvent(context, R.string.ga_sign_in_card_tapped,
                                                                 ElrenoGACategory.LOGIN, 0);
            Intent loginSignInIntent = new Intent(context, LogInSignInLandingActivity.class);
            loginSignInIntent.putExtra(AuthActivity.AUTHENTICATED_INTENT,
                    ElrenoNavigator.getHomeIntent(getContext()));
            context.startActivity(loginSignInIntent);
        });
    }

    @Override
    public void init(SignInReminderDescriptor data) {
        // Skipped while nothing is stored, so the first call, even with null, always goes on to
        // the checks below.
        if (mDescriptor != null && mDescriptor.equals(data)) {
            return;
        }

        mDescriptor = data;
        // The card is hidden when data is null, when the button has no text, or when the header
        // and body are both empty. For example, display "Join", an empty description and
        // buttonText "Sign in" still show the card with only the header.
        if (mDescriptor == null || TextUtils.isEmpty(mDescriptor.buttonText)
                || (TextUtils.isEmpty(mDescriptor.display) && TextUtils.isEmpty(mDescriptor.description))) {
            hideDescribedView();
            return;
        }
        showDescribedView();

        // Each text view is hidden when its own text is empty. The check above guarantees at least
        // one of the two stays visible.
        mHeaderText.setText(mDescriptor.display);
        if (TextUtils.isEmpty(mDescriptor.display)) {
            mHeaderText.setVisibility(View.GONE);
        } else {
            mHeaderText.setVisibility(View.VISIBLE);
        }
        mBodyText.setText(mDescriptor.description);
        if (TextUtils.isEmpty(mDescriptor.description)) {
            mBodyText.setVisibility(View.GONE);
        } else {
            mBodyText.setVisibility(View.VISIBLE);
        }
        mSignInButton.setText(mDescriptor.buttonText);
    }
}
