package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.communications.Answer;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;

import java.util.List;

import retrofit2.Callback;

import elreno.module.video.ElrenoExoPlayerView;
import elreno.service.ElrenoError;
import elreno.util.LocalizedStringUtil;
import elreno.view.AbstractAssetImageView;

/**
 * A question (poll or survey) with one answer button per answer. The subclass inflates its layout
 * and decides how each button shows; a click on an answer stops the other answers from being
 * chosen until the question is bound again.
 */
public abstract class BaseQAView<T extends BaseCommRowDescriptor> extends LinearLayout {
    protected View mNoImagePadding;
    protected View mQuestionTitleLayout;
    protected TextView mQuestionTitle;
    protected AbstractAssetImageView mQAImage;
    protected View mPollAnswerHeader;
    protected ElrenoExoPlayerView mElrenoExoPlayer;
    private final LinearLayout mAnswers;

    private T mData;
    private boolean mShowNoImagePadding = true;
    private ExpirableCommunicationCardView.CommunicationCardExpiredCallback mExpiredCallback;

    public BaseQAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflateView();
        mAnswers = findViewById(R.id.questionAnswers);
        mPollAnswerHeader = findViewById(R.id.pollAnswerHeader);
        mElrenoExoPlayer = findViewById(R.id.questionExoPlayer);
    }

    /**
     * Inflates the question's layout into this view and finds its views.
     */
    protected abstract void inflateView();

    /**
     * @return the callback that binds the question fetched again after a refused answer
     */
    protected abstract Callback<T> getErrorCallback();

    /**
     * Shows an answer in its button, and makes the button clickable where it may be chosen.
     */
    protected abstract void updateView(int position, QuestionAnswerButtonView button, Answer answer);

    public T getData() {
        return mData;
    }

    /**
     * Binds a question and shows it.
     */
    public void setData(T data) {
        mData = data;
        initialize();
    }

    public void setShowNoImagePadding(boolean showNoImagePadding) {
        mShowNoImagePadding = showNoImagePadding;
    }

    public void setCommunicationCardExpiredCallback(ExpirableCommunicationCardView.CommunicationCardExpiredCallback callback) {
        mExpiredCallback = callback;
    }

    /**
     * Shows the bound question: its title, its image and a button for each answer.
     */
    public void initialize() {
        T data = getData();
        if (data == null) {
            return;
        }
        mQuestionTitle.setText(LocalizedStringUtil.getString(getContext(), data.title));
        mQAImage.setVisibility(data.asset != null ? VISIBLE : GONE);
        mQAImage.loadAsset(data.asset);
        mNoImagePadding.setVisibility(data.asset == null && mShowNoImagePadding ? VISIBLE : GONE);
        if (mPollAnswerHeader != null) {
            mPollAnswerHeader.setVisibility(GONE);
        }
        mAnswers.removeAllViews();
        for (int i = 0; data.answers != null && i < data.answers.size(); i++) {
            QuestionAnswerButtonView button = new QuestionAnswerButtonView(getContext());
            button.setTag(data.answers.get(i).id);
            mAnswers.addView(button);
            updateView(i, button, data.answers.get(i));
        }
    }

    /**
     * Makes a click on the button choose its answer.
     */
    protected void initializeTouchListeners(QuestionAnswerButtonView button) {
        button.setOnClickListener(view -> answerClicked(button));
    }

    /**
     * An answer was chosen: the other answers can no longer be.
     */
    protected void answerClicked(QuestionAnswerButtonView answerButtonView) {
        for (int i = 0; i < mAnswers.getChildCount(); i++) {
            QuestionAnswerButtonView button = (QuestionAnswerButtonView) mAnswers.getChildAt(i);
            button.setOnClickListener(null);
            if (button != answerButtonView) {
                button.setNotSelected();
            }
        }
    }

    /**
     * Shows each answer's share of the responses, animated.
     */
    protected void setPercentages(List<Answer> answers) {
        setPercentages(answers, true);
    }

    /**
     * Shows each answer's share of the responses in the button of the same position.
     */
    protected void setPercentages(List<Answer> answers, boolean animate) {
        for (int i = 0; i < answers.size() && i < mAnswers.getChildCount(); i++) {
            ((QuestionAnswerButtonView) mAnswers.getChildAt(i)).setCompletedPercentage(answers.get(i).percentage, animate);
        }
    }

    /**
     * Binds the question as fetched again.
     */
    protected void updateData(T data) {
        setData(data);
    }

    /**
     * The question could not be fetched again: one that Fan360 no longer has (404) has expired and
     * leaves its card; otherwise the fan is told and may answer again.
     */
    protected void showUpdateFailedError(Throwable error) {
        if (error instanceof ElrenoError && ((ElrenoError) error).getCode() == 404 && mExpiredCallback != null) {
            mExpiredCallback.cardHasExpired(getData());
        } else {
            showFailError();
        }
    }

    /**
     * Tells the fan that the answer was not sent, and offers the answers again.
     */
    protected void showFailError() {
        showFailError(R.string.question_answer_failed);
    }

    /**
     * Tells the fan the given message, and offers the answers again.
     */
    protected void showFailError(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
        initialize();
    }
}
