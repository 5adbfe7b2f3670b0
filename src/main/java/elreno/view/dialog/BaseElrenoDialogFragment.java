package elreno.view.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import elreno.module.ElrenoActivity;

/**
 * Base of the app's dialogs, shown by the app's activities through their fragment manager.
 */
public class BaseElrenoDialogFragment extends AppCompatDialogFragment {

    /**
     * Shows the progress indicator of the screen that shows the dialog, while the dialog waits.
     */
    public void showProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).showProgress();
        }
    }

    /**
     * Hides that progress indicator.
     */
    public void hideProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Closes the dialog as the fan's cancel would.
     */
    public void cancel() {
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }
}
