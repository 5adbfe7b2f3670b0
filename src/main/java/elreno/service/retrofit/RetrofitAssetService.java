package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.common.Asset;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Fan360 calls about a customer's assets, such as fan cam photos and the profile picture.
 */
public interface RetrofitAssetService {

    /** DELETE customers/{customerId}/fancam/{imageId}: deletes one of the customer's fan cam photos. */
    @DELETE("customers/{customerId}/fancam/{imageId}")
    Call<ResponseBody> deleteFancamImage(@Path("customerId") String customerId, @Path("imageId") String imageId);

    /** PUT customers/{customerId}/image: the image's bytes, typed by their MIME type, become the customer's profile picture; answers its asset. */
    @PUT("customers/{customerId}/image")
    Call<Asset> uploadProfileImage(@Path("customerId") String customerId, @Body RequestBody image);
}
