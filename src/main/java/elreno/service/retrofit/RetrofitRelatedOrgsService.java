package elreno.service.retrofit;

import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls about the organizations related to an organization, such as a club's teams.
 */
public interface RetrofitRelatedOrgsService {

    /** GET organizations/{mnemonic}/relatedorgs/groups: the related organizations in their display groups. */
    @GET("organizations/{mnemonic}/relatedorgs/groups")
    Call<List<RelatedOrgListDisplayGroup>> getRelatedOrgDisplayListGrouped(@Path("mnemonic") String mnemonic);
}
