/*
 * Hosts one SurveyView in a card. Each initialize call creates the inner view once, rebinds the
 * card's descriptor to it and registers the card to be expired when the survey reports expiry.
 * getExoPlayer returns the inner view's player once that view exists.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SurveyCommRowDescriptor;

import elreno.module.video.ElrenoExoPlayerView;

public class SurveyCardView extends QACardView<SurveyCommRowDescriptor> implements ExpirableCommunicationCardView.CommunicationCardExpiredCallback {
    private SurveyView mSurveyView;

    public SurveyCardView(Context context) {
        this(context, null);
    }

    public SurveyCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Any minimum height is cleared so the card's height follows the survey view.
        setMinimumHeight(0);
        // The survey view is kept across calls, so re-initializing rebinds it rather than adding
        // another child.
        if (mSurveyView == null) {
            mSurveyView = new SurveyView(getContext());
            addView(mSurveyView);
        }
        mSurveyView.setShowNoImagePadding(false);
        mSurveyView.setData(getData());
        mSurveyView.setCommunicationCardExpiredCallback(this);
    }

    @Override
    protected ElrenoExoPlayerView getExoPlayer() {
        // Before the first initialize there is no survey view, so no player is returned.
        if (mSurveyView != null) {
            return mSurveyView.mElrenoExoPlayer;
        }
        return null;
    }

    @Override
    public void cardHasExpired(BaseCommRowDescriptor data) {
        expireCommunicationCard();
    }
}
