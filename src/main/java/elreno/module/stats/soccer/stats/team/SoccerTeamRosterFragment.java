/*
 * Shows a soccer team's header, with logo, name, record and goals, above the roster list. The
 * overrides supply the base class with its list, loading icon, summary class and header.
 * updateViews then fills the header from the loaded summary. setTeam keeps the team so that a
 * tapped player row can open the bio screen for that team at the player's place in the roster.
 * Without arguments, the team id comes from the screen's deep link.
 */
package elreno.module.stats.soccer.stats.team;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.stats.soccer.R;
import com.sportinginnovations.fan360.Player;
import com.sportinginnovations.fan360.SoccerTeamStatsSummary;
import com.sportinginnovations.fan360.TeamFull;

import elreno.module.stats.core.BaseStatsTeamDetailFragment;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;

/**
 * A soccer team's season record and goals above its roster. Without arguments it shows the team
 * of the teamId of its screen's deep link. A tapped player opens the players' bios there.
 */
public class SoccerTeamRosterFragment extends BaseStatsTeamDetailFragment<SoccerTeamStatsSummary> {

    private SlidingHeaderListView mList;
    private SimpleAssetImageView mTeamLogo;
    private TextView mTeamName;
    private TextView mTeamRecord;
    private TextView mTeamGoals;
    private TeamFull mTeam;

    @Override
    public void parseArguments(Bundle arguments) {
        // requireActivity throws if the fragment is not attached when the arguments are parsed.
        Uri link = requireActivity().getIntent().getData();
        // The deep link's teamId stands in only when no arguments were given, and given arguments
        // pass through untouched. A link without teamId puts a null id in the bundle.
        if (arguments == null && link != null) {
            arguments = new Bundle();
            arguments.putString(TEAM_ID, link.getQueryParameter(TEAM_ID));
        }
        super.parseArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.stats_core_team_detail_view_list, container, false);
        mList = view.findViewById(R.id.list);
        return view;
    }

    @Override
    protected SlidingHeaderListView getList() {
        return mList;
    }

    @Override
    protected SimpleAssetImageView getLoadingIcon() {
        // The header's team logo doubles as the loading icon, so it is null until
        // initSlidingContent has run.
        return mTeamLogo;
    }

    @Override
    protected Class<SoccerTeamStatsSummary> getTeamStatsSummaryClass() {
        return SoccerTeamStatsSummary.class;
    }

    @Override
    protected void initSlidingContent() {
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // adds it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.stats_soccer_team_stats_header, mList, false);
        mTeamLogo = header.findViewById(R.id.teamLogo);
        mTeamName = header.findViewById(R.id.teamName);
        mTeamRecord = header.findViewById(R.id.teamRecord);
        mTeamGoals = header.findViewById(R.id.teamGoals);
        addHeaderView(header);
    }

    @Override
    protected void updateViews() {
        SoccerTeamStatsSummary stats = getTeamStats();
        // Nothing is filled until the summary exists, and the progress stays up until then.
        if (stats == null) {
            return;
        }
        // The name and logo need the summary's embedded team; the record and goals are shown
        // without it.
        if (stats.team != null) {
            mTeamName.setText(LocalizedStringUtil.getString(getContext(), stats.team.name));
            getLoadingIcon().loadAsset(stats.team.primaryAssetId);
        }
        mTeamRecord.setText(StatsUtil.getFormattedRecord(stats.wins, stats.losses, stats.draws));
        // Null goal counts show as 0. For example, 20 scored and a null allowed fill the string's
        // two slots with 20 and 0.
        mTeamGoals.setText(getString(R.string.stats_soccer_team_goals, stats.goals == null ? 0 : stats.goals,
                stats.goalsAllowed == null ? 0 : stats.goalsAllowed));
        hideProgress();
    }

    /**
     * Shows the team's roster; the screen hands it the team that it loaded.
     */
    @Override
    public void setTeam(TeamFull team) {
        // Kept here as well as passed up, because onPlayerClicked needs the team's id.
        mTeam = team;
        super.setTeam(team);
    }

    @Override
    protected void onPlayerClicked(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = adapterView.getItemAtPosition(position);
        // Items that are not a Player are ignored, and nothing opens before setTeam has given a
        // team.
        if (item instanceof Player && mTeam != null) {
            // The bio screen gets the team id and the player's index in getPlayers(). A player who
            // is not in that list gives -1.
            startActivity(new Intent(getContext(), SoccerPlayerBioHomeActivity.class)
                    .putExtra(SoccerPlayerBioHomeActivity.TEAM_ID, mTeam.id)
                    .putExtra(SoccerPlayerBioHomeActivity.POSITION, getPlayers().indexOf(item)));
        }
    }
}
