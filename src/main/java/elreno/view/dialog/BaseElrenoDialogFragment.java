package elreno.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import elreno.module.ElrenoActivity;

/**
 * Base of the app's dialogs, shown by the app's activities through their fragment manager. While
 * a dialog waits on Fan360, the progress indicator of the screen under it shows; it goes when the
 * dialog does. Their arguments are read in parseArguments before the dialog is created.
 */
public class BaseElrenoDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    /**
     * Reads the dialog's arguments. Dialogs that have some override this.
     */
    public void parseArguments() {
    }

    /**
     * Shows the progress indicator of the screen under the dialog.
     */
    public void showProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).showProgress();
        }
    }

    /**
     * Hides the progress indicator of the screen under the dialog.
     */
    public void hideProgress() {
        if (getActivity() instanceof ElrenoActivity) {
            ((ElrenoActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Gives the field the focus and opens the keyboard for it.
     *
     * @param view the field to type in
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the dialog as if the fan had backed out of it.
     */
    public void cancel() {
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        hideProgress();
        super.onDismiss(dialog);
    }
}
