package elreno.util;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import elreno.view.SpannableTouchListener;

/**
 * Helpers shared by the app's views.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * @return a touch listener for text views showing HTML: a touch on a link of the view's
     * current text follows the link, and other touches go on to the view
     */
    public static View.OnTouchListener getHtmlTextViewTouchListener() {
        return (view, event) -> view instanceof TextView && ((TextView) view).getText() instanceof Spannable
                && new SpannableTouchListener((Spannable) ((TextView) view).getText()).onTouch(view, event);
    }
}
