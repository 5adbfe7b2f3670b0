package elreno.view.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialogs, shown by the app's activities through their fragment manager.
 */
public class BaseElrenoDialogFragment extends AppCompatDialogFragment {
}
