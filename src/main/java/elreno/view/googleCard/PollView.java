/*
 * Shows a poll question with answer buttons. Once the customer has responded or the poll is
 * closed, it shows results as percentages instead. Tapping an unanswered button goes to
 * answerClicked, which marks the button and submits the chosen answer asynchronously. On success,
 * animatePollAnswerUpdate logs an analytics event, applies the server's percentages and swaps in
 * the returned descriptor. A duplicate-answer or expired error refetches the poll and hands it to
 * updateData; any other failure shows a generic error.
 */
package elreno.view.googleCard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sportinginnovations.fan360.error.Fan360ErrorType;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.communications.Answer;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.PollCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import retrofit2.Callback;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class PollView extends BaseQAView<PollCommRowDescriptor> {

    public PollView(Context context) {
        this(context, null);
    }

    public PollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView() {
        // The layout is inflated into this view, and the found children are stored in fields the
        // base class reads.
        LayoutInflater.from(getContext()).inflate(R.layout.base_poll_view, this);

        mNoImagePadding = findViewById(R.id.basePollNoImagePadding);
        mQuestionTitleLayout = findViewById(R.id.questionTitleLayout);
        mQuestionTitle = findViewById(R.id.pollQuestion);
        mQAImage = findViewById(R.id.pollCardImage);
        mQAImage.setRetainImage(true);
    }

    @Override
    protected Callback<PollCommRowDescriptor> getErrorCallback() {
        // This callback serves the refetch in handleAnswerError. On success, the fresh descriptor
        // goes to updateData; on failure, the update-failed error is shown.
        return ElrenoCallback.of(PollCommRowDescriptor.class)
                .onSuccess((call, response) -> updateData(response.body()))
                .onFailure((call, t) -> showUpdateFailedError(t));
    }

    @Override
    public void initialize() {
        super.initialize();
        // Data can still be null here, in which case no result state is applied.
        if (getData() != null) {
            // Results show after a response or once the poll is closed. The answer header appears
            // only for a response, so a closed poll the customer never answered shows percentages
            // without it.
            boolean responded = getData().status.key == CustomerCommunicationStatusTypeCode.RESPONDED;
            boolean showResults = responded || getData().isClosed;

            if (showResults) {
                setPercentages(getData().answers, false);
            }

            if (responded) {
                mPollAnswerHeader.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void updateView(int i, QuestionAnswerButtonView button, Answer answer) {
        PollCommRowDescriptor data = getData();
        boolean responded = data.status.key == CustomerCommunicationStatusTypeCode.RESPONDED;
        boolean showResults = responded || data.isClosed;

        // In results mode, buttons show the customer's selection and correctness, and no touch
        // listeners are attached. Otherwise they show plain answer text and get touch listeners.
        if (showResults) {
            button.setAnswer(answer, answer.userSelected, data.anyCorrect);
        } else {
            button.setAnswer(answer);
            initializeTouchListeners(button);
        }
    }

    @Override
    protected void answerClicked(final QuestionAnswerButtonView answerButtonView) {
        super.answerClicked(answerButtonView);

        final PollCommRowDescriptor data = getData();
        // The tag is compared with each answer id, and the first match is taken.
        final String tag = (String) answerButtonView.getTag();
        Answer userAnswer = null;
        // If the tag is null or matches no answer id, userAnswer stays null and is submitted as
        // null.
        if (tag != null) {
            for (Answer answer : data.answers) {
                if (answer.id.equals(tag)) {
                    userAnswer = answer;
                    // Passing booleans selects the overload that shows the progress indicator and
                    // the correct, incorrect or check mark.
                    answerButtonView.setAnswered(data.anyCorrect, answer.correct);
                    break;
                }
            }
        }

        // The request carries the authenticated customer id, the communication id and the chosen
        // answer. Its result arrives later on the callback.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitCommunicationService.class)
                .submitPollAnswer(AuthenticationManager.getInstance().getAuthenticatedCustomerId(getContext()),
                        data.commId, userAnswer)
                .enqueue(ElrenoCallback.of(PollCommRowDescriptor.class)
                        .onSuccess((call, response) -> animatePollAnswerUpdate(response.body()))
                        .onFailure((call, throwable) -> handleAnswerError(throwable, data.commId)));
    }

    protected void handleAnswerError(Throwable error, String commId) {
        // A refetch happens only when the throwable is an ElrenoError carrying a Fan360 error
        // whose type is DUPLICATE_ANSWER or EXPIRED. Every other failure, including other
        // throwable types, falls through to showFailError.
        if (error instanceof ElrenoError && ((ElrenoError) error).getFan360Error() != null &&
                (Fan360ErrorType.DUPLICATE_ANSWER.equals(((ElrenoError) error).getFan360Error().type) || Fan360ErrorType.EXPIRED.equals(((ElrenoError) error).getFan360Error().type))) {
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitCommunicationService.class)
                    .getPollDetailsById(commId, AuthenticationManager.getInstance().getAuthenticatedCustomerId(getContext()), null)
                    .enqueue(getErrorCallback());
            return;
        }
        showFailError();
    }

    private void animatePollAnswerUpdate(final PollCommRowDescriptor result) {
        final PollCommRowDescriptor data = getData();
        // A null body, or a result for a different poll id, is ignored. This way a response that
        // arrives after the view was rebound to another poll cannot overwrite it.
        if (result != null && result.id.equals(data.id)) {
            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(),
                    R.string.ga_submit_poll, ElrenoGACategory.COMMUNICATION, 0);

            // No child animators are added to the set. Its end listener is where setData replaces
            // the descriptor with the server result.
            AnimatorSet animation = new AnimatorSet();
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setData(result);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animation.start();
            setPercentages(result.answers);
        }
    }
}
