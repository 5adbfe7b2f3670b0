package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.push.Message;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Fan360 calls about push notifications: topics, subscriptions and message content.
 */
public interface RetrofitPushService {

    /** GET organizations/{mnemonic}/push/topics: the topics that a device can subscribe to. */
    @GET("organizations/{mnemonic}/push/topics")
    Call<List<Subscription>> getAvailablePushTopics(@Path("mnemonic") String mnemonic);

    /** GET organizations/{mnemonic}/push/devices/{registrationId}/topics: the topics that the device is subscribed to. */
    @GET("organizations/{mnemonic}/push/devices/{registrationId}/topics")
    Call<List<Subscription>> getSubscribedTopics(@Path("mnemonic") String mnemonic,
                                                 @Path("registrationId") String registrationId);

    /** GET {url}: the message that a push notification links to, at the full URL that it gives. */
    @GET
    Call<Message> getPushMessageFromUrl(@Url String url);

    /** POST push/devices/{registrationId}: registers the device for pushes; a new device is subscribed to the default topics. */
    @POST("push/devices/{registrationId}")
    Call<ResponseBody> registerDevice(@Path("registrationId") String registrationId);

    /** DELETE push/devices/{registrationId}: unregisters the device and its subscriptions. */
    @DELETE("push/devices/{registrationId}")
    Call<ResponseBody> unregisterDevice(@Path("registrationId") String registrationId);

    /** PATCH push/devices/{registrationId}/topics: body {"subscribe": [topics], "unsubscribe": [topics]}; other topics stay. */
    @PATCH("push/devices/{registrationId}/topics")
    Call<ResponseBody> updateSubscribedTopics(@Path("registrationId") String registrationId,
                                              @Body Map<String, List<Subscription>> changes);
}
