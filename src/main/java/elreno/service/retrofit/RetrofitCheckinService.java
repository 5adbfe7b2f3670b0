package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.CheckIn;
import com.sportinginnovations.elreno.fan360.account.JournalEntry;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Fan360 calls that check a customer in at an event.
 */
public interface RetrofitCheckinService {

    /**
     * POST customers/{customerId}/checkins: checks the customer in at the event that the body names,
     * or, for an auto check-in without one, at the event on where the body's location lies.
     */
    @POST("customers/{customerId}/checkins")
    Call<CheckIn.CheckInResponse> createFanCheckin(@Path("customerId") String customerId, @Body CheckIn checkIn);

    /** GET customers/{customerId}/checkins/{checkInId}: the fan journal entry of a check in. */
    @GET("customers/{customerId}/checkins/{checkInId}")
    Call<JournalEntry> getJournalEntry(@Path("customerId") String customerId, @Path("checkInId") String checkInId);
}
