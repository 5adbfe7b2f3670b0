package elreno.domain;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * A button that an actionable card shows below its content: the text it shows and what a tap on
 * it does.
 */
public class Action {

    @StringRes
    private final int mTextResId;
    private final View.OnClickListener mOnClickListener;

    /**
     * @param textResId       the string resource shown on the button
     * @param onClickListener called when the button is tapped
     */
    public Action(@StringRes int textResId, View.OnClickListener onClickListener) {
        mTextResId = textResId;
        mOnClickListener = onClickListener;
    }

    /**
     * @return the string resource shown on the button
     */
    @StringRes
    public int getTextResId() {
        return mTextResId;
    }

    /**
     * @return the listener called when the button is tapped
     */
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
