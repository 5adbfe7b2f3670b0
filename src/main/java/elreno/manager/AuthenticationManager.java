package elreno.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * Signs the fan in and out of Fan360. A session is the fan's token and fan id, kept in
 * ElrenoSettings; every request carries the token while it is there.
 */
public final class AuthenticationManager {

    private static final AuthenticationManager sInstance = new AuthenticationManager();

    /**
     * Told how a sign-in ended.
     */
    public interface AuthenticationCallback {
        /**
         * The username or password was refused.
         *
         * @param error the ElrenoError of the refusal
         */
        void onUnauthorizedError(Throwable error);

        /**
         * The sign-in failed for another reason, such as no network.
         *
         * @param error the cause
         */
        void onAuthenticationError(Throwable error);

        /**
         * The credentials were accepted.
         */
        void onAuthenticated();
    }

    /**
     * Told how a password reset request ended.
     */
    public interface ResetPasswordCallback {
        /**
         * The request was handled: sent, or refused for an address that Fan360 does not know.
         *
         * @param success   whether the reset email was sent
         * @param throwable the refusal when it was not, else null
         */
        void onPasswordReset(boolean success, @Nullable Throwable throwable);

        /**
         * The request could not be made or failed otherwise.
         *
         * @param error the cause
         */
        void onPasswordResetError(@NonNull Throwable error);
    }

    /**
     * Told how a password change ended.
     */
    public interface ChangePasswordCallback {
        /**
         * @param remainLoggedIn whether the fan is still signed in on this device
         */
        void onPasswordChanged(boolean remainLoggedIn);

        /**
         * The change failed for another reason than a wrong current password.
         */
        void onPasswordChangedError();

        /**
         * The current password was wrong.
         */
        void onPasswordInvalid();
    }

    private AuthenticationManager() {
    }

    /**
     * @return the app's authentication manager
     */
    public static AuthenticationManager getInstance() {
        return sInstance;
    }

    /**
     * @param context a context of the app
     * @return whether a fan is signed in
     */
    public boolean isAuthenticated(Context context) {
        return !TextUtils.isEmpty(ElrenoSettings.INSTANCE.getActiveFanAuthToken(context));
    }

    /**
     * @param context a context of the app
     * @return the signed-in fan's id, or "" when nobody is signed in
     */
    public String getAuthenticatedCustomerId(Context context) {
        return ElrenoSettings.INSTANCE.getActiveFanId(context);
    }

    /**
     * Signs in with a username and password. With startSession, the new session's token and fan
     * id are stored and the fan's account is loaded before the callback hears of the success;
     * without it, the credentials are only checked, as when a signed-in fan confirms the password.
     *
     * @param context      a context of the app
     * @param request      the username and password
     * @param callback     told how it ended
     * @param startSession whether to sign in on this device
     */
    public void authenticateAccount(Context context, AuthenticationRequest request,
                                    AuthenticationCallback callback, boolean startSession) {
        Call<Account> call = getAccountService(context).authenticate(request);
        if (startSession) {
            startSession(context, call, callback);
        } else {
            call.enqueue(ElrenoCallback.of(Account.class)
                    .onSuccess((call1, response) -> callback.onAuthenticated())
                    .onFailure((call1, error) -> onAuthenticationFailed(error, callback)));
        }
    }

    /**
     * Creates a Fan360 account with an email address as its username and the given password,
     * then signs in with it.
     *
     * @param context  a context of the app
     * @param request  the email address and password
     * @param callback told how it ended; a refused address, such as one already taken, reaches
     *                 onUnauthorizedError
     */
    public void createAccount(Context context, AuthenticationRequest request, AuthenticationCallback callback) {
        startSession(context, getAccountService(context).createAccount(request), callback);
    }

    /**
     * Signs the fan out on this device: the session and the cached account are dropped, and the
     * app starts again from its launcher screen.
     *
     * @param context a context of the app
     */
    public void unauthenticate(Context context) {
        ElrenoSettings.INSTANCE.clear(context);
        AccountManager.getInstance().clearAccount();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks Fan360 to email a password reset link to the address.
     *
     * @param context  a context of the app
     * @param email    the account's email address
     * @param callback told how it ended
     */
    public void createPasswordResetRequest(Context context, String email, ResetPasswordCallback callback) {
        Username username = new Username();
        username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
        username.userName = email;
        getAccountService(context).createPasswordResetRequest(username)
                .enqueue(ElrenoCallback.of(ResponseBody.class)
                        .onSuccess((call, response) -> callback.onPasswordReset(true, null))
                        .onFailure((call, error) -> {
                            if (isCode(error, HttpURLConnection.HTTP_NOT_FOUND)) {
                                callback.onPasswordReset(false, error);
                            } else {
                                callback.onPasswordResetError(error);
                            }
                        }));
    }

    /**
     * Changes the password of the account.
     *
     * @param context     a context of the app
     * @param accountId   the account's id
     * @param oldPassword the current password
     * @param newPassword the new password
     * @param callback    told how it ended
     */
    public void changePassword(Context context, String accountId, String oldPassword, String newPassword,
                               ChangePasswordCallback callback) {
        Map<String, String> change = new HashMap<>();
        change.put("secret", oldPassword);
        change.put("newSecret", newPassword);
        getAccountService(context).changePassword(accountId, change)
                .enqueue(ElrenoCallback.of(ResponseBody.class)
                        .onSuccess((call, response) -> callback.onPasswordChanged(isAuthenticated(context)))
                        .onFailure((call, error) -> {
                            if (isCode(error, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                                callback.onPasswordInvalid();
                            } else {
                                callback.onPasswordChangedError();
                            }
                        }));
    }

    /**
     * Stores the token and fan id of a sign-in's response, then loads the fan's account.
     */
    private void startSession(Context context, Call<Account> call, AuthenticationCallback callback) {
        call.enqueue(ElrenoCallback.of(Account.class)
                .onSuccess((call1, response) -> {
                    ElrenoSettings.INSTANCE.setActiveFanAuthToken(context, response.headers().get(RetrofitFan360ServiceProvider.FAN_TOKEN_HEADER));
                    ElrenoSettings.INSTANCE.setActiveFanId(context, response.body().id);
                    AccountManager.getInstance().loadAccount(context, ElrenoCallback.of(Account.class)
                            .onSuccess((call2, accountResponse) -> callback.onAuthenticated())
                            .onFailure((call2, error) -> callback.onAuthenticationError(error)));
                })
                .onFailure((call1, error) -> onAuthenticationFailed(error, callback)));
    }

    private static void onAuthenticationFailed(Throwable error, AuthenticationCallback callback) {
        if (isCode(error, HttpURLConnection.HTTP_UNAUTHORIZED) || isCode(error, HttpURLConnection.HTTP_CONFLICT)) {
            callback.onUnauthorizedError(error);
        } else {
            callback.onAuthenticationError(error);
        }
    }

    private static boolean isCode(Throwable error, int code) {
        return error instanceof ElrenoError && ((ElrenoError) error).getCode() == code;
    }

    private static RetrofitAccountService getAccountService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitAccountService.class);
    }
}
