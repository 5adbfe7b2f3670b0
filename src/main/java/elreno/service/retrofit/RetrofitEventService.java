package elreno.service.retrofit;

import com.sportinginnovations.fan360.StatEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import elreno.module.filteredschedule.FilteredScheduleViewDescriptor;

/**
 * Fan360 calls about an organization's events.
 */
public interface RetrofitEventService {

    /** GET organizations/{mnemonic}/events/filters: the filters that the schedule offers. */
    @GET("organizations/{mnemonic}/events/filters")
    Call<FilteredScheduleViewDescriptor> getAvailableFilters(@Path("mnemonic") String mnemonic);

    /**
     * GET organizations/{mnemonic}/events: a page of the events of a day (yyyy-MM-dd) that pass a
     * filter, after the event whose id is nextToken.
     */
    @GET("organizations/{mnemonic}/events")
    Call<List<StatEvent>> getSchedule(@Path("mnemonic") String mnemonic, @Query("date") String date,
                                      @Query("filterType") String filterType, @Query("filterBy") String filterBy,
                                      @Query("nextToken") String nextToken, @Query("limit") int limit);
}
