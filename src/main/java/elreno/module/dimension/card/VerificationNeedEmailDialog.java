/*
 * Asks a fan with no email on file to type one, checks it locally, and saves it as their preferred
 * personal email through AccountManager. The entered text is read from a plain EditText when the
 * positive button is tapped. An invalid address stops there with an error and no request. A valid
 * one registers this fragment as a profile-update listener and starts the update. The two listener
 * callbacks finish the flow: success shows a message and cancels the dialog, failure hides
 * progress and shows the error.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;

import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class VerificationNeedEmailDialog extends BaseElrenoDialogFragment implements OnProfileUpdatedListener
{
    public VerificationNeedEmailDialog()
    {
    }

    public static VerificationNeedEmailDialog newInstance()
    {
        return new VerificationNeedEmailDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final EditText input = new EditText(getActivity());
        // Email filters plus the email keyboard variant restrict what can be typed.
        input.setFilters(Filters.getEmailFilters());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Single line keeps the address on one row and stops Enter from adding a line break.
        input.setSingleLine();
        builder.setView(input);

        builder.setTitle(R.string.user_verification_dialog_title);

        final String teamName = ResourceUtil.getBrandedStringByName(getContext(), "team_app_string");
        builder.setMessage(getString(R.string.user_needs_email_dialog, teamName));

        builder.setPositiveButton(R.string.user_add_email_positive, null);

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) ->
        {
        });

        final AlertDialog dialog = builder.create();
        // The positive button is wired up on show so the dialog stays open until the update succeeds
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {

                // Progress is shown before validation, so the invalid branch must hide it again
                // straight away.
                showProgress();

                final String email = input.getText().toString();
                // A rejected address makes no request and adds no listener, so nothing needs to be
                // removed afterwards.
                if (!ProfileValidater.isValidEmail(email))
                {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getActivity(), R.string.sign_in_email_invalid_email_format);
                }
                else
                {
                    // The new email is typed personal and marked preferred, so it becomes the
                    // address used elsewhere through getPreferredEmail.
                    final Email e = new Email();
                    e.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                    e.preferred = true;
                    e.email = email;

                    final AccountManager accountManager = AccountManager.getInstance();
                    // Registered before the update starts so this fragment receives the result
                    // callback. It is removed again once the update has succeeded or failed.
                    accountManager.addListener(this);
                    // The result arrives through onProfileUpdateSucceeded or onProfileUpdateFailed
                    // below rather than through a return value.
                    accountManager.updateEmail(view.getContext(), e);
                }
            });
        });

        return dialog;
    }

    @Override
    public void onProfileUpdateSucceeded(final Account account)
    {
        // The success message is shown before the dialog is cancelled, while getActivity is still
        // available to it.
        ElrenoLogger.showSuccess(getActivity(), R.string.user_add_email_success);
        cancel();
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void onProfileUpdateFailed(final ProfileUpdateType type, final Throwable t)
    {
        // The dialog stays open so the user can correct the address and retry, which listens again.
        AccountManager.getInstance().removeListener(this);
        // Progress started on the tap is hidden here, because the invalid-input branch is the only
        // other place that hides it.
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), t);
    }
}
