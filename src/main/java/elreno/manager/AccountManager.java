package elreno.manager;

import android.content.Context;
import android.util.Log;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.module.geofence.GeofenceHelper;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Holds the signed-in fan's Account and saves changes to it in Fan360. Every save answers with
 * the account as saved, which replaces the one held here. Changes to the account as a whole and
 * to its email are reported to the listeners; the others to the callables that the caller hands
 * in.
 */
public final class AccountManager {

    private static final String TAG = "AccountManager";

    private static final AccountManager sInstance = new AccountManager();

    private final List<OnProfileUpdatedListener> mListeners = new CopyOnWriteArrayList<>();

    private Account mAccount;

    private AccountManager() {
    }

    /**
     * @return the app's account manager
     */
    public static AccountManager getInstance() {
        return sInstance;
    }

    /**
     * @return the signed-in fan's account, or null while none is loaded
     */
    public Account getAccount() {
        return mAccount;
    }

    /**
     * @param listener told of the results of updateAccount and updateEmail; added once
     */
    public void addListener(OnProfileUpdatedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * @param listener the listener to tell no more
     */
    public void removeListener(OnProfileUpdatedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Loads the signed-in fan's account from Fan360 and holds it.
     *
     * @param context  a context of the app
     * @param callback told of the result once the account is held
     */
    public void loadAccount(Context context, Callback<Account> callback) {
        getService(context).getAccount(getFanId(context)).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                if (response.isSuccessful()) {
                    mAccount = response.body();
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Drops the account held, as when the fan signs out.
     */
    public void clearAccount() {
        mAccount = null;
    }

    /**
     * Saves the account as a whole: names, gender and opt-ins. The listeners are told of the
     * result. The venue's zones are registered while the auto check-in opt-in is on, and removed
     * otherwise.
     *
     * @param context a context of the app
     * @param account the account with its changes
     */
    public void updateAccount(Context context, Account account) {
        saveAndNotify(getService(context).updateAccount(getFanId(context), account), ProfileUpdateType.ACCOUNT);
        if (account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)
                && account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean()) {
            GeofenceHelper.requestGeofenceUpdate(context);
        } else {
            GeofenceHelper.removeGeofences(context);
        }
    }

    /**
     * Adds the email to the account, or replaces the one with its id. The listeners are told of
     * the result.
     *
     * @param context a context of the app
     * @param email   the email
     */
    public void updateEmail(Context context, Email email) {
        saveAndNotify(getService(context).saveEmail(getFanId(context), email), ProfileUpdateType.EMAIL);
    }

    /**
     * Adds the address to the account, or replaces the one with its id.
     *
     * @param context   a context of the app
     * @param address   the address
     * @param onSuccess called once the account as saved is held
     * @param onFailure called when the save fails
     */
    public void updateAddress(Context context, Address address, Callable<Boolean> onSuccess,
                              Callable<Boolean> onFailure) {
        saveAndCall(getService(context).saveAddress(getFanId(context), address), onSuccess, onFailure);
    }

    /**
     * Adds the phone to the account, or replaces the one with its id.
     *
     * @param context   a context of the app
     * @param phone     the phone
     * @param onSuccess called once the account as saved is held
     * @param onFailure called when the save fails
     */
    public void updatePhone(Context context, Phone phone, Callable<Boolean> onSuccess, Callable<Boolean> onFailure) {
        saveAndCall(getService(context).savePhone(getFanId(context), phone), onSuccess, onFailure);
    }

    /**
     * Removes the phone from the account.
     *
     * @param context   a context of the app
     * @param phone     the phone, as saved
     * @param onSuccess called once the account as saved is held
     * @param onFailure called when the removal fails
     */
    public void removePhone(Context context, Phone phone, Callable<Boolean> onSuccess, Callable<Boolean> onFailure) {
        saveAndCall(getService(context).deletePhone(getFanId(context), phone.id), onSuccess, onFailure);
    }

    /**
     * Adds a username to the account's Fan360 login, such as a new email address to sign in with.
     *
     * @param context   a context of the app
     * @param username  the username
     * @param onSuccess called once the account as saved is held
     * @param onFailure called when Fan360 refuses it, as for a username that another account has
     */
    public void addUsernameToAccount(Context context, Username username, Callable<Boolean> onSuccess,
                                     Callable<Boolean> onFailure) {
        saveAndCall(getService(context).addUsername(getFanId(context), username), onSuccess, onFailure);
    }

    /**
     * Removes a social network connection from the account.
     *
     * @param context    a context of the app
     * @param connection the connection, as saved
     * @param onSuccess  called once the account as saved is held
     * @param onFailure  called when the removal fails
     */
    public void removeConnection(Context context, AccountConnection connection, Callable<Boolean> onSuccess,
                                 Callable<Boolean> onFailure) {
        saveAndCall(getService(context).deleteConnection(getFanId(context), connection.type.key.name()),
                onSuccess, onFailure);
    }

    private void saveAndNotify(Call<Account> call, ProfileUpdateType type) {
        call.enqueue(ElrenoCallback.of(Account.class)
                .onSuccess((call1, response) -> {
                    mAccount = response.body();
                    for (OnProfileUpdatedListener listener : mListeners) {
                        listener.onProfileUpdateSucceeded(mAccount.clone());
                    }
                })
                .onFailure((call1, error) -> {
                    for (OnProfileUpdatedListener listener : mListeners) {
                        listener.onProfileUpdateFailed(type, error);
                    }
                }));
    }

    private void saveAndCall(Call<Account> call, Callable<Boolean> onSuccess, Callable<Boolean> onFailure) {
        call.enqueue(ElrenoCallback.of(Account.class)
                .onSuccess((call1, response) -> {
                    mAccount = response.body();
                    call(onSuccess);
                })
                .onFailure((call1, error) -> {
                    Log.w(TAG, "Account change failed", error);
                    call(onFailure);
                }));
    }

    private static void call(Callable<Boolean> callable) {
        try {
            callable.call();
        } catch (Exception e) {
            Log.e(TAG, "Account callback failed", e);
        }
    }

    private static String getFanId(Context context) {
        return AuthenticationManager.getInstance().getAuthenticatedCustomerId(context);
    }

    private static RetrofitAccountService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitAccountService.class);
    }
}
