package elreno.service.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls about players' stats. Each sport reads its own stats class, so every call is a
 * bare Call: its body arrives as JSON that ElrenoCallback.ofGeneric reads as the class given.
 */
public interface RetrofitPlayerService {

    /** GET players/{playerId}/statsummary: the player's season stats summary. */
    @GET("players/{playerId}/statsummary")
    Call getPlayerStatsSummary(@Path("playerId") String playerId);

    /** GET players/{playerId}/events/{eventId}/statsummary: the player's stats summary for one event. */
    @GET("players/{playerId}/events/{eventId}/statsummary")
    Call getPlayerStatsSummary(@Path("playerId") String playerId, @Path("eventId") String eventId);

    /** GET teams/{teamId}/playerstatsummaries: a list of season stats summaries, one per player of the team. */
    @GET("teams/{teamId}/playerstatsummaries")
    Call getPlayerStatsSummaryList(@Path("teamId") String teamId);

    /** GET teams/{teamId}/events/{eventId}/playerstatsummaries: a list of one event's stats summaries, one per player of the team. */
    @GET("teams/{teamId}/events/{eventId}/playerstatsummaries")
    Call getPlayerStatsSummaryList(@Path("teamId") String teamId, @Path("eventId") String eventId);
}
