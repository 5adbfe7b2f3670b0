package elreno.view.googleCard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.sportinginnovations.elreno.core.R;

import elreno.OS;

/**
 * Base card for a single data item. setData accepts or rejects new data and calls initialize()
 * only when it is accepted.
 */
public abstract class ElrenoCardView<T> extends CardView {
    private final int mCardPadding;

    private T mData;
    private boolean mAttached;

    protected View.OnClickListener mCardClickedListener = view -> onCardClicked();

    public ElrenoCardView(final Context context) {
        this(context, null);
    }

    public ElrenoCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElrenoCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isClickable() is the subclass's abstract answer, called while the subclass constructor
        // has not yet run.
        if (isClickable()) {
            setClickable(true);
            setOnClickListener(mCardClickedListener);
        }

        if (getData() != null) {
            initialize();
        }

        // This must be set before the setLayoutParams call below, because the override reads it
        // for the margins.
        mCardPadding = context.getResources().getDimensionPixelOffset(R.dimen.card_padding);

        // Plain ViewGroup.LayoutParams is not a MarginLayoutParams, so no margins are applied
        // here. They are applied only when margin params arrive later.
        setLayoutParams(getDefaultLayoutParams());
        setCardElevation(getContext().getResources().getDimensionPixelSize(R.dimen.card_weens_elevation));
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.card_radius));
    }

    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getCardPadding() {
        return mCardPadding;
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(updateLayoutParams(params));
    }

    protected ViewGroup.LayoutParams updateLayoutParams(final ViewGroup.LayoutParams params) {
        // The card padding replaces all four margins, overwriting whatever the caller set. Other
        // param types are returned as given.
        if (params instanceof MarginLayoutParams) {
            final MarginLayoutParams marginParams = (MarginLayoutParams) params;
            marginParams.leftMargin = getCardPadding();
            marginParams.rightMargin = getCardPadding();
            marginParams.topMargin = getCardPadding();
            marginParams.bottomMargin = getCardPadding();
        }
        return params;
    }

    public final T getData() {
        return mData;
    }

    public final boolean setData(final T data) {
        // not a valid update
        if (!isValidObject(data) || !(!isValidObject(getData()) || shouldUpdate(getData(), data))) {
            return false;
        }

        mData = data;
        initialize();
        return true;
    }

    protected abstract void initialize();

    public void onCardClicked() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is kept from the attach and detach callbacks, and isValid() reads it below API 19.
        mAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isValid() {
        // only kitkat and above will guarantee us that we are actually alive within a window attached view
        // pre-kitkat, we rely on the last attach/detach callback
        if (OS.hasKitKatLevel19()) {
            return isAttachedToWindow();
        } else {
            return mAttached;
        }
    }

    /**
     * Subclasses should determine their clickability state.
     *
     * @return {@code true} If the user should be able to click on the card.
     */
    @Override
    public abstract boolean isClickable();

    /**
     * Determines if the object passed in is valid for updating
     *
     * @param data object for this view
     * @return true if good, false otherwise
     */
    protected abstract boolean isValidObject(final T data);

    /**
     * Determines if an update to the card should happen given the old object and a new one
     *
     * @param orig original data
     * @param now  new data to apply to view
     * @return true if we should update, false otherwise
     */
    protected abstract boolean shouldUpdate(final T orig, final T now);
}
