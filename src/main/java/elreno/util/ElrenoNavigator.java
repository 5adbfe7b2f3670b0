package elreno.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sportinginnovations.elreno.fan360.config.TabConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import elreno.ElrenoConfig;
import elreno.module.BaseViewPageFragment;
import elreno.module.event.ViewPageActivity;
import elreno.module.loyalty.LoyaltyCardScanActivity;
import elreno.module.brand.MultisportBrandPageFragment;
import elreno.module.checkin.CheckInActivity;
import elreno.module.alerts.NotificationRecyclerFragment;
import elreno.module.filteredschedule.BaseFilteredScheduleFragment;
import elreno.module.fancam.FancamActivity;
import elreno.module.lightUp.LightUpActivity;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.ModulePlaceholderFragment;
import elreno.module.profile.SettingsActivity;
import elreno.module.favorites.FavoritesActivity;
import elreno.module.multisport.core.SimpleSportsActivity;
import elreno.module.profile.ConnectedAccountsActivity;
import elreno.module.profile.ManualInputActivity;
import elreno.module.profile.ProfileActivity;
import elreno.module.dimension.ticket.TicketRequestActivity;
import elreno.module.media.MediaPhotoThumbnailsActivity;
import elreno.module.media.NewMediaRecyclerActivity;
import elreno.module.seatupgrade.SeatUpgradeWebViewActivity;
import elreno.module.stats.soccer.stats.gamecast.SoccerGamecastActivity;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.module.stats.soccer.stats.playerstats.SoccerPlayerStatsActivity;
import elreno.module.stats.soccer.stats.scores.SoccerScoresActivity;
import elreno.module.stats.soccer.stats.standings.SoccerStandingsActivity;
import elreno.module.stats.soccer.stats.team.SoccerStatsTeamListFragment;
import elreno.module.stats.soccer.stats.team.SoccerTeamDetailChildFragment;
import elreno.module.stats.soccer.stats.team.SoccerTeamRosterActivity;
import elreno.module.stats.soccer.stats.touchmap.SoccerTouchMapActivity;
import elreno.module.venue.googlemaps.GoogleMapsCategoriesActivity;

/**
 * Opens the app's screens from its own deep links, such as "elreno://home" or
 * "elreno://viewPage?pageConfigType=ELRENO_HOME": the link's host names the module and its
 * query parameters are what the module is opened with. A screen gets the link as its intent's
 * data (ElrenoActivity hands the query to parseExtras); a module shown in a home tab gets the
 * query as its fragment's arguments.
 */
public final class ElrenoNavigator {

    /**
     * The scheme of the app's deep links.
     */
    public static final String SCHEME = "elreno";

    private static final String HOME = "home";
    private static final String CHECK_IN = "checkIn";

    private static final String SETTINGS = "settings";

    /**
     * The deep link of the settings.
     */
    public static final String SETTINGS_LINK = SCHEME + "://" + SETTINGS;

    private static final String NOTIFICATIONS = "notifications";

    private static final String FAVORITES = "favorites";

    /**
     * The deep link of the fan's favourite teams.
     */
    public static final String FAVORITES_LINK = SCHEME + "://" + FAVORITES;

    private static final String SPORTS = "sports";

    /**
     * The deep link of the club's sports list.
     */
    public static final String SPORTS_LINK = SCHEME + "://" + SPORTS;

    /**
     * The deep link of the club's media channels.
     */
    public static final String MEDIA_LINK = SCHEME + "://media?orgId=" + ElrenoConfig.organizationMnemonic();

    /**
     * The deep link of a team's roster, less the team's id.
     */
    public static final String TEAM_ROSTER_LINK = SCHEME + "://teamRoster?teamId=";

    /**
     * Deep-link hosts and the screens that they open.
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<>();

    /**
     * Deep-link hosts of the modules shown in a home tab, and how each is made from the link's
     * query parameters.
     */
    private static final Map<String, Function<Map<String, String>, Fragment>> TAB_MODULES = new HashMap<>();

