package elreno.service.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import elreno.module.lightUp.LightUpConfig;

/**
 * Fan360 calls for the light-up show.
 */
public interface RetrofitLightItUpService {

    /** GET organizations/{mnemonic}/lightup: the organization's light-up configuration. */
    @GET("organizations/{mnemonic}/lightup")
    Call<LightUpConfig> getLightUpConfig(@Path("mnemonic") String mnemonic);
}
