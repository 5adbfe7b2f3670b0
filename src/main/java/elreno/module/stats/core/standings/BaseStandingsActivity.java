/*
 * Builds a tabbed standings screen from league, conference and division ids read from the launch
 * Uri. Depending on getStandingsType, onPostCreate starts two requests in parallel: one for the
 * league or conference structure, and one for team stat summaries. A shared counter makes update
 * run only after both have succeeded. update then picks the tab level (divisions when present,
 * otherwise conferences, otherwise the league itself) and asks subclasses for one fragment per
 * tab. Subclasses build those fragments and can use the getTeams overloads to filter the fetched
 * summaries for each tab.
 */
package elreno.module.stats.core.standings;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.fan360.Conference;
import com.sportinginnovations.fan360.ConferenceFull;
import com.sportinginnovations.fan360.Division;
import com.sportinginnovations.fan360.LeagueFull;
import com.sportinginnovations.fan360.ParticipantStatsSummary;
import com.sportinginnovations.fan360.stats.StandingsType;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * T is the summary type named by getTeamStatsSummaryClass, which is used to parse the team stats
 * reply.
 */
public abstract class BaseStandingsActivity<T extends ParticipantStatsSummary> extends ModuleActivity {

    private View noDataView;
    private View container;
    private LeagueFull mLeague;
    private ConferenceFull mConference;
    /**
     * Full summary list from the team stats reply; the getTeams overloads iterate it, so they need
     * it set before being called.
     */
    private List<T> mTeams;
    private PagerSlidingTabStrip tabStrip;
    private TabsAdapter mAdapter;
    /**
     * Division id from the Uri; in conference standings, that division's tab is moved to the
     * front.
     */
    private String mClientDivisionId;
    private String mLeagueId;
    private String mConferenceId;

    /**
     * Orders by localized conference name. A null entry sorts before a non-null one, and pairs
     * with a null conference or null name compare as equal; for example, names B and A give a
     * positive result, so A comes first.
     */
    private Comparator<ConferenceFull> alphabetizeConferences = (conf1, conf2) -> {
        int result = 0;

        if (conf1 != null && conf2 != null) {
            Conference conference1 = conf1.conference;
            Conference conference2 = conf2.conference;
            if (conference1 != null && conference2 != null) {
                String conference1Name = LocalizedStringUtil.getString(BaseStandingsActivity.this, conference1.name);
                String conference2Name = LocalizedStringUtil.getString(BaseStandingsActivity.this, conference2.name);

                if (conference1Name != null && conference2Name != null) {
                    result = conference1Name.compareTo(conference2Name);
                }
            }
        } else {
            if (conf1 != null) {
                result = 1;
            } else if (conf2 != null) {
                result = -1;
            }
        }

        return result;
    };

    /**
     * Same ordering rules as alphabetizeConferences, applied to localized division names.
     */
    private Comparator<Division> alphabetizeDivisions = (division1, division2) -> {
        int result = 0;

        if (division1 != null && division2 != null) {
            String division1Name = LocalizedStringUtil.getString(BaseStandingsActivity.this, division1.name);
            String division2Name = LocalizedStringUtil.getString(BaseStandingsActivity.this, division2.name);

            if (division1Name != null && division2Name != null) {
                result = division1Name.compareTo(division2Name);
            }
        } else {
            if (division1 != null) {
                result = 1;
            } else if (division2 != null) {
                result = -1;
            }
        }

        return result;
    };

