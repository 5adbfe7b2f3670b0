package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.alerts.Notification;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;
import com.sportinginnovations.elreno.fan360.push.DeviceInfo;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fan360 calls about a customer's account: sign-in, the account and its changes, notifications,
 * e-mail verification and push pings.
 */
public interface RetrofitAccountService {

    /** GET customers/{customerId}/notifications?nextToken=: the customer's notifications, newest first. */
    @GET("customers/{customerId}/notifications")
    Call<List<Notification>> getCustomerNotifications(@Path("customerId") String customerId,
                                                      @Query("nextToken") String nextToken);

    /** PUT customers/{customerId}/notifications/{notificationId}/status: sets a notification's status, such as READ. */
    @PUT("customers/{customerId}/notifications/{notificationId}/status")
    Call<ResponseBody> putNotificationUpdate(@Path("customerId") String customerId,
                                             @Path("notificationId") String notificationId,
                                             @Body ReferenceTerm<CustomerCommunicationStatusTypeCode> status);

    /** POST customers/{customerId}/verification: sends the verification e-mail again. */
    @POST("customers/{customerId}/verification")
    Call<ResponseBody> resendVerificationEmail(@Path("customerId") String customerId);

    /** POST push/{pushId}/pong: answers a silent push with the device's details. */
    @POST("push/{pushId}/pong")
    Call<ResponseBody> postServerPingPong(@Path("pushId") String pushId, @Body DeviceInfo deviceInfo);

    /** POST sessions: signs in with a username and password; answers the customer's account, with the new session's token in the X-Fan360-Fan-Token header. */
    @POST("sessions")
    Call<Account> authenticate(@Body AuthenticationRequest request);

    /** POST customers: creates an account whose username is the e-mail address given, and signs it in as POST sessions does. */
    @POST("customers")
    Call<Account> createAccount(@Body AuthenticationRequest request);

    /** GET customers/{customerId}: the customer's account. */
    @GET("customers/{customerId}")
    Call<Account> getAccount(@Path("customerId") String customerId);

    /** PUT customers/{customerId}: saves the account's names, gender and opt-ins; answers the account as saved. */
    @PUT("customers/{customerId}")
    Call<Account> updateAccount(@Path("customerId") String customerId, @Body Account account);

    /** POST customers/{customerId}/emails: adds the e-mail, or replaces the one with its id; answers the account as saved. */
    @POST("customers/{customerId}/emails")
    Call<Account> saveEmail(@Path("customerId") String customerId, @Body Email email);

    /** POST customers/{customerId}/addresses: adds the address, or replaces the one with its id; answers the account as saved. */
    @POST("customers/{customerId}/addresses")
    Call<Account> saveAddress(@Path("customerId") String customerId, @Body Address address);

    /** POST customers/{customerId}/phones: adds the phone, or replaces the one with its id; answers the account as saved. */
    @POST("customers/{customerId}/phones")
    Call<Account> savePhone(@Path("customerId") String customerId, @Body Phone phone);

    /** DELETE customers/{customerId}/phones/{phoneId}: removes the phone; answers the account as saved. */
    @DELETE("customers/{customerId}/phones/{phoneId}")
    Call<Account> deletePhone(@Path("customerId") String customerId, @Path("phoneId") String phoneId);

    /** DELETE customers/{customerId}/connections/{type}: removes the connection through that social network; answers the account as saved. */
    @DELETE("customers/{customerId}/connections/{type}")
    Call<Account> deleteConnection(@Path("customerId") String customerId, @Path("type") String type);

    /** POST customers/{customerId}/usernames: adds a username to the login; 409 when another account has it; answers the account as saved. */
    @POST("customers/{customerId}/usernames")
    Call<Account> addUsername(@Path("customerId") String customerId, @Body Username username);

    /** PUT customers/{customerId}/password: body {"secret": current, "newSecret": new}; 401 when the current password is wrong. */
    @PUT("customers/{customerId}/password")
    Call<ResponseBody> changePassword(@Path("customerId") String customerId, @Body Map<String, String> change);

    /** POST passwordresets: e-mails a password reset link to the username given; 404 when no account has it. */
    @POST("passwordresets")
    Call<ResponseBody> createPasswordResetRequest(@Body Username username);
}
