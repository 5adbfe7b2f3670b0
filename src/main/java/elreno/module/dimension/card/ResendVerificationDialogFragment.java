/*
 * Shows a dialog that reminds the signed-in fan to verify their preferred email address and, from
 * its resend button, asks the account service to send the verification email again. Each tap shows
 * progress, logs an analytics event and queues the request for the authenticated customer. Both
 * callbacks hide the progress. Only success shows a confirmation and cancels the dialog, while a
 * failure shows the error and leaves the dialog up for another try.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ResendVerificationDialogFragment extends BaseElrenoDialogFragment
{
    public ResendVerificationDialogFragment()
    {
    }

    public static ResendVerificationDialogFragment newInstance()
    {
        return new ResendVerificationDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.user_verification_dialog_title);

        // Needs an account with a preferred email already loaded, since both are dereferenced here
        // without null checks.
        final String email = AccountManager.getInstance().getAccount().getPreferredEmail().email;
        final String teamName = ResourceUtil.getBrandedStringByName(getContext(), "team_app_string");
        builder.setMessage(getString(R.string.user_verification_dialog, email, teamName));

        // No listener is given here, so the button exists but its real click handler is set in the
        // show listener below.
        builder.setPositiveButton(R.string.user_verification_dialog_resend, null);

        // The empty handler leaves closing to the dialog's default behaviour for this button.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) ->
        {
        });

        final AlertDialog dialog = builder.create();
        // The positive button is wired up on show so the dialog stays open until the request succeeds
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                // The service is looked up again on every tap, using the button's context.
                final RetrofitAccountService accountService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(view.getContext(), RetrofitAccountService.class);

                showProgress();

                // Logged on every tap before the request starts, so retries after a failure each
                // log again; the value is always 0.
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(
                        getContext(),
                        R.string.ga_resend_verification,
                        ElrenoGACategory.LOGIN,
                        0
                );

                // The request runs asynchronously, and the callbacks reach the fragment through
                // the outer instance to hide progress and show messages.
                accountService.resendVerificationEmail(AuthenticationManager.getInstance().getAuthenticatedCustomerId(getContext())).enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(getActivity())
                {
                    @Override
                    public void onFailure(final Call<ResponseBody> call, final Throwable t)
                    {
                        ResendVerificationDialogFragment.this.hideProgress();
                        ElrenoLogger.showGenericError(ResendVerificationDialogFragment.this.getActivity(), t);
                    }

                    @Override
                    protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        ResendVerificationDialogFragment.this.hideProgress();
                        ElrenoLogger.showSuccess(ResendVerificationDialogFragment.this.getActivity(), R.string.user_verification_resend_success);
                        // Only a successful resend closes the dialog; the failure path above
                        // leaves it open so the fan can tap resend again.
                        if (dialogInterface != null)
                        {
                            dialogInterface.cancel();
                        }
                    }
                });
            });
        });

        return dialog;
    }
}
