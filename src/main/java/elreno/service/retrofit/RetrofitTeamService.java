package elreno.service.retrofit;

import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.fan360.TeamFull;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls about teams and their stats. A bare Call leaves the result class to the caller:
 * its body arrives as JSON that ElrenoCallback.ofGeneric reads as the class given.
 */
public interface RetrofitTeamService {

    /** GET teams/{teamId}: the team. */
    @GET("teams/{teamId}")
    Call<Team> getTeam(@Path("teamId") String teamId);

    /** GET teams/{teamId}: the team, read as the class that the caller gives. */
    @GET("teams/{teamId}")
    Call getTeamGeneric(@Path("teamId") String teamId);

    /** GET teams/{teamId}/full: the team with its roster. */
    @GET("teams/{teamId}/full")
    Call<TeamFull> getTeamFull(@Path("teamId") String teamId);

    /** GET teams/{teamId}/full: the team with its roster, read as the class that the caller gives. */
    @GET("teams/{teamId}/full")
    Call getTeamFullGeneric(@Path("teamId") String teamId);

    /** GET leagues/{leagueId}/teams: the league's teams. */
    @GET("leagues/{leagueId}/teams")
    Call<List<Team>> getTeamsForLeague(@Path("leagueId") String leagueId);

    /** GET conferences/{conferenceId}/teams: the conference's teams. */
    @GET("conferences/{conferenceId}/teams")
    Call<List<Team>> getTeamsForConference(@Path("conferenceId") String conferenceId);

    /** GET divisions/{divisionId}/teams: the division's teams. */
    @GET("divisions/{divisionId}/teams")
    Call<List<Team>> getTeamsForDivision(@Path("divisionId") String divisionId);

    /** GET teams/{teamId}/statsummary: the team's season stats summary. */
    @GET("teams/{teamId}/statsummary")
    Call getTeamStatsSummary(@Path("teamId") String teamId);

    /** GET teams/{teamId}/events/{eventId}/statsummary: the team's stats summary for one game. */
    @GET("teams/{teamId}/events/{eventId}/statsummary")
    Call getTeamEventStatsSummary(@Path("teamId") String teamId, @Path("eventId") String eventId);

    /** GET teams/{teamId}/events/{eventId}/stats: the team's stats for one game. */
    @GET("teams/{teamId}/events/{eventId}/stats")
    Call getTeamEventStats(@Path("teamId") String teamId, @Path("eventId") String eventId);
}
