package elreno.view;

import android.app.Activity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.sportinginnovations.elreno.core.R;

/**
 * A bar at the bottom of a screen saying what was just done, with Undo, until it goes away: a
 * change that can still be undone is only made for good once its bar has gone.
 */
public final class UndoBar {

    /**
     * Told when Undo is tapped.
     */
    public interface OnUndoClickedListener {
        void onUndoClicked();
    }

    /**
     * Told when the bar has gone, whether by Undo, by time, by another bar or by cancel.
     */
    public interface OnUndoBarDismissedListener {
        void onUndoBarDismissed();
    }

    private static Snackbar sBar;
    private static Activity sOwner;

    private UndoBar() {
    }

    /**
     * Shows the bar over the screen's content, replacing a bar shown before.
     *
     * @param activity  the screen
     * @param clicked   told when Undo is tapped
     * @param dismissed told when the bar has gone
     * @param messageId what the bar says
     */
    public static void makeBar(Activity activity, OnUndoClickedListener clicked, OnUndoBarDismissedListener dismissed,
                               int messageId) {
        Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), messageId, Snackbar.LENGTH_LONG);
        bar.setAction(R.string.undo, v -> clicked.onUndoClicked());
        bar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (sBar == snackbar) {
                    sBar = null;
                    sOwner = null;
                }
                dismissed.onUndoBarDismissed();
            }
        });
        sBar = bar;
        sOwner = activity;
        bar.show();
    }

    /**
     * Takes away the screen's bar, if one shows.
     *
     * @param activity the screen
     */
    public static void cancel(Activity activity) {
        if (sBar != null && sOwner == activity) {
            sBar.dismiss();
        }
    }
}
