package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavoriteGroup;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Fan360 calls about the organizations related to an organization, such as a club's teams.
 */
public interface RetrofitRelatedOrgsService {

    /** GET organizations/{mnemonic}/relatedorgs/groups: the related organizations in their display groups. */
    @GET("organizations/{mnemonic}/relatedorgs/groups")
    Call<List<RelatedOrgListDisplayGroup>> getRelatedOrgDisplayListGrouped(@Path("mnemonic") String mnemonic);

    /** GET organizations/{mnemonic}/customers/{customerId}/favorites: the related organizations in groups, each marked as the customer follows it. */
    @GET("organizations/{mnemonic}/customers/{customerId}/favorites")
    Call<List<RelatedOrgFavoriteGroup>> getFavoriteGroups(@Path("mnemonic") String mnemonic, @Path("customerId") String customerId);

    /** PUT organizations/{mnemonic}/customers/{customerId}/favorites: keeps the teams that the groups mark as followed. */
    @PUT("organizations/{mnemonic}/customers/{customerId}/favorites")
    Call<List<RelatedOrgFavoriteGroup>> saveFavoriteGroups(@Path("mnemonic") String mnemonic, @Path("customerId") String customerId,
                                                          @Body List<RelatedOrgFavoriteGroup> groups);
}
