package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import elreno.manager.AccountManager;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

/**
 * Reusable Dialog widget for removing a Social Network connection
 */
public class ProfileConnectionChangeDialogFragment extends BaseElrenoDialogFragment {
    public static final String FACEBOOK_TAG = "facebook";
    public static final String GOOGLE_TAG = "google";
    public static final String TWITTER_TAG = "twitter";
    private static final String TYPE_KEY = "type";
    private static final String TITLE_KEY = "dialogTitle";
    private static final String NAME_KEY = "connectionTypeName";

    /**
     * Both ints hold string resource ids, one for the title and one for the network name. Only
     * newInstance gives them, in the arguments, which a recreated dialog reads again.
     */
    private int mConnectionTypeName;
    private int mDialogTitle;
    private OnConnectionRemovedListener mListener;
    private AccountConnectionTokenProviderTypeCode mType;

    /**
     * Creates a new Fragment with the given resources
     *
     * @param type                   AccountConnectionTokenProviderTypeCode to switch on
     * @param dialogTitle            String resource id for the title
     * @param connectionTypeNameResId String resource id for the social network name
     * @return instance of the DialogFragment
     */
    public static ProfileConnectionChangeDialogFragment newInstance(
            AccountConnectionTokenProviderTypeCode type, int dialogTitle, int connectionTypeNameResId) {
        ProfileConnectionChangeDialogFragment dialog = new ProfileConnectionChangeDialogFragment();
        dialog.setAccountConnectionType(type);
        dialog.setDialogTitle(dialogTitle);
        dialog.setConnectionTypeName(connectionTypeNameResId);
        Bundle arguments = new Bundle();
        arguments.putSerializable(TYPE_KEY, type);
        arguments.putInt(TITLE_KEY, dialogTitle);
        arguments.putInt(NAME_KEY, connectionTypeNameResId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void parseArguments() {
        setAccountConnectionType((AccountConnectionTokenProviderTypeCode) requireArguments().getSerializable(TYPE_KEY));
        setDialogTitle(requireArguments().getInt(TITLE_KEY));
        setConnectionTypeName(requireArguments().getInt(NAME_KEY));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The account and connection are read once, when the dialog is built. The click handler
        // acts on this same connection object.
        final Account account = AccountManager.getInstance().getAccount();
        final AccountConnection accountConnection = account.getConnectionByType(mType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mDialogTitle);
        // The format takes two arguments in this order: the resolved network name, then the
        // connection's sourceUserName.
        builder.setMessage(getString(R.string.profile_connection_dialog_message,
                getString(mConnectionTypeName), accountConnection.sourceUserName));
        builder.setNegativeButton(R.string.profile_action_cancel, null);
        builder.setPositiveButton(R.string.profile_action_remove, (dialog, which) -> {
            // Only remove if we're not leaving them with 0 connections
            if (account.user == null && account.connections.size() == 1) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.profile_social_cannot_remove);
                return;
            }

            // Removal is left to the listener. Without one, the button only closes the dialog.
            if (mListener != null) {
                mListener.onConnectionRemoved(accountConnection);
            }
        });
        return builder.create();
    }

    public void setOnConnectionRemovedListener(OnConnectionRemovedListener listener) {
        mListener = listener;
    }

    private void setConnectionTypeName(int connectionType) {
        mConnectionTypeName = connectionType;
    }

    private void setDialogTitle(int dialogTitle) {
        mDialogTitle = dialogTitle;
    }

    private void setAccountConnectionType(AccountConnectionTokenProviderTypeCode type) {
        mType = type;
    }

    public interface OnConnectionRemovedListener {
        void onConnectionRemoved(AccountConnection connection);
    }
}
