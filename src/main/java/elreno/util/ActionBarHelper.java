package elreno.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;

/**
 * Changes what the action bar shows.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * Colours the bar's current title; a bar without a title is left as it is.
     *
     * @param actionBar the bar
     * @param color     the title's colour, such as Color.TRANSPARENT to hide it
     */
    public static void setTitleColor(ActionBar actionBar, int color) {
        CharSequence title = actionBar.getTitle();
        if (title != null) {
            SpannableString coloredTitle = new SpannableString(title.toString());
            coloredTitle.setSpan(new ForegroundColorSpan(color), 0, coloredTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(coloredTitle);
        }
    }
}
