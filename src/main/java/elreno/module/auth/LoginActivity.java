/*
 * Drives both sign-in and sign-up from one screen. onCreate shows LoginFragment, whose callback
 * turns the action bar item on or off. Tapping that item calls login, which validates the input
 * and hands the request to AuthenticationManager with this activity as the callback. On success,
 * onAuthenticated either finishes or swaps in PartialAccountCreatedFragment. From then on, a
 * non-null mPartialAccountFragment switches the menu title, the action and the back key to the
 * email step. Saving that email registers this activity with AccountManager for one update result
 * and unregisters it on either outcome.
 */
package elreno.module.auth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;

import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.util.ProfileValidater;
import elreno.view.OnActionBarActionEnabledListener;

/**
 * Logs the fan in with an email address and password on LoginFragment, or signs a new account up
 * with them (see AuthActivity.IS_LOG_IN_KEY); the action bar's action sends them once both are
 * filled. An account without an email of its own, partly created, is then asked for one on
 * PartialAccountCreatedFragment, which the fan may skip. Then the sign-in finishes.
 */
public class LoginActivity extends AuthActivity implements OnActionBarActionEnabledListener,
        AuthenticationManager.AuthenticationCallback, OnProfileUpdatedListener {

    private LoginFragment mLoginFragment;
    private PartialAccountCreatedFragment mPartialAccountFragment;
    private MenuItem mAction;
    /**
     * Remembers the last reported state, so a menu created after the fragment reports still starts
     * with it; mAction stays null until onCreateOptionsMenu runs.
     */
    private boolean mActionEnabled;

    @Override
    public int getContentResourceID() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(isLogIn() ? R.string.sign_in_title : R.string.sign_up_title);
        mLoginFragment = new LoginFragment();
        mLoginFragment.setOnActionBarActionEnabledListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, mLoginFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title follows the step: the partial-account action once that fragment exists,
        // otherwise sign in or sign up. invalidateOptionsMenu in onAuthenticated rebuilds the item
        // so the new title shows.
        mAction = menu.add(Menu.NONE, R.id.authAction, Menu.NONE, mPartialAccountFragment != null
                ? R.string.sign_up_partial_account_action : isLogIn() ? R.string.sign_in_title : R.string.sign_up_title);
        mAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mAction.setEnabled(mActionEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.authAction) {
            // One item serves both steps; login picks which one from mPartialAccountFragment.
            login();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionBarActionEnabled(boolean enabled) {
        mActionEnabled = enabled;
        // A fragment can report before the menu exists; the stored flag is then applied in
        // onCreateOptionsMenu.
        if (mAction != null) {
            mAction.setEnabled(enabled);
        }
    }

    /**
     * Sends what the fan entered: the email that a partly created account lacks, else the login or
     * the sign-up. A malformed email address, or a new password that is too short, is refused here.
     */
    public void login() {
        // Once the email step is shown, the action only saves the email and never resubmits the
        // credentials.
        if (mPartialAccountFragment != null) {
            saveEmail(mPartialAccountFragment.getEmail());
            return;
        }
        AuthenticationRequest request = new AuthenticationRequest();
        // Only the user name is trimmed; the password is sent exactly as typed.
        request.username = mLoginFragment.getUserName().trim();
        request.secret = mLoginFragment.getPassword();
        // The user name must be an email address in both modes. The length check applies only to
        // sign-up, so logging in is not refused for a short password.
        if (!ProfileValidater.isValidEmail(request.username)) {
            ElrenoLogger.showPrettyError(this, R.string.sign_in_email_invalid_email_format);
        } else if (!isLogIn() && !ProfileValidater.isValidPasswordLength(request.secret)) {
            ElrenoLogger.showPrettyError(this,
                    getString(R.string.sign_up_password_too_short, ProfileValidater.MIN_PASSWORD_LENGTH));
        } else {
            // Progress is shown only after validation passes; each callback below hides it again.
            showProgress();
            if (isLogIn()) {
                AuthenticationManager.getInstance().authenticateAccount(this, request, this, true);
            } else {
                AuthenticationManager.getInstance().createAccount(this, request, this);
            }
        }
    }

    @Override
    public void onUnauthorizedError(Throwable error) {
        hideProgress();
        // Rejected credentials get a message naming the mode that failed.
        ElrenoLogger.showPrettyError(this, error, isLogIn() ? R.string.sign_in_failed : R.string.sign_up_failed);
    }

    @Override
    public void onAuthenticationError(Throwable error) {
        hideProgress();
        ElrenoLogger.showGenericError(this, error);
    }

    @Override
    public void onAuthenticated() {
        hideProgress();
        // An account without a preferred email keeps the fan on this screen for the email step
        // instead of finishing.
        if (AccountManager.getInstance().getAccount().hasPreferredEmail()) {
            finishAuthentication();
            return;
        }
        mPartialAccountFragment = new PartialAccountCreatedFragment();
        mPartialAccountFragment.setOnActionBarActionEnabledListener(this);
        // replace removes LoginFragment from view, but mLoginFragment is kept; login stops reading
        // it because the partial-account check comes first.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mPartialAccountFragment).commit();
        setTitle(R.string.sign_up_partial_account_title);
        // The action starts disabled until the new fragment reports a filled email through
        // onActionBarActionEnabled.
        onActionBarActionEnabled(false);
        invalidateOptionsMenu();
    }

    /**
     * Once signed in, going back from the email request skips it.
     */
    @Override
    public void onBackPressed() {
        if (mPartialAccountFragment != null) {
            finishAuthentication();
        } else {
            super.onBackPressed();
        }
    }

    private void saveEmail(String address) {
        Email email = new Email();
        email.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
        email.preferred = true;
        email.email = address;
        showProgress();
        // The listener is added just before the request, so its result reaches
        // onProfileUpdateSucceeded or onProfileUpdateFailed, and both of those remove it.
        AccountManager.getInstance().addListener(this);
        AccountManager.getInstance().updateEmail(this, email);
    }

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        // Removing first stops later profile updates from reaching a finished activity.
        AccountManager.getInstance().removeListener(this);
        hideProgress();
        finishAuthentication();
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        AccountManager.getInstance().removeListener(this);
        hideProgress();
        // The fan stays on the email step and can retry, or go back to skip it.
        ElrenoLogger.showPrettyError(this, error, R.string.sign_up_partial_account_failed);
    }
}
