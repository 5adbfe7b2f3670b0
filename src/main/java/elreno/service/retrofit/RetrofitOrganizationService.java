package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.common.Location;
import com.sportinginnovations.elreno.fan360.organization.Organization;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls about an organization.
 */
public interface RetrofitOrganizationService {

    /** GET organizations/{mnemonic}: the organization. */
    @GET("organizations/{mnemonic}")
    Call<Organization> getOrganization(@Path("mnemonic") String mnemonic);

    /** GET organizations/{mnemonic}/zones: the zones that the app watches with geofences. */
    @GET("organizations/{mnemonic}/zones")
    Call<List<Location>> getZonesForOrganization(@Path("mnemonic") String mnemonic);
}
