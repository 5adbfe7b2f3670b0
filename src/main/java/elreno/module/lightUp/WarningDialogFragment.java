/*
 * Shows an alert dialog with the config's warning message and passes the user's choice to the host
 * through OnWarningResponded. Pressing OK records acceptance in ElrenoSettings and then calls
 * onWarningAccepted. Pressing Cancel, or cancelling the dialog, calls onWarningDeclined. The
 * config comes from the fragment arguments set by newInstance.
 */
package elreno.module.lightUp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import java.util.Objects;

import elreno.module.main.ElrenoLogger;
import elreno.setting.ElrenoSettings;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class WarningDialogFragment extends BaseElrenoDialogFragment {

    private OnWarningResponded mWarningListener;
    private LightUpConfig mConfig;

    public static WarningDialogFragment newInstance(LightUpConfig config) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(LightUpActivity.CONFIG_KEY, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments() {
        // With no arguments the config stays null and no error is shown. An error is shown only
        // when arguments exist but lack the config key.
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey(LightUpActivity.CONFIG_KEY)) {
            mConfig = getArguments().getParcelable(LightUpActivity.CONFIG_KEY);
        } else {
            ElrenoLogger.showGenericError(getContext(), "No valid config passed to warning dialog");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is set only when the host implements OnWarningResponded. Unlike the picker,
        // a host that does not implement it raises no exception.
        if (context instanceof OnWarningResponded) {
            mWarningListener = (OnWarningResponded) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with back or by touching outside the dialog, is handled the same
        // way as pressing Cancel.
        mWarningListener.onWarningDeclined();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final String warningMessage = mConfig.getWarningMessage();
        Context context = getContext();
        Objects.requireNonNull(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(warningMessage);
        builder.setTitle(R.string.light_up_warning_title);
        builder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
                // The flag is stored before the host is notified, so later checks by the activity
                // skip the dialog.
                ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(getContext(), true);
                mWarningListener.onWarningAccepted();
        });
        builder.setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) -> mWarningListener.onWarningDeclined());
        // Create the AlertDialog and return it; the fragment shows it
        return builder.create();
    }
}
