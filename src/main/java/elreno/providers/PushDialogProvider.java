/*
 * Asks the user whether to receive push notifications, but only when the Play services check
 * passes and settings show neither an earlier answer nor an opt-out. Declining or cancelling the
 * dialog opts out. Accepting shows progress and opts in; a failed call or a non-success response
 * opens a retry dialog. Its Yes repeats the opt-in with the same callback, and its No hides
 * progress, shows an error and opts out.
 */
package elreno.providers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.sportinginnovations.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import elreno.manager.NewPushManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.setting.ElrenoSettings;

public class PushDialogProvider {

    /**
     * Shows a dialog requesting the user to opt in for push notifications.
     *
     * @param activity - Activity opting/out of push notifications
     */
    public static void showPushDialogIfNotOptedOut(final ModuleActivity activity) {

        // When checkPlayServices returns false, no dialog is shown.
        if (activity.checkPlayServices()) {
            final NewPushManager pushManager = NewPushManager.getInstance(activity);
            ElrenoSettings settings = ElrenoSettings.INSTANCE;
            // Both settings must be false for the dialog to appear.
            if (!settings.hasAnsweredPushSettings(activity) && !settings.hasOptedOutPush(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.push_opt_in_dialog_message);
                builder.setTitle(R.string.push_opt_in_dialog_title);

                builder.setNegativeButton(R.string.push_opt_out_action,
                        (dialog, which) -> pushManager.optOut(activity, new ElrenoEmptyRetrofitCallback()));

                builder.setPositiveButton(R.string.push_opt_in_action,
                        (dialog, which) -> {

                            // The progress shown here is hidden on a successful response or when
                            // No is chosen in the retry dialog.
                            activity.showProgress();
                            final AlertDialog.Builder failedOptInBuilder = new AlertDialog.Builder(activity);
                            failedOptInBuilder.setMessage(R.string.push_initial_opt_in_failed_dialog_message);
                            failedOptInBuilder.setTitle(R.string.push_initial_opt_in_failed_dialog_title);
                            // The retry dialog is built once per press of the accept button, and
                            // the callback shows this same instance on every failure.
                            final AlertDialog failedOptInDialog = failedOptInBuilder.create();
                            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                                // Any HTTP response lands here; an error status is handed on to
                                // onFailure.
                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (!response.isSuccessful()) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    // Reached only for a successful response.
                                    activity.hideProgress();
                                    ElrenoLogger.showSuccess(activity, R.string.profile_update_success);
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    // The retry dialog appears only while the activity is at least
                                    // STARTED; otherwise the failure is not shown.
                                    if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        ElrenoLogger.showDebugMessage(activity, t);
                                        failedOptInDialog.show();
                                    }
                                }
                            };

                            // Yes reuses the same callback, so another failure opens this dialog
                            // again.
                            failedOptInDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    activity.getString(R.string.dialog_positive_yes),
                                    (retryDialog, retryWhich) -> pushManager.optIn(activity, callback));

                            failedOptInDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                    activity.getString(R.string.dialog_negative_no),
                                    (declineDialog, declineWhich) -> {
                                        activity.hideProgress();
                                        ElrenoLogger.showPrettyError(activity, R.string.push_initial_opt_in_failed);
                                        // The opt-out shares the opt-in callback: a failure here
                                        // reopens the retry dialog, and success shows the profile
                                        // update message.
                                        pushManager.optOut(activity, callback);
                                    });

                            // First opt-in attempt.
                            pushManager.optIn(activity, callback);
                        });

                // Dismissing the dialog without choosing a button also opts out.
                builder.setOnCancelListener(dialog ->
                        pushManager.optOut(activity, new ElrenoEmptyRetrofitCallback()));

                builder.create().show();
            }

        }
    }


}
