package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Fan360 calls for pages built by the server from view descriptors.
 */
public interface RetrofitViewPageService {

    /** GET organizations/{mnemonic}/viewpages/{type}?layout=: the page of that type. */
    @GET("organizations/{mnemonic}/viewpages/{type}")
    Call<ViewDescriptorConfig> getViewPageConfigByType(@Path("mnemonic") String mnemonic,
                                                       @Path("type") String type,
                                                       @Query("layout") String layoutName);

    /** GET organizations/{mnemonic}/viewpages/{type}?layout=&amp;{params}: the page of that type, for the parameters given (customerId and the page's own). */
    @GET("organizations/{mnemonic}/viewpages/{type}")
    Call<ViewDescriptorConfig> getViewPageConfigByTypeWithQueryMap(@Path("mnemonic") String mnemonic,
                                                                   @Path("type") String type,
                                                                   @QueryMap Map<String, String> params,
                                                                   @Query("layout") String layoutName);

    /** GET organizations/{mnemonic}/viewpages/{type}/comms?layout=&amp;{params}: the page's next communication rows, from the nextToken parameter on. */
    @GET("organizations/{mnemonic}/viewpages/{type}/comms")
    Call<ViewDescriptorConfig> getCommsViewPageConfigByTypeWithQueryMap(@Path("mnemonic") String mnemonic,
                                                                        @Path("type") String type,
                                                                        @QueryMap Map<String, String> params,
                                                                        @Query("layout") String layoutName);
}
