/*
 * Its state is set mostly through setAnswer, which first resets every visual back to a neutral
 * state, so a reused button does not keep an earlier answer's look. An answered button shows a
 * selection mark and, while waiting, an optional progress indicator. A result is drawn by raising
 * the level of the overlay's drawable, with a thin bar view moved to follow the fill edge.
 */
package elreno.view.googleCard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.communications.Answer;

import elreno.ElrenoConfig;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.ElrenoProgressBarImpl;

/**
 * Specifically style the answer button for questions. This could be used for polls, surveys, quizzes, etc.
 * This supports a later addition of the percentage of people who answered with this question.
 */
public class QuestionAnswerButtonView extends FrameLayout {
    private final TextView mSelectedView;
    private final TextView mAnswerText;
    private final TextView mAnswerPercent;
    private final View mDisabledBackground;
    private final Drawable mOverlayBackground;
    private final View mWhiteBar;
    /**
     * This is null when the inflated layout has no progressIndicator view, so every use checks for
     * null.
     */
    private ElrenoProgressBarImpl mProgressBar;

    /**
     * It is set when setAnswered swaps in the enabled background, and makes resetState restore the
     * plain rounded background.
     */
    private boolean mResetBackgroundNeeded;

    public QuestionAnswerButtonView(Context context) {
        this(context, null);
    }

    public QuestionAnswerButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionAnswerButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.question_answer_button, this);
        View overlay = findViewById(R.id.questionAnswerOverlay);
        mSelectedView = findViewById(R.id.questionAnswerSelected);
        mAnswerText = findViewById(R.id.questionAnswerText);
        mAnswerPercent = findViewById(R.id.questionResultPercent);
        mDisabledBackground = findViewById(R.id.questionAnswerDisabled);
        mWhiteBar = findViewById(R.id.questionAnswerOverlayBar);

        View progressIndicator = findViewById(R.id.progressIndicator);
        if (progressIndicator != null) {
            mProgressBar = new ElrenoProgressBarImpl(progressIndicator);
        }
        // mutate gives this button its own drawable state, so changing its level does not change
        // other buttons built from the same resource. Level 0 is an empty fill.
        mOverlayBackground = overlay.getBackground().mutate();
        mOverlayBackground.setLevel(0);
        overlay.setVisibility(VISIBLE);
    }

    public void setAnswer(Answer answer) {
        setAnswer(answer, null, false);
    }

    /**
     * A null userSelected means no result: the tint is the call-to-action colour. True marks the
     * button answered without a progress indicator and tints it with the answer colour. False
     * disables it, and tints it only when the poll has correct answers.
     */
    public void setAnswer(Answer answer, Boolean userSelected, boolean anyCorrect) {
        mAnswerText.setText(LocalizedStringUtil.getString(getContext(), answer.description));

        int answerColor;
        // A null or empty hex string falls back to the configured call-to-action colour.
        if (TextUtils.isEmpty(answer.answerColor)) {
            answerColor = ElrenoConfig.callToActionColor(getContext());
        } else {
            answerColor = ColorUtil.getColorFromHexString(answer.answerColor);
        }

        resetState();

        if (userSelected != null) {
            if (userSelected) {
                setAnswered(false, getSelectedText(anyCorrect, answer.correct));
                mDisabledBackground.setBackgroundTintList(ColorStateList.valueOf(answerColor));
            } else {
                setNotSelected();
                if(anyCorrect) {
                    mDisabledBackground.setBackgroundTintList(ColorStateList.valueOf(answerColor));
                }
            }
        } else {
            mDisabledBackground.setBackgroundTintList(ColorStateList.valueOf(ElrenoConfig.callToActionColor(getContext())));
        }
    }

    private String getSelectedText(boolean anyCorrect, boolean userAnswerCorrect) {
        int res;
        // Without a correct answer the mark is the check emoji. With one, the correct or incorrect
        // indicator string is used.
        if (anyCorrect) {
            res = userAnswerCorrect ? R.string.answer_correct_indicator : R.string.answer_incorrect_indicator;
        } else {
            res = R.string.correct_check_emoji;
        }
        return getContext().getString(res);
    }

    /**
     * Percent text, fill level, selection mark, bar and tint are all cleared, and the button is
     * re-enabled. The click and touch listeners removed by setAnswered are not restored.
     */
    private void resetState() {
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        mDisabledBackground.setBackgroundTintList(null);
        mAnswerPercent.setText("");
        mOverlayBackground.setLevel(0);
        mSelectedView.setVisibility(INVISIBLE);
        mWhiteBar.setVisibility(GONE);
        setEnabled(true);

        if (mResetBackgroundNeeded) {
            setBackgroundResource(R.drawable.solid_rounded_button);
        }
    }

    public void setNotSelected() {
        setEnabled(false);
    }

    public void setAnswered(boolean anyCorrect, boolean userAnswerCorrect) {
        setAnswered(true, getSelectedText(anyCorrect, userAnswerCorrect));
    }

    public void setAnswered(boolean showProgress, String text) {
        mSelectedView.setVisibility(VISIBLE);
        mSelectedView.setText(text);
        if (showProgress && mProgressBar != null) {
            mProgressBar.show();
        }

        // Removing both listeners leaves later taps on this button without a handler.
        setOnClickListener(null);
        setOnTouchListener(null);
        mResetBackgroundNeeded = true;

        setBackgroundResource(R.drawable.solid_rounded_button_enabled);
    }

    public void setFailed() {
        setEnabled(true);
        // Any running property animation on the disabled background is stopped before the reset.
        mDisabledBackground.animate().cancel();
        resetState();
    }

    public void setCompletedPercentage(int percentage) {
        setCompletedPercentage(percentage, true);
    }

    public void setCompletedPercentage(int percentage, boolean animate) {
        // Values above 100 are clamped, so 130 displays as 100%.
        if (percentage > 100) {
            percentage = 100;
        }
        mAnswerPercent.setText(percentage + "%");
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        // Zero shows "0%" but leaves the fill empty and the bar hidden.
        if (percentage == 0) {
            return;
        }
        mWhiteBar.setVisibility(VISIBLE);
        // The width is read now. If the view has not been laid out yet it is 0, and the bar stays
        // at x 0.
        int finalWidth = getWidth();
        // Drawable levels run from 0 to 10000, so percent times 100 gives the level. For example,
        // 45% becomes level 4500, and the bar sits at 0.45 of the width.
        float progress = percentage * 100f;

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofInt(mOverlayBackground, "level", 0, (int) progress)
                    .setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                // On each frame, the animated level is turned back into a fraction of 10000, so
                // the bar tracks the fill edge over the one-second animation.
                float fraction = ((Integer) animation.getAnimatedValue()).intValue() * 1f / 10000.0f;
                int xOffset = (int) (finalWidth * fraction);
                mWhiteBar.setX(xOffset);
            });
            animator.start();
        } else {
            mOverlayBackground.setLevel((int) progress);
            mWhiteBar.setX(finalWidth * (progress / 10000f));
        }
    }
}
