/*
 * Shows a two-team score header: the constructor inflates a shared layout and nests the subclass's
 * detail layout inside it, and update fills names and ranks from a StatEvent's home and visitor
 * participants. Each participant's team is then fetched asynchronously, and its logo is loaded
 * when the reply arrives. The event id is stored as the view tag, so repeated updates for the same
 * event are skipped and late team replies for an earlier event are ignored. Subclasses supply the
 * detail layout and the rank text, and can read the stored participants and teams by type.
 */
package elreno.module.stats.core.scores.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.fan360.Participant;
import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.fan360.Team;
import com.sportinginnovations.elreno.core.R;

import elreno.domain.TeamType;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public abstract class BaseScoreView extends LinearLayout {

    private TextView awayTeamName;
    private TextView homeTeamName;
    private TextView mAwayTeamRank;
    private TextView mHomeTeamRank;
    private SimpleAssetImageView awayTeamLogo;
    private SimpleAssetImageView homeTeamLogo;
    private Team mHomeTeam;
    private Team mAwayTeam;
    private Participant mHomeParticipant;
    private Participant mAwayParticipant;

    public BaseScoreView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.stats_core_base_score_view, this);

        awayTeamName = findViewById(R.id.awayTeamName);
        homeTeamName = findViewById(R.id.homeTeamName);
        mAwayTeamRank = findViewById(R.id.awayTeamRank);
        mHomeTeamRank = findViewById(R.id.homeTeamRank);
        awayTeamLogo = findViewById(R.id.awayTeamLogo);
        homeTeamLogo = findViewById(R.id.homeTeamLogo);
        ViewGroup detailView = findViewById(R.id.scoresDetailView);
        // getDetailView is called from the superclass constructor, before any subclass field
        // initializers run, so an override must return a layout id without relying on its own
        // instance state.
        inflater.inflate(getDetailView(), detailView);
    }

    public abstract int getDetailView();

    /**
     * The returned text is shown as the rank for both sides, so it is called once for the home
     * participant and once for the visitor.
     */
    public abstract String parseParticipantRank(Participant participant);

    public void update(StatEvent statEvent, String orderBy) {
        // The tag holds the id of the event last shown; an event with the same id returns at once,
        // even if its other fields have changed.
        if (getTag() != null && getTag().equals(statEvent.id)) {
            // no change, no need to update.
            return;
        }
        // Clears names, ranks, logos, participants and teams.
        clear();

        // Fewer than two participants, or a missing home or visitor, leaves the view cleared but
        // still tagged with this event id, so a later update with the same id will not fill it.
        if (statEvent.participants != null && statEvent.participants.size() > 1) {
            // The reordered list is written back onto the caller's StatEvent before home and
            // visitor are picked from it.
            statEvent.participants = StatsUtil.orderParticipants(statEvent.participants, orderBy);
            mHomeParticipant = StatsUtil.getParticipantForType(statEvent.participants, TeamType.HOME);
            mAwayParticipant = StatsUtil.getParticipantForType(statEvent.participants, TeamType.VISITOR);
            if (mHomeParticipant != null && mAwayParticipant != null) {
                setHomeTeamName();
                setHomeTeamRank(mHomeParticipant);
                RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitTeamService.class);
                // The two team requests run independently, so either logo can appear first; only a
                // success handler is registered here, so after a failed request that logo stays
                // cleared.
                teamService.getTeam(mHomeParticipant.detailId).enqueue(ElrenoCallback.of(Team.class)
                        .onSuccess((call, response) -> setAndLoadHomeTeam(statEvent.id, response.body())));

                setAwayTeamName();
                setAwayTeamRank(mAwayParticipant);
                teamService.getTeam(mAwayParticipant.detailId).enqueue(ElrenoCallback.of(Team.class)
                        .onSuccess((call, response) -> setAndLoadAwayTeam(statEvent.id, response.body())));

            }
        }
        // The tag is set after both requests are enqueued; each callback compares its captured
        // event id against the tag when it runs.
        setTag(statEvent.id);
    }

    /**
     * A null body leaves the logo cleared and no team stored, and so does a reply for an event
     * that the view no longer shows.
     */
    private void setAndLoadHomeTeam(String eventId, Team homeTeam) {
        if (homeTeam != null && eventId.equals(getTag())) {
            mHomeTeam = homeTeam;
            homeTeamLogo.loadAsset(mHomeTeam.primaryAssetId, false);
        }
    }

    /**
     * Mirrors setAndLoadHomeTeam for the visitor side, with the same null and current-event
     * checks.
     */
    private void setAndLoadAwayTeam(String eventId, Team awayTeam) {
        if (awayTeam != null && eventId.equals(getTag())) {
            mAwayTeam = awayTeam;
            awayTeamLogo.loadAsset(mAwayTeam.primaryAssetId, false);
        }
    }

    public void setAwayTeamRank(Participant participant) {
        mAwayTeamRank.setText(parseParticipantRank(participant));
    }

    public void setHomeTeamRank(Participant participant) {
        mHomeTeamRank.setText(parseParticipantRank(participant));
    }

    /**
     * Subclasses may override this to change the displayed name; when reached from update, the
     * participant is non-null.
     */
    protected String parseParticipantName(Participant participant) {
        return participant.getParticipantName();
    }

    /**
     * Reads mAwayParticipant rather than taking an argument, so it depends on update having set
     * that field first.
     */
    public void setAwayTeamName() {
        awayTeamName.setText(parseParticipantName(mAwayParticipant));
    }

    public void setHomeTeamName() {
        homeTeamName.setText(parseParticipantName(mHomeParticipant));
    }

    /**
     * Returns null for a null type, for any type other than HOME or VISITOR, and before update has
     * found both participants.
     */
    protected Participant getParticipantForType(TeamType teamType) {
        if (teamType != null) {
            switch (teamType) {
                case HOME:
                    return mHomeParticipant;
                case VISITOR:
                    return mAwayParticipant;
            }
        }
        return null;
    }

    /**
     * Teams are stored only when their fetch succeeds, so this can return null for a while after
     * update, even when both participants are set.
     */
    protected Team getTeamForType(TeamType teamType) {
        if (teamType != null) {
            switch (teamType) {
                case HOME:
                    return mHomeTeam;
                case VISITOR:
                    return mAwayTeam;
            }
        }
        return null;
    }

    /**
     * Runs at the start of every update that passes the same-id check; it leaves the tag as it is.
     */
    public void clear() {
        awayTeamLogo.clearImageDrawable();
        homeTeamLogo.clearImageDrawable();

        homeTeamName.setText(null);
        awayTeamName.setText(null);

        mHomeTeamRank.setText(null);
        mAwayTeamRank.setText(null);

        mHomeParticipant = null;
        mAwayParticipant = null;

        mHomeTeam = null;
        mAwayTeam = null;
    }

}
