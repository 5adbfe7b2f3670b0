package elreno.service.retrofit;

import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.stats.Week;
import com.sportinginnovations.fan360.stats.football.FootballGameStats;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fan360 calls about leagues and conferences. A bare Call leaves the result class to the caller:
 * its body arrives as JSON that ElrenoCallback.ofGeneric reads as the class given.
 */
public interface RetrofitLeagueService {

    /** GET leagues/{leagueId}: the league with its conferences. */
    @GET("leagues/{leagueId}")
    Call<LeagueFull> getLeague(@Path("leagueId") String leagueId);

    /** GET conferences/{conferenceId}: the conference with its divisions. */
    @GET("conferences/{conferenceId}")
    Call<ConferenceFull> getConference(@Path("conferenceId") String conferenceId);

    /** GET leagues/{leagueId}/weeks?date=: the league's weeks from the one holding the date on. */
    @GET("leagues/{leagueId}/weeks")
    Call<List<Week>> getWeeksForLeague(@Path("leagueId") String leagueId, @Query("date") String date);

    /** GET leagues/{leagueId}/events?conferenceId=&amp;season=&amp;week=: the league's events of one week. */
    @GET("leagues/{leagueId}/events")
    Call<List<StatEvent>> getLeagueEvents(@Path("leagueId") String leagueId,
                                          @Query("conferenceId") String conferenceId,
                                          @Query("season") String season,
                                          @Query("week") String week);

    /** GET leagues/{leagueId}/gamestats?eventId=...: the game stats of the events named. */
    @GET("leagues/{leagueId}/gamestats")
    Call<List<FootballGameStats>> getGameStatsForLeague(@Path("leagueId") String leagueId,
                                                        @Query("eventId") List<String> eventIds);

    /** GET leagues/{leagueId}/teamstats?conferenceId=&amp;summary=: a list of team stats, one per team. */
    @GET("leagues/{leagueId}/teamstats")
    Call getTeamStatsByLeague(@Path("leagueId") String leagueId,
                              @Query("conferenceId") String conferenceId,
                              @Query("summary") boolean summary);
}
