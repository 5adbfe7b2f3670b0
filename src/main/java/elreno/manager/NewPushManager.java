package elreno.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * Registers this device with Fan360 for push notifications and keeps its topic subscriptions.
 * The device is known to Fan360 by the push registration id in ElrenoSettings. This build has no
 * push messaging client to issue that id, so the app's start (StartupActivity), or else the first
 * use, makes a random one for the install.
 * The fan's opt-in or opt-out is stored in ElrenoSettings once Fan360 has accepted it.
 */
public final class NewPushManager {

    private static NewPushManager sInstance;

    private final String mRegistrationId;

    private NewPushManager(Context context) {
        if (TextUtils.isEmpty(ElrenoSettings.INSTANCE.getPushRegistrationId(context))) {
            ElrenoSettings.INSTANCE.setPushRegistrationId(context, UUID.randomUUID().toString());
        }
        mRegistrationId = ElrenoSettings.INSTANCE.getPushRegistrationId(context);
    }

    /**
     * @param context a context of the app
     * @return the app's push manager
     */
    public static synchronized NewPushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NewPushManager(context);
        }
        return sInstance;
    }

    /**
     * Registers the device for pushes; Fan360 subscribes a new device to the default topics.
     *
     * @param context  a context of the app
     * @param callback told of Fan360's response
     */
    public void optIn(Context context, Callback<ResponseBody> callback) {
        enqueue(context, getService(context).registerDevice(mRegistrationId), false, callback);
    }

    /**
     * Unregisters the device, so that it gets no pushes.
     *
     * @param context  a context of the app
     * @param callback told of Fan360's response
     */
    public void optOut(Context context, Callback<ResponseBody> callback) {
        enqueue(context, getService(context).unregisterDevice(mRegistrationId), true, callback);
    }

    /**
     * Subscribes the device to the topics chosen that it is not subscribed to, and unsubscribes
     * it from those it is subscribed to that are no longer chosen. Topics of other organizations
     * than the ones in the lists stay as they are.
     *
     * @param context  a context of the app
     * @param current  the topics the device is subscribed to, or null for none
     * @param chosen   the topics now chosen
     * @param callback told of Fan360's response
     */
    public void updatePushSubscriptions(Context context, List<Subscription> current, List<Subscription> chosen,
                                        Callback<ResponseBody> callback) {
        List<Subscription> subscribe = new ArrayList<>(chosen);
        List<Subscription> unsubscribe = new ArrayList<>();
        if (current != null) {
            subscribe.removeAll(current);
            unsubscribe.addAll(current);
            unsubscribe.removeAll(chosen);
        }
        Map<String, List<Subscription>> changes = new HashMap<>();
        changes.put("subscribe", subscribe);
        changes.put("unsubscribe", unsubscribe);
        getService(context).updateSubscribedTopics(mRegistrationId, changes).enqueue(callback);
    }

    /**
     * Makes the call and, once Fan360 has accepted it, stores the fan's answer.
     */
    private void enqueue(Context context, Call<ResponseBody> call, boolean optedOut, Callback<ResponseBody> callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ElrenoSettings.INSTANCE.setOptedOutPush(context, optedOut);
                    ElrenoSettings.INSTANCE.setAnsweredPushSettings(context);
                    ElrenoSettings.INSTANCE.updatePushRegistrationVersion(context);
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    private static RetrofitPushService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitPushService.class);
    }
}
