/*
 * Shows a survey card whose data decides whether the question panel or a thanks panel appears, and
 * submits a tapped answer to the communication service. A tap switches to the thanks panel at once
 * by marking the current data RESPONDED, then enqueues the submission. A successful reply repeats
 * the switch and logs an analytics event. A failure restores the earlier status before an error
 * display is chosen. The thanks text comes from the data's completion title and HTML completion
 * text, with default strings when either is empty.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sportinginnovations.fan360.error.Fan360ErrorType;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.communications.Answer;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SurveyCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import retrofit2.Call;
import retrofit2.Callback;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.SpannableFromHtmlTask;

public class SurveyView extends BaseQAView<SurveyCommRowDescriptor> {
    private View mSurveyQuestionView, mSurveyAnswerView;
    private TextView mSurveyAnswerMessage, mSurveyAnswerTitle;
    /**
     * Holds the latest HTML conversion so a later initialize can cancel it before its result
     * overwrites a newer message.
     */
    private SpannableFromHtmlTask mBuildHtmlTask;

    public SurveyView(final Context context) {
        this(context, null);
    }

    public SurveyView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.base_survey_view, this);

        mNoImagePadding = findViewById(R.id.basePollNoImagePadding);
        mQuestionTitle = findViewById(R.id.pollQuestion);
        mSurveyQuestionView = findViewById(R.id.surveyQuestionCardView);
        mSurveyAnswerView = findViewById(R.id.surveyAnswerCardView);
        mSurveyAnswerTitle = mSurveyAnswerView.findViewById(R.id.surveyThanksTitle);
        mSurveyAnswerMessage = mSurveyAnswerView.findViewById(R.id.surveyThanksMessage);
        mQAImage = findViewById(R.id.pollCardImage);

        mQAImage.setRetainImage(true);
    }

    @Override
    protected Callback<SurveyCommRowDescriptor> getErrorCallback() {
        // Used for reloading the survey: a reply body is handed to updateData, and a failure is
        // shown through showUpdateFailedError.
        return ElrenoCallback.of(SurveyCommRowDescriptor.class)
                .onSuccess((call, response) -> updateData(response.body()))
                .onFailure((call, throwable) -> showUpdateFailedError(throwable));
    }

    @Override
    public void initialize() {
        super.initialize();

        if (getData() != null) {
            // Every status other than RESPONDED shows the question again, including a status
            // restored after a failed submit.
            if (getData().status.key == CustomerCommunicationStatusTypeCode.RESPONDED) {
                mSurveyQuestionView.setVisibility(GONE);
                mSurveyAnswerView.setVisibility(VISIBLE);
            } else {
                mSurveyQuestionView.setVisibility(VISIBLE);
                mSurveyAnswerView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(getData().completionText)) {
                if (mBuildHtmlTask != null) { // cancel any previous tasks to prevent race conditions
                    mBuildHtmlTask.cancel(true);
                }
                // The message is set in the task's callback rather than here, so it changes only
                // once the conversion finishes.
                mBuildHtmlTask = new SpannableFromHtmlTask(getData().completionText, spanned -> mSurveyAnswerMessage.setText(spanned));
                mBuildHtmlTask.execute();
            } else {
                mSurveyAnswerMessage.setText(R.string.survey_default_message);
            }

            if (!TextUtils.isEmpty(getData().completionTitle)) {
                mSurveyAnswerTitle.setText(getData().completionTitle);
            } else {
                mSurveyAnswerTitle.setText(R.string.survey_default_title);
            }
        }
    }

    @Override
    protected void updateView(final int position, final QuestionAnswerButtonView questionView, final Answer answer) {
        questionView.setAnswer(answer);
        initializeTouchListeners(questionView);
    }

    @Override
    protected void answerClicked(final QuestionAnswerButtonView selectedAnswerView) {
        super.answerClicked(selectedAnswerView);

        Answer selectedAnswer = null;
        // The button's tag holds the answer id; when the tag is null or matches no answer in the
        // survey, selectedAnswer stays null and is submitted as null.
        String selectedAnswerId = (String) selectedAnswerView.getTag();
        final SurveyCommRowDescriptor currentSurvey = getData();
        if (selectedAnswerId != null) {
            for (Answer answer : currentSurvey.answers) {
                if (answer.id.equals(selectedAnswerId)) {
                    selectedAnswer = answer;
                    selectedAnswerView.setAnswered(currentSurvey.anyCorrect, answer.correct);
                    break;
                }
            }
        }

        // This switches to the thanks view at once, using local data, before the server replies. A
        // successful reply calls the same method again; a failure gives the survey back its status.
        final ReferenceTerm<CustomerCommunicationStatusTypeCode> previousStatus = currentSurvey.status;
        animateSurveyAnswerUpdate(getData());

        RetrofitCommunicationService service = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(getContext(), RetrofitCommunicationService.class);


        // The submission is keyed by the signed-in customer id and the survey's commId, not by its
        // id.
        Call<SurveyCommRowDescriptor> call = service.submitSurveyAnswer(AuthenticationManager.getInstance()
                .getAuthenticatedCustomerId(getContext()), currentSurvey.commId, selectedAnswer);
        call.enqueue(ElrenoCallback.of(SurveyCommRowDescriptor.class)
                .onSuccess((call1, response) -> animateSurveyAnswerUpdate(response.body()))
                .onFailure((call1, throwable) -> {
                    // The status must be restored before the error is handled: for errors other
                    // than DUPLICATE_ANSWER and EXPIRED, showSurveyAnswerFailedError calls
                    // initialize, which reads this status to bring the question back.
                    currentSurvey.status = previousStatus;
                    showSurveyAnswerFailedError(throwable);
                }));
    }

    /**
     * DUPLICATE_ANSWER shows the thanks view, since the survey counts as answered. EXPIRED shows
     * an expiry message. Any other ElrenoError, or one without a Fan360 error, shows no message
     * and offers the question again. Any other throwable shows the generic failure.
     */
    private void showSurveyAnswerFailedError(Throwable throwable) {
        if (throwable instanceof ElrenoError) {
            ElrenoError error = (ElrenoError) throwable;
            Fan360ErrorType errorType = null;
            if (error.getFan360Error() != null) {
                errorType = error.getFan360Error().type;
            }
            if (Fan360ErrorType.DUPLICATE_ANSWER.equals(errorType)) {
                // RESPONDED is set again here because the failure callback has just restored the
                // old status; the panels switch without the entry animation.
                getData().status = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.RESPONDED);
                mSurveyQuestionView.setVisibility(View.INVISIBLE);
                mSurveyAnswerView.setVisibility(VISIBLE);
            } else if (Fan360ErrorType.EXPIRED.equals(errorType)) {
                showFailError(R.string.survey_expired_error);
            } else {
                initialize();
            }
        } else {
            showFailError();
        }
    }

    private void animateSurveyAnswerUpdate(final SurveyCommRowDescriptor descriptor) {
        // A null body or a reply for another survey leaves the card untouched. Only the current
        // data's status changes; none of the reply's other fields are copied in.
        if (descriptor != null && descriptor.id.equals(getData().id)) {
            // Counted once, for the server's reply: the switch at the tap passes the current data.
            if (descriptor != getData()) {
                FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
                analyticsManager.sendGAEvent(getContext(), R.string.ga_submit_survey, ElrenoGACategory.COMMUNICATION, 0);
            }

            getData().status = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.RESPONDED);
            // INVISIBLE keeps the question panel's layout space, unlike the GONE used in
            // initialize.
            mSurveyQuestionView.setVisibility(View.INVISIBLE);
            mSurveyAnswerView.setVisibility(VISIBLE);
            // The thanks panel starts transparent and 100 pixels up, then fades and slides into
            // place. The server's reply calls this again and restarts the animation from the same
            // start.
            mSurveyAnswerView.setAlpha(0.0f);
            mSurveyAnswerView.setTranslationY(-100);
            mSurveyAnswerView.animate().alpha(1.0f).translationY(0.0f).start();
        }
    }
}
