package elreno.service.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import elreno.module.filteredschedule.FilteredScheduleViewDescriptor;

/**
 * Fan360 calls about an organization's events.
 */
public interface RetrofitEventService {

    /** GET organizations/{mnemonic}/events/filters: the filters that the schedule offers. */
    @GET("organizations/{mnemonic}/events/filters")
    Call<FilteredScheduleViewDescriptor> getAvailableFilters(@Path("mnemonic") String mnemonic);
}
