package elreno.module.profile;

import com.sportinginnovations.elreno.fan360.account.Account;

import elreno.manager.ProfileUpdateType;

/**
 * Told by AccountManager how a change to the signed-in fan's account ended.
 */
public interface OnProfileUpdatedListener {

    /**
     * @param account the account as saved
     */
    void onProfileUpdateSucceeded(Account account);

    /**
     * @param type  the kind of change that failed
     * @param error the cause
     */
    void onProfileUpdateFailed(ProfileUpdateType type, Throwable error);
}
