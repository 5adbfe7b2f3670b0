package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Fan360 calls about a customer's loyalty cards.
 */
public interface RetrofitLoyaltyService {

    /** POST customers/{customerId}/loyaltycards: adds a loyalty card to the customer's account. */
    @POST("customers/{customerId}/loyaltycards")
    Call<CustomerLoyaltyCard> createLoyaltyCard(@Path("customerId") String customerId, @Body CustomerLoyaltyCard card);
}
