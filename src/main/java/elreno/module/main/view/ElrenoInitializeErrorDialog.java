/*
 * Shows the dialog for a failed app start and lets the user cancel, retry or, in debug builds of
 * the settings, view details. The throwable travels to the dialog through the fragment arguments
 * as a Serializable and is read back when the dialog is built. generateErrorMessage picks the
 * message and also sends one analytics event each time the dialog is created. Cancel closes the
 * host activity, Retry starts StartupActivity again, and long presses on Cancel are swallowed once
 * the dialog is shown.
 */
package elreno.module.main.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import java.net.UnknownHostException;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.StartupActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ElrenoInitializeErrorDialog extends BaseElrenoDialogFragment {
  public static final String TAG = "initErrorDialog";
  private static final String ERROR_KEY = "error";

  /**
   * Putting the error in the arguments bundle lets it survive fragment recreation, which a plain
   * field would not.
   */
  public static ElrenoInitializeErrorDialog newInstance(Throwable error) {
    final Bundle args = new Bundle();
    args.putSerializable(ERROR_KEY, error);

    final ElrenoInitializeErrorDialog fragment = new ElrenoInitializeErrorDialog();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // A null error given to newInstance comes back as null here, and generateErrorMessage maps it
    // to the server error message.
    final Throwable error = (Throwable) getArguments().getSerializable(ERROR_KEY);
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle(R.string.app_initalize_dialog_error_title);
    builder.setMessage(generateErrorMessage(error));
    // Cancel finishes the whole host activity, not only the dialog.
    builder.setNegativeButton(R.string.dialog_action_cancel, (dialog, which) -> getActivity().finish());
    if (ElrenoSettings.INSTANCE.getShowDebugMessages(getContext())) {
      builder.setNeutralButton("Details", (dialog, which) -> {
        ElrenoLogger.showDebugMessage(getActivity(), error);
      });
    }
    // The new StartupActivity is started before the current activity finishes, so startup runs
    // again from its beginning.
    builder.setPositiveButton(R.string.dialog_action_retry, (dialog, which) -> {
      startActivity(new Intent(getActivity(), StartupActivity.class));
      getActivity().finish();
    });

    final Dialog dialog = builder.create();
    // The AlertDialog buttons can only be looked up after the dialog is shown, so the long-click
    // listener is attached here.
    dialog.setOnShowListener(dialog1 -> {
      Button btn_cancel = ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_NEGATIVE);
      if (btn_cancel != null) {
        // Returning true here consumes the long click
        btn_cancel.setOnLongClickListener(v -> true);
      }
    });
    return dialog;
  }

  /**
   * Picks the message for the error and sends one analytics event per call. A null error or an
   * ElrenoError with code 500 or above maps to the server error. Other ElrenoErrors and
   * unrecognised throwables map to timeout/unknown. UnknownHostException maps to no network.
   */
  private int generateErrorMessage(final Throwable error) {
    // ElrenoError is tested before UnknownHostException. For example, code 503 gives the server
    // error, while code 404 gives timeout/unknown.
    int stringId;
    final FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
    if (error == null) {
      stringId = R.string.app_initialize_server_error;
      analyticsManager.sendGAEvent(getContext(), R.string.ga_app_init_server_error, ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
    } else {
      if (error instanceof ElrenoError) {
        ElrenoError elrenoError = (ElrenoError) error;
        if (elrenoError.getCode() >= 500) {
          stringId = R.string.app_initialize_server_error;
          analyticsManager.sendGAEvent(getContext(), R.string.ga_app_init_server_error, ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
        } else {
          stringId = R.string.app_initialize_timeout_unknown;
          analyticsManager.sendGAEvent(getContext(), R.string.ga_app_init_timeout, ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
        }
      } else if (error instanceof UnknownHostException) {
        stringId = R.string.app_initialize_no_network;
        analyticsManager.sendGAEvent(getContext(), R.string.ga_app_init_network_error, ElrenoGACategory.ERROR, R.string.app_initialize_no_network);
      } else {
        stringId = R.string.app_initialize_timeout_unknown;
        analyticsManager.sendGAEvent(getContext(), R.string.ga_app_init_timeout, ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
      }
    }
    return stringId;
  }
}
