package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.config.AutoCheckInConfig;
import com.sportinginnovations.elreno.fan360.config.ConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;
import com.sportinginnovations.elreno.fan360.config.TabListConfig;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fan360 calls that read an organization's configuration.
 */
public interface RetrofitConfigService {

    /** GET organizations/{mnemonic}/config/suborgs: the organization's sub-organizations. */
    @GET("organizations/{mnemonic}/config/suborgs")
    Call<List<ConfigWrapper<SubOrgConfig>>> getSubOrgConfig(@Path("mnemonic") String mnemonic);

    /** GET organizations/{mnemonic}/config/autocheckin: whether fans can turn on auto check-in. */
    @GET("organizations/{mnemonic}/config/autocheckin")
    Call<ConfigWrapper<AutoCheckInConfig>> getAutoCheckInConfig(@Path("mnemonic") String mnemonic);

    /** GET organizations/{mnemonic}/config/viewdescriptors/{type}: the view descriptor pages of one config type. */
    @GET("organizations/{mnemonic}/config/viewdescriptors/{type}")
    Call<List<ConfigWrapper<ViewDescriptorConfig>>> getViewDescriptorConfigByType(@Path("mnemonic") String mnemonic,
                                                                                 @Path("type") ConfigTypeCode type);

    /** GET organizations/{mnemonic}/config/tabs/{type}?layout=: the tab list of one config type. */
    @GET("organizations/{mnemonic}/config/tabs/{type}")
    Call<ConfigWrapper<TabListConfig>> getTabConfigByType(@Path("mnemonic") String mnemonic,
                                                         @Path("type") ConfigTypeCode type,
                                                         @Query("layout") String layoutName);
}
