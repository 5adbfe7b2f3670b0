/*
 * Builds a one-button alert with a fixed title and message about the postal code.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Tells the fan why the profile asks for a postal code.
 */
public class PostalCodeInfoDialog extends BaseElrenoDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only dismisses the dialog, as AlertDialog
        // does by default.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_postal_code_info_title)
                .setMessage(R.string.profile_postal_code_info_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
