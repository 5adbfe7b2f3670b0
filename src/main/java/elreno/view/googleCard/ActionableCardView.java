package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.domain.Action;

/**
 * A card whose content, the layout that getLayoutResourceId names, sits above a row of action
 * buttons. The content is inflated in the constructor, so a subclass finds its views once the
 * super constructor returns; a card whose data is valid before any is set, as one with no data of
 * its own, is initialized there too.
 */
public abstract class ActionableCardView<T> extends ElrenoCardView<T> {

    private final LinearLayout mActions;

    public ActionableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), column);
        mActions = new LinearLayout(context);
        mActions.setGravity(Gravity.END);
        column.addView(mActions, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isValidObject(getData())) {
            initialize();
        }
    }

    /**
     * @return the layout of the card's content
     */
    protected abstract int getLayoutResourceId();

    /**
     * Pads the content inside the card by the card padding when the card gets margins, as in a
     * list; without them the content keeps the card's edges.
     *
     * @param params the card's new layout params
     */
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            setContentPadding(getCardPadding(), getCardPadding(), getCardPadding(), getCardPadding());
        }
    }

    @Override
    protected ViewGroup.LayoutParams updateLayoutParams(ViewGroup.LayoutParams params) {
        updateContentMarginsForParams(params);
        return super.updateLayoutParams(params);
    }

    /**
     * Removes the card's action buttons.
     */
    protected void clearActions() {
        mActions.removeAllViews();
    }

    /**
     * Adds a button for the action at the end of the card's action row.
     *
     * @param action the button's text and what a tap on it does
     */
    protected void addAction(Action action) {
        Button button = new Button(getContext(), null, R.attr.borderlessButtonStyle);
        button.setText(action.getTextResId());
        button.setTextColor(ElrenoConfig.callToActionColor(getContext()));
        button.setOnClickListener(action.getOnClickListener());
        mActions.addView(button);
    }
}