    static {
        SCREENS.put(HOME, HomeTabActivity.class);
        SCREENS.put("loyaltyCardScan", LoyaltyCardScanActivity.class);
        SCREENS.put(CHECK_IN, CheckInActivity.class);
        SCREENS.put(SETTINGS, SettingsActivity.class);
        SCREENS.put("profile", ProfileActivity.class);
        SCREENS.put("connectedAccounts", ConnectedAccountsActivity.class);
        // Query: enterTitle, enterDescription and enterPlaceholder of the card number field
        SCREENS.put("manualInput", ManualInputActivity.class);
        TAB_MODULES.put(NOTIFICATIONS, query -> new NotificationRecyclerFragment());
        // Query: pageConfigType, the type of the page, and the page's own parameters
        TAB_MODULES.put("viewPage", BaseViewPageFragment::newInstance);
        SCREENS.put("viewPage", ViewPageActivity.class);
        TAB_MODULES.put("brandPage", query -> new MultisportBrandPageFragment());
        TAB_MODULES.put("schedule", query -> BaseFilteredScheduleFragment.newInstance());
        SCREENS.put("lightUp", LightUpActivity.class);
        SCREENS.put("lightUpFlash", elreno.module.media.LightUpActivity.class);
        SCREENS.put("fancam", FancamActivity.class);
        SCREENS.put("seatUpgrade", SeatUpgradeWebViewActivity.class);
        SCREENS.put("ticketRequest", TicketRequestActivity.class);
        SCREENS.put("venueMap", GoogleMapsCategoriesActivity.class);
        SCREENS.put("poiList", GoogleMapsCategoriesActivity.class);
        SCREENS.put(FAVORITES, FavoritesActivity.class);
        SCREENS.put(SPORTS, SimpleSportsActivity.class);
        // Query: orgId, the organization whose media channels show, and tab, the one shown first
        SCREENS.put("media", NewMediaRecyclerActivity.class);
        // Query: galleryId, and orgId when not the club's
        SCREENS.put("photoGallery", MediaPhotoThumbnailsActivity.class);
        // Query: leagueId, and conferenceId and clientId (the club's team, shown first) optional
        SCREENS.put("scores", SoccerScoresActivity.class);
        // Query: leagueId, clientDivisionId (the club's division, the first tab) optional
        SCREENS.put("standings", SoccerStandingsActivity.class);
        SCREENS.put("teamRoster", SoccerTeamRosterActivity.class);
        SCREENS.put("playerBio", SoccerPlayerBioHomeActivity.class);
        // Query: leagueId, conferenceId or divisionId
        TAB_MODULES.put("teams", SoccerStatsTeamListFragment::newInstance);
        // Query: teamId
        TAB_MODULES.put("teamDetail", query -> teamDetail(query.get(SoccerTeamDetailChildFragment.TEAM_ID)));
        // Query: statEventId, and clientId (the club's team, shown on the left) optional
        SCREENS.put("gamecast", SoccerGamecastActivity.class);
        SCREENS.put("playerStats", SoccerPlayerStatsActivity.class);
        SCREENS.put("touchMap", SoccerTouchMapActivity.class);
    }

    private ElrenoNavigator() {
    }

    private static Fragment teamDetail(String teamId) {
        Bundle args = new Bundle();
        args.putString(SoccerTeamDetailChildFragment.TEAM_ID, teamId);
        Fragment fragment = new SoccerTeamDetailChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param context the context to start from
     * @return the intent of the home deep link, bringing the home back to the top
     */
    public static Intent getHomeIntent(Context context) {
        return generateInternalNavigationIntent(context, SCHEME + "://" + HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * @param context the context to start from
     * @param url     a deep link of the app
     * @return the intent that opens the link's screen, or null when no screen of this build
     * answers the link
     */
    public static Intent generateInternalNavigationIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Class<? extends Activity> screen = SCREENS.get(uri.getHost());
        if (screen == null) {
            return null;
        }
        return new Intent(context, screen).setData(uri);
    }

    /**
     * @param context the home
     * @param tab     a tab of the home
     * @return the module that the tab's navigation value names, or a page saying that this build
     * lacks it
     */
    public static Fragment generateTabFragment(Context context, TabConfig tab) {
        Uri uri = Uri.parse(TextUtils.isEmpty(tab.navigationValue) ? "" : tab.navigationValue);
        Function<Map<String, String>, Fragment> module = TAB_MODULES.get(uri.getHost());
        return module != null ? module.apply(queryOf(uri))
                : ModulePlaceholderFragment.newInstance(LocalizedStringUtil.getString(context, tab.name));
    }

    private static Map<String, String> queryOf(Uri uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
        }
        return query;
    }
}