    /**
     * Defaults to league standings; subclasses may override it to return CONFERENCE, and any other
     * type makes onPostCreate show the no-data view.
     */
    public StandingsType getStandingsType() {
        return StandingsType.LEAGUE;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Without a data Uri the ids stay null, and onPostCreate then shows the no-data view
        // instead of loading.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            mLeagueId = uri.getQueryParameter("leagueId");
            mConferenceId = uri.getQueryParameter("conferenceId");
            mClientDivisionId = uri.getQueryParameter("clientDivisionId");
        }
    }

    /**
     * Keeps summaries whose team's divisionId equals the division id; summaries with no team or an
     * empty divisionId are skipped.
     */
    protected ArrayList<T> getTeams(Division division) {
        ArrayList<T> teams = new ArrayList<>();
        for (T participantStatsSummary : mTeams) {
            if (participantStatsSummary.team != null && !TextUtils.isEmpty(participantStatsSummary.team.divisionId) && participantStatsSummary.team.divisionId.equals(division.id)) {
                teams.add(participantStatsSummary);
            }
        }
        return teams;
    }

    /**
     * Matches each team's conferenceId against the id of the wrapped conference, so the
     * ConferenceFull must carry a non-null conference.
     */
    protected ArrayList<T> getTeams(ConferenceFull conference) {
        ArrayList<T> teams = new ArrayList<>();
        for (T participantStatsSummary : mTeams) {
            if (participantStatsSummary.team != null && !TextUtils.isEmpty(participantStatsSummary.team.conferenceId) && participantStatsSummary.team.conferenceId.equals(conference.conference.id)) {
                teams.add(participantStatsSummary);
            }
        }
        return teams;
    }

    protected ArrayList<T> getTeams(LeagueFull league) {
        ArrayList<T> teams = new ArrayList<>();
        // When the given league is the one loaded for this screen, every summary is returned
        // unfiltered; otherwise summaries are matched by team leagueId, and a null league matches
        // none.
        if (league != null && mLeague != null && league.league.id.equals(mLeague.league.id)) {
            teams.addAll(mTeams);
        } else {
            for (T participantStatsSummary : mTeams) {
                if (participantStatsSummary.team != null && !TextUtils.isEmpty(participantStatsSummary.team.leagueId) && participantStatsSummary.team.leagueId.equals(league != null ? league.league.id : null)) {
                    teams.add(participantStatsSummary);
                }
            }
        }
        return teams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabStrip = findViewById(R.id.tabStrip);
        ViewPager viewPager = findViewById(R.id.viewPager);
        noDataView = findViewById(R.id.noStats);
        container = findViewById(R.id.container);
        mAdapter = new TabsAdapter(this, tabStrip);
        // Without a pager in the layout, the adapter is still created, so createTab can add pages,
        // but nothing displays them.
        if (viewPager != null) {
            viewPager.setAdapter(mAdapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_standings_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // We have built our UI
        if (mAdapter != null && mAdapter.getCount() > 0) {
            return;
        }

        showProgress();

        RetrofitLeagueService leagueService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLeagueService.class);

        switch (getStandingsType()) {
            case LEAGUE:
                if (!TextUtils.isEmpty(mLeagueId)) {
                    // Counts the two pending successes: the reply that arrives second brings it to
                    // zero and triggers update. If either call fails, the no-data view is shown
                    // and the counter never reaches zero.
                    AtomicInteger remainingLeagueCalls = new AtomicInteger(2);

                    leagueService.getLeague(mLeagueId).enqueue(ElrenoCallback.of(LeagueFull.class)
                            .onSuccess((call, response) -> setLeagueAndUpdate(remainingLeagueCalls, response.body()))
                            .onFailure((call, t) -> checkIsFinishingAndShowNoData()));

                    // Passes no conference id, unlike the conference branch below; the reply list
                    // is parsed as T.
                    leagueService.getTeamStatsByLeague(mLeagueId, null, true).enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResultList((call, response) -> setTeamsAndUpdate(remainingLeagueCalls, response.body()))
                            .onFailure((call, t) -> checkIsFinishingAndShowNoData()));
                } else {
                    showNoData();
                }
                break;
            case CONFERENCE:
                // Conference mode needs both ids, because the stats request passes the league and
                // conference ids together.
                if (!TextUtils.isEmpty(mLeagueId) && !TextUtils.isEmpty(mConferenceId)) {
                    AtomicInteger remainingConferenceCalls = new AtomicInteger(2);

                    leagueService.getConference(mConferenceId).enqueue(ElrenoCallback.of(ConferenceFull.class)
                            .onSuccess((call, response) -> setConferenceAndUpdate(remainingConferenceCalls, response.body()))
                            .onFailure((call, t) -> checkIsFinishingAndShowNoData()));

                    leagueService.getTeamStatsByLeague(mLeagueId, mConferenceId, true).enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                            .onResultList((call, response) -> setTeamsAndUpdate(remainingConferenceCalls, response.body()))
                            .onFailure((call, t) -> checkIsFinishingAndShowNoData()));
                } else {
                    showNoData();
                }
                break;
            default:
                showNoData();
                break;

        }


    }

    /**
     * Stores the result before decrementing, so whichever setter reaches zero finds both fields
     * filled when update runs. Once the activity is finishing, nothing is stored and no tabs are
     * built.
     */
    private void setTeamsAndUpdate(AtomicInteger remainingLeagueCalls, List<T> teams) {
        if (!isFinishing()) {
            mTeams = teams;
            if (remainingLeagueCalls.decrementAndGet() == 0) {
                update();
            }
        }
    }

    /**
     * Same counter protocol as setTeamsAndUpdate, for the league structure.
     */
    private void setLeagueAndUpdate(AtomicInteger remainingLeagueCalls, LeagueFull league) {
        if (!isFinishing()) {
            mLeague = league;
            if (remainingLeagueCalls.decrementAndGet() == 0) {
                update();
            }
        }
    }

    /**
     * Same counter protocol, for the conference structure; mLeague stays null in conference mode.
     */
    private void setConferenceAndUpdate(AtomicInteger remainingConferenceCalls, ConferenceFull conference) {
        if (!isFinishing()) {
            mConference = conference;
            if (remainingConferenceCalls.decrementAndGet() == 0) {
                update();
            }
        }
    }

    //we may have kicked off 2 calls to show an improbable unlikely no data block. but if we have canceled the flow entirely we should just stop screwing around
    private void checkIsFinishingAndShowNoData() {
        if (!isFinishing()) {
            showNoData();
        }
    }

    /**
     * Runs once both requests have succeeded, on whichever reply arrives second.
     */
    @Override
    public void update() {
        //count tabs
        int tabCount = calculateTabs();

        // Example: a league of two conferences with three divisions each counts six tabs, so the
        // strip stops stretching its tabs and is made visible.
        if (tabCount > 3) {
            tabStrip.setShouldExpand(false);
        }

        // With a single tab, the strip keeps the visibility set in the layout.
        if (tabCount > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        }

        switch (getStandingsType()) {
            case CONFERENCE:
                if (mConference != null) {
                    // A conference without divisions becomes a single conference tab.
                    if (mConference.divisions == null || mConference.divisions.isEmpty()) {
                        createTab(StandingsType.CONFERENCE, mConference);
                        hideProgress();
                        return;
                    } else {
                        // Sorts the fetched division list in place, so the tab order follows the
                        // localized names.
                        Collections.sort(mConference.divisions, alphabetizeDivisions);

                        // The client division is searched after sorting and moved to index 0, so
                        // it becomes the first tab while the rest stay alphabetical; if several
                        // divisions share the id, the last one found is moved.
                        if (!TextUtils.isEmpty(mClientDivisionId)) {
                            Division clientDivisionHack = null;
                            for (Division division : mConference.divisions) {
                                if (division.id.equals(mClientDivisionId)) {
                                    clientDivisionHack = division;
                                }
                            }

                            if (clientDivisionHack != null) {
                                mConference.divisions.remove(clientDivisionHack);
                                mConference.divisions.add(0, clientDivisionHack);
                            }
                        }

                        // create a tab for each division
                        for (Division division : mConference.divisions) {
                            createTab(StandingsType.DIVISION, division);
                        }
                        hideProgress();
                        return;
                    }
                }
                // A null conference falls through to the no-data view at the end.
                break;
            case LEAGUE:
                if (mLeague != null) {
                    List<ConferenceFull> conferences = mLeague.conferences;

                    //apparently no conferences means we drop to league view
                    if (conferences == null || conferences.isEmpty()) {
                        createTab(StandingsType.LEAGUE, mLeague);

                        hideProgress();
                        return;
                    }

                    Collections.sort(conferences, alphabetizeConferences);

                    // Only the first conference after sorting decides the tab level. When it has
                    // divisions, a conference with a null or empty divisions list gets no tab.
                    List<Division> conferenceDivisions = conferences.get(0).divisions;

                    //if theres no divisions on the first conference, we assume that's true for all and drop to conference level
                    if (conferenceDivisions == null || conferenceDivisions.isEmpty()) {
                        for (ConferenceFull conference : conferences) {
                            createTab(StandingsType.CONFERENCE, conference);
                        }
                    } else {
                        // drop to division level
                        for (ConferenceFull conference : conferences) {
                            // This branch runs only when the first conference has divisions; a
                            // null list is skipped here, and an empty one adds no tabs.
                            if (conference.divisions == null) {
                                continue;
                            }
                            Collections.sort(conference.divisions, alphabetizeDivisions);

                            for (Division division : conference.divisions) {
                                createTab(StandingsType.DIVISION, division);
                            }
                        }
                    }

                    hideProgress();
                    return;
                }
                break;
        }

        // Reached when the league or conference needed by the chosen type is null, or when the
        // type is neither LEAGUE nor CONFERENCE.
        showNoData();
    }

    /**
     * Hides the content container and the progress indicator; pages already added to the adapter
     * stay in it.
     */
    protected void showNoData() {
        container.setVisibility(View.GONE);
        hideProgress();
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * The object must be an instance of the class matching the type. A page is added only when the
     * subclass returns a fragment and the localized name is non-empty, so a tab can be left out
     * without notice.
     */
    private void createTab(StandingsType standingsType, Object object) {
        String title = null;
        Fragment fragment = null;
        switch (standingsType) {
            case LEAGUE:
                if (object instanceof LeagueFull) {
                    LeagueFull league = (LeagueFull) object;

                    fragment = createLeagueFragment(league);
                    title = LocalizedStringUtil.getString(this, league.league.name);
                }
                break;
            case CONFERENCE:
                if (object instanceof ConferenceFull) {
                    ConferenceFull conf = (ConferenceFull) object;
                    fragment = createConferenceFragment(conf);
                    title = LocalizedStringUtil.getString(this, conf.conference.name);
                }
                break;
            case DIVISION:
                if (object instanceof Division) {
                    Division division = (Division) object;

                    fragment = createDivisionFragment(division);

                    title = LocalizedStringUtil.getString(this, division.name);
                }
                break;
        }

        if (fragment != null && !TextUtils.isEmpty(title)) {
            mAdapter.addPage(title, fragment);
        }
    }

    /**
     * Counts tabs from the same data that update uses, before any names or fragments are checked.
     * In league mode, each conference adds one tab when it has no divisions, otherwise one per
     * division; for example, conferences with 0, 2 and 4 divisions give 1 + 2 + 4 = 7.
     */
    private int calculateTabs() {
        int tabCount = 0;

        switch (getStandingsType()) {
            case CONFERENCE:
                if (mConference == null) {
                    break;
                }
                if (mConference.divisions == null || mConference.divisions.isEmpty()) {
                    tabCount = 1;
                } else {
                    tabCount = mConference.divisions.size();
                }
                break;
            case LEAGUE:
                if (mLeague == null) {
                    break;
                }
                List<ConferenceFull> conferences = mLeague.conferences;
                if (conferences != null) {
                    for (ConferenceFull conferenceFull : conferences) {
                        List<Division> divisions = conferenceFull.divisions;
                        if (divisions == null || divisions.isEmpty()) {
                            tabCount++;
                        } else {
                            tabCount += conferenceFull.divisions.size();
                        }
                    }
                } else {
                    // no conferences: a single league tab
                    tabCount = 1;
                }
                break;
        }

        return tabCount;
    }

    /**
     * Called once per division tab; returning null leaves that tab out.
     */
    public abstract Fragment createDivisionFragment(Division division);

    public abstract Fragment createConferenceFragment(ConferenceFull conference);

    public abstract Fragment createLeagueFragment(LeagueFull league);

    /**
     * Used as the element type when parsing the team stats reply into mTeams.
     */
    public abstract Class<T> getTeamStatsSummaryClass();
}
