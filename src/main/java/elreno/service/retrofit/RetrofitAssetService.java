package elreno.service.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

/**
 * Fan360 calls about a customer's assets, such as fan cam photos.
 */
public interface RetrofitAssetService {

    /** DELETE customers/{customerId}/fancam/{imageId}: deletes one of the customer's fan cam photos. */
    @DELETE("customers/{customerId}/fancam/{imageId}")
    Call<ResponseBody> deleteFancamImage(@Path("customerId") String customerId, @Path("imageId") String imageId);
}
