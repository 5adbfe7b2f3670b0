package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import elreno.view.UpdatableView;

/**
 * A card that is one item of a widget's list, such as a tweet of a scroller: a recycled card is
 * filled again through {@link #update}.
 *
 * @param <T> the class of the items that it shows
 */
public abstract class WidgetElrenoCardView<T> extends ElrenoCardView<T> implements UpdatableView<T> {

    public WidgetElrenoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the item, when the card accepts it.
     */
    @Override
    public void update(T dataObject) {
        setData(dataObject);
    }
}
