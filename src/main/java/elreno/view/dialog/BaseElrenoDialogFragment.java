package elreno.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import elreno.module.ElrenoActivity;

/**
 * Base of the app's dialogs, shown by the app's activities through their fragment manager.
 */
public class BaseElrenoDialogFragment extends AppCompatDialogFragment {

    /**
     * Shows the progress indicator of the screen behind the dialog.
     */
    public void showProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).showProgress();
        }
    }

    /**
     * Hides the progress indicator of the screen behind the dialog.
     */
    public void hideProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Opens the soft keyboard for the view.
     *
     * @param view a text field of the dialog
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
