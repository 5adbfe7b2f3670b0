package elreno.view.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialogs, shown by the app's activities through their fragment manager. Their
 * arguments are read in parseArguments before the dialog is created.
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
}
