package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.communications.Answer;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;
import com.sportinginnovations.elreno.fan360.communications.TicketRequestResponse;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.PollCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SurveyCommRowDescriptor;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fan360 calls about communications with a customer: polls, surveys and ticket requests.
 */
public interface RetrofitCommunicationService {

    /** POST organizations/{mnemonic}/customers/{customerId}/ticketrequests: sends a ticket request. */
    @POST("organizations/{mnemonic}/customers/{customerId}/ticketrequests")
    Call<TicketRequestResponse> createTicketRequest(@Path("mnemonic") String mnemonic,
                                                    @Path("customerId") String customerId,
                                                    @Body TicketRequest ticketRequest);

    /** POST customers/{customerId}/communications/{commId}/surveyanswer: answers a survey; gives the survey back. */
    @POST("customers/{customerId}/communications/{commId}/surveyanswer")
    Call<SurveyCommRowDescriptor> submitSurveyAnswer(@Path("customerId") String customerId,
                                                     @Path("commId") String commId,
                                                     @Body Answer answer);

    /** POST customers/{customerId}/communications/{commId}/pollanswer: answers a poll; gives the poll back with its counts. */
    @POST("customers/{customerId}/communications/{commId}/pollanswer")
    Call<PollCommRowDescriptor> submitPollAnswer(@Path("customerId") String customerId,
                                                 @Path("commId") String commId,
                                                 @Body Answer answer);

    /** GET customers/{customerId}/communications/{commId}/poll?layout=: a poll as the customer sees it. */
    @GET("customers/{customerId}/communications/{commId}/poll")
    Call<PollCommRowDescriptor> getPollDetailsById(@Path("commId") String commId,
                                                   @Path("customerId") String customerId,
                                                   @Query("layout") String layoutName);
}
