package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.CheckIn;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Fan360 calls that check a customer in at an event.
 */
public interface RetrofitCheckinService {

    /** POST customers/{customerId}/checkins: checks the customer in at the event that the body names. */
    @POST("customers/{customerId}/checkins")
    Call<CheckIn.CheckInResponse> createFanCheckin(@Path("customerId") String customerId, @Body CheckIn checkIn);
}
