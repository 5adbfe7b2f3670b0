/*
 * Builds one row per network found on the cached account in AccountManager, and rebuilds the rows
 * on every resume. Tapping a row opens a remove dialog tagged by network. The dialog calls back
 * through onConnectionRemoved, which asks AccountManager to remove the connection and rebuilds the
 * rows when that succeeds. Dialogs restored by the fragment manager get their listener again in
 * onAttachFragment.
 */
package elreno.module.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import elreno.manager.AccountManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.ProfileConnectionChangeDialogFragment;

/**
 * Lists the social networks connected to the signed-in fan's account; tapping one offers to remove
 * it, and a removal is saved in Fan360.
 */
public class ConnectedAccountsActivity extends ElrenoActivity
        implements ProfileConnectionChangeDialogFragment.OnConnectionRemovedListener {

    @Override
    public int getContentResourceID() {
        return R.layout.connected_accounts_activity;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // A remove dialog restored with the screen, as after a rotation, reports here again.
        if (fragment instanceof ProfileConnectionChangeDialogFragment) {
            ((ProfileConnectionChangeDialogFragment) fragment).setOnConnectionRemovedListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up connections added or removed while another screen was
        // in front.
        updateViews();
    }

    /**
     * Shows a row for each network that the account is connected through.
     */
    private void updateViews() {
        ViewGroup list = findViewById(R.id.connectionsList);
        // Old rows are cleared first; without this, each rebuild would append a second copy of
        // every row.
        list.removeAllViews();
        Account account = AccountManager.getInstance().getAccount();
        // Rows follow the enum's declaration order. With no signed-in account, no connection is
        // found, no row is added and the empty view is shown.
        for (AccountConnectionTokenProviderTypeCode type : AccountConnectionTokenProviderTypeCode.values()) {
            AccountConnection connection = account == null ? null : account.getConnectionByType(type);
            if (connection != null) {
                // The row is inflated with attachToRoot false so the list's layout params apply,
                // and it is added explicitly below.
                View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, list, false);
                ((TextView) row.findViewById(android.R.id.text1)).setText(nameOf(type));
                ((TextView) row.findViewById(android.R.id.text2)).setText(connection.sourceUserName);
                row.setOnClickListener(view -> showRemoveDialog(type));
                list.addView(row);
            }
        }
        // The child count after the loop is the number of connected networks; zero shows the
        // empty-state view.
        findViewById(R.id.connectionsEmpty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showRemoveDialog(AccountConnectionTokenProviderTypeCode type) {
        ProfileConnectionChangeDialogFragment dialog = ProfileConnectionChangeDialogFragment.newInstance(type,
                R.string.profile_connection_remove_title, nameOf(type));
        // A dialog created here gets its listener directly; onAttachFragment only covers dialogs
        // restored with the screen.
        dialog.setOnConnectionRemovedListener(this);
        // The per-network tag lets the fragment manager tell the remove dialogs of different
        // networks apart.
        dialog.show(getSupportFragmentManager(), tagOf(type));
    }

    @Override
    public void onConnectionRemoved(AccountConnection connection) {
        showProgress();
        // Both callbacks hide the spinner. Only the success callback rebuilds the rows, from the
        // account as AccountManager now holds it.
        AccountManager.getInstance().removeConnection(this, connection, () -> {
            hideProgress();
            ElrenoLogger.showSuccess(this, R.string.profile_update_success);
            updateViews();
            return true;
        }, () -> {
            hideProgress();
            ElrenoLogger.showOopsError(this);
            return true;
        });
    }

    /**
     * Any type other than FACEBOOK or GOOGLE falls to the default branch and gets the Twitter
     * name.
     */
    private static int nameOf(AccountConnectionTokenProviderTypeCode type) {
        switch (type) {
            case FACEBOOK:
                return R.string.profile_connection_facebook;
            case GOOGLE:
                return R.string.profile_connection_google;
            default:
                return R.string.profile_connection_twitter;
        }
    }

    /**
     * The same mapping as nameOf: any type other than FACEBOOK or GOOGLE gets the Twitter tag.
     */
    private static String tagOf(AccountConnectionTokenProviderTypeCode type) {
        switch (type) {
            case FACEBOOK:
                return ProfileConnectionChangeDialogFragment.FACEBOOK_TAG;
            case GOOGLE:
                return ProfileConnectionChangeDialogFragment.GOOGLE_TAG;
            default:
                return ProfileConnectionChangeDialogFragment.TWITTER_TAG;
        }
    }
}
