package elreno.service.retrofit;

import com.sportinginnovations.fan360.GameCast;
import com.sportinginnovations.fan360.StatEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls about one game (a stat event). A bare Call leaves the result class to the caller,
 * since each sport reads its own: its body arrives as JSON that ElrenoCallback.ofGeneric reads as
 * the class given.
 */
public interface RetrofitStatEventService {

    /** GET statevents/{eventId}: the game with its participants. */
    @GET("statevents/{eventId}")
    Call<StatEvent> getStatEvent(@Path("eventId") String eventId);

    /** GET statevents/{eventId}/gamecast: the game's gamecast. */
    @GET("statevents/{eventId}/gamecast")
    Call<GameCast> getGameCast(@Path("eventId") String eventId);

    /** GET statevents/{eventId}/playbyplay: the game's play-by-play. */
    @GET("statevents/{eventId}/playbyplay")
    Call getPlayByPlay(@Path("eventId") String eventId);

    /** GET statevents/{eventId}/gamestats: the game's stats. */
    @GET("statevents/{eventId}/gamestats")
    Call getGameStats(@Path("eventId") String eventId);
}
