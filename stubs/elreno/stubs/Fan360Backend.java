/*
 * Stands in for the club's Fan360 backend, which cannot be had here: the data and the work behind
 * the routes that Fan360StubServer answers, seeded from stubs/fan360-seed.json and kept in memory.
 */
package elreno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import elreno.stubs.Fan360StubServer.Fan360Exception;
import elreno.stubs.Fan360StubServer.Reply;
import elreno.stubs.Fan360StubServer.Request;
import elreno.util.JsonUtil;

/**
 * What the Fan360 stand-in knows and does: organizations with their configuration and pages,
 * events, communications, sports data, reference sets, push messages and seat-upgrade offers from
 * the seed; and what the app sends: accounts and their sessions, profile changes, notifications,
 * check-ins, answers, ticket requests, loyalty cards, profile pictures, devices and their topics.
 * Requests arrive one at a time, on the server's dispatcher thread.
 */
final class Fan360Backend {

    private static final int NOTIFICATION_PAGE_SIZE = 10;
    private static final int COMM_PAGE_SIZE = 2;
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final ZoneOffset VENUE_OFFSET = ZoneOffset.ofHours(-5);

    private final JsonObject mOrgs;
    private final JsonObject mEvents;
    private final JsonObject mComms;
    private final JsonObject mLeagues;
    private final JsonObject mTeams;
    private final JsonObject mPlayers;
    private final JsonObject mStatEvents;
    private final JsonObject mReferenceSets;
    private final JsonObject mPushMessages;

    private final Map<String, JsonObject> mAccounts = new HashMap<>();
    /** Lower-case username to account id. */
    private final Map<String, String> mUsernames = new HashMap<>();
    /** Account id to password. */
    private final Map<String, String> mSecrets = new HashMap<>();
    /** Session token to account id. */
    private final Map<String, String> mSessions = new HashMap<>();
    /** Account id to its notifications, newest first. */
    private final Map<String, List<JsonObject>> mNotifications = new HashMap<>();
    private final Map<String, Set<String>> mFancam = new HashMap<>();
    /** Account id to the bytes of its profile picture. */
    private final Map<String, byte[]> mProfileImages = new HashMap<>();
    /** "accountId/eventId" to the check-in. */
    private final Map<String, JsonObject> mCheckIns = new HashMap<>();
    /** Communication id to each account's answer id. */
    private final Map<String, Map<String, String>> mAnswers = new HashMap<>();
    private final List<JsonObject> mTicketRequests = new ArrayList<>();
    /** Fan id to the ids of the related organizations that the fan follows. */
    private final Map<String, Set<String>> mFavorites = new HashMap<>();
    /** Push registration id to the ids of the topics it is subscribed to. */
    private final Map<String, Set<String>> mDevices = new HashMap<>();
    private final Map<String, List<JsonElement>> mPongs = new HashMap<>();
    /** The e-mails that Fan360 would send, as "address: subject". */
    private final List<String> mOutbox = new ArrayList<>();
    /** This server's base URL, such as "http://127.0.0.1:40123/". */
    private String mBaseUrl;

    /**
     * @param seed the parsed fan360-seed.json
     */
    Fan360Backend(JsonObject seed) {
        mOrgs = seed.getAsJsonObject("organizations");
        mEvents = seed.getAsJsonObject("events");
        mComms = seed.getAsJsonObject("communications");
        mLeagues = seed.getAsJsonObject("leagues");
        mTeams = seed.getAsJsonObject("teams");
        mPlayers = seed.getAsJsonObject("players");
        mStatEvents = seed.getAsJsonObject("statEvents");
        mReferenceSets = seed.getAsJsonObject("referenceSets");
        mPushMessages = seed.getAsJsonObject("pushMessages");
        placeAroundNow();
        for (Map.Entry<String, JsonElement> comm : mComms.entrySet()) {
            comm.getValue().getAsJsonObject().addProperty("id", comm.getKey());
            comm.getValue().getAsJsonObject().addProperty("commId", comm.getKey());
        }
        for (JsonElement element : seed.getAsJsonArray("fans")) {
            JsonObject fan = element.getAsJsonObject();
            String id = addAccount(fan.getAsJsonObject("account"), string(fan, "secret"));
            for (JsonElement notification : fan.getAsJsonArray("notifications")) {
                notification.getAsJsonObject().addProperty("customerId", id);
                mNotifications.get(id).add(notification.getAsJsonObject());
            }
            for (JsonElement image : fan.getAsJsonArray("fancam")) {
                mFancam.get(id).add(image.getAsString());
            }
        }
    }

    /**
     * The games seeded with startsInMinutes start that long after now, and the weeks seeded as
     * current span the three days either side of today, all at the venue's time.
     */
    private void placeAroundNow() {
        OffsetDateTime now = OffsetDateTime.now(VENUE_OFFSET);
        for (Map.Entry<String, JsonElement> entry : mStatEvents.entrySet()) {
            JsonObject game = entry.getValue().getAsJsonObject();
            if (game.has("startsInMinutes")) {
                game.getAsJsonObject("event").addProperty("displayStartTime", now.plusMinutes(
                        game.remove("startsInMinutes").getAsLong()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")));
            }
        }
        for (Map.Entry<String, JsonElement> league : mLeagues.entrySet()) {
            for (JsonElement week : league.getValue().getAsJsonObject().getAsJsonArray("weeks")) {
                if (week.getAsJsonObject().has("current")) {
                    week.getAsJsonObject().addProperty("startDate", now.minusDays(3).toLocalDate().toString());
                    week.getAsJsonObject().addProperty("endDate", now.plusDays(3).toLocalDate().toString());
                }
            }
        }
    }

    /**
     * @return the e-mails sent so far, as "address: subject"
     */
    List<String> outbox() {
        return mOutbox;
    }

    /**
     * @param token a fan token header, or null
     * @return the id of the session's fan, or null when the token starts no session
     */
    String fanOf(String token) {
        return token == null ? null : mSessions.get(token);
    }

    /**
     * Adds the routes of the 18 Retrofit interfaces to the server.
     */
    void addRoutes(Fan360StubServer s) {
        // RetrofitAccountService
        s.route("POST", "sessions", false, this::signIn);
        s.route("POST", "customers", false, this::createAccount);
        s.route("GET", "customers/{customerId}", true, r -> account(r).deepCopy());
        s.route("PUT", "customers/{customerId}", true, this::updateAccount);
        s.route("POST", "customers/{customerId}/emails", true, r -> saveItem(r, "emails"));
        s.route("POST", "customers/{customerId}/addresses", true, r -> saveItem(r, "addresses"));
        s.route("POST", "customers/{customerId}/phones", true, r -> saveItem(r, "phones"));
        s.route("DELETE", "customers/{customerId}/phones/{phoneId}", true, this::deletePhone);
        s.route("POST", "customers/{customerId}/usernames", true, this::addUsername);
        s.route("DELETE", "customers/{customerId}/connections/{type}", true, this::deleteConnection);
        s.route("PUT", "customers/{customerId}/password", true, this::changePassword);
        s.route("POST", "passwordresets", false, this::resetPassword);
        s.route("GET", "customers/{customerId}/notifications", true, this::notifications);
        s.route("PUT", "customers/{customerId}/notifications/{notificationId}/status", true, this::setNotificationStatus);
        s.route("POST", "customers/{customerId}/verification", true, this::resendVerification);
        s.route("POST", "push/{pushId}/pong", false, this::pong);
        // RetrofitAssetService, RetrofitCheckinService, RetrofitLoyaltyService
        s.route("DELETE", "customers/{customerId}/fancam/{imageId}", true, this::deleteFancamImage);
        s.route("PUT", "customers/{customerId}/image", true, this::saveProfileImage);
        s.route("POST", "customers/{customerId}/checkins", true, this::checkIn);
        s.route("GET", "customers/{customerId}/checkins/{checkInId}", true, this::journalEntry);
        s.route("POST", "customers/{customerId}/loyaltycards", true, this::addLoyaltyCard);
        // RetrofitCommunicationService
        s.route("POST", "organizations/{mnemonic}/customers/{customerId}/ticketrequests", true, this::requestTickets);
        s.route("POST", "customers/{customerId}/communications/{commId}/surveyanswer", true, r -> answer(r, "SURVEY_COMM_ROW"));
        s.route("POST", "customers/{customerId}/communications/{commId}/pollanswer", true, r -> answer(r, "POLL_COMM_ROW"));
        s.route("GET", "customers/{customerId}/communications/{commId}/poll", true,
                r -> commRow(comm(r.path("commId"), "POLL_COMM_ROW"), r.fanId));
        // RetrofitConfigService, RetrofitViewPageService
        s.route("GET", "organizations/{mnemonic}/config/suborgs", false, this::subOrgs);
        s.route("GET", "organizations/{mnemonic}/config/autocheckin", false,
                r -> wrap(null, object("hasAutoCheckIn", flag(org(r), "autoCheckIn"))));
        s.route("GET", "organizations/{mnemonic}/config/viewdescriptors/{type}", false, this::viewDescriptorConfigs);
        s.route("GET", "organizations/{mnemonic}/config/tabs/{type}", false,
                r -> wrap(r.path("type"), member(orgPart(r, "tabs").getAsJsonObject(), r.path("type"), "The tab configuration")));
        s.route("GET", "organizations/{mnemonic}/viewpages/{type}", false, r -> viewPage(r, 0));
        s.route("GET", "organizations/{mnemonic}/viewpages/{type}/comms", false, r -> viewPage(r, commStart(r)));
        // RetrofitOrganizationService, RetrofitRelatedOrgsService, RetrofitEventService, RetrofitLightItUpService
        s.route("GET", "organizations/{mnemonic}", false, r -> org(r).get("organization"));
        s.route("GET", "organizations/{mnemonic}/zones", false, r -> orgPart(r, "zones"));
        s.route("GET", "organizations/{mnemonic}/relatedorgs/groups", false, r -> orgPart(r, "relatedOrgGroups"));
        s.route("GET", "organizations/{mnemonic}/customers/{customerId}/favorites", true, this::favorites);
        s.route("PUT", "organizations/{mnemonic}/customers/{customerId}/favorites", true, this::saveFavorites);
        s.route("GET", "organizations/{mnemonic}/events/filters", false, r -> orgPart(r, "eventFilters"));
        s.route("GET", "organizations/{mnemonic}/events", false, this::schedule);
        s.route("GET", "organizations/{mnemonic}/lightup", false, r -> orgPart(r, "lightUp"));
        // RetrofitMediaService
        s.route("GET", "organizations/{mnemonic}/media/channels/{channel}", false, r -> media(r, "channels", "channel"));
        s.route("GET", "organizations/{mnemonic}/media/galleries/{galleryId}", false, r -> media(r, "galleries", "galleryId"));
        // RetrofitPushService
        s.route("GET", "organizations/{mnemonic}/push/topics", false, this::orgTopics);
        s.route("GET", "organizations/{mnemonic}/push/devices/{registrationId}/topics", false, this::subscribedTopics);
        s.route("POST", "push/devices/{registrationId}", false, this::registerDevice);
        s.route("DELETE", "push/devices/{registrationId}", false, r -> {
            mDevices.remove(r.path("registrationId"));
            return JsonNull.INSTANCE;
        });
        s.route("PATCH", "push/devices/{registrationId}/topics", false, this::updateTopics);
        s.route("GET", "push/messages/{pushId}", false, r -> find(mPushMessages, r.path("pushId"), "Push message"));
        // RetrofitReferenceService
        s.route("GET", "referencesets/{topology}/{topography}/{key}", false, r -> find(mReferenceSets,
                r.path("topology") + "/" + r.path("topography") + "/" + r.path("key"), "Reference set").get("sets"));
        // RetrofitLeagueService, RetrofitTeamService, RetrofitPlayerService, RetrofitStatEventService
        s.route("GET", "leagues/{leagueId}", false, r -> without(league(r), "weeks"));
        s.route("GET", "conferences/{conferenceId}", false, r -> conference(r.path("conferenceId")));
        s.route("GET", "leagues/{leagueId}/weeks", false, this::weeks);
        s.route("GET", "leagues/{leagueId}/events", false, this::leagueEvents);
        s.route("GET", "leagues/{leagueId}/gamestats", false, this::leagueGameStats);
        s.route("GET", "leagues/{leagueId}/teamstats", false, this::leagueTeamStats);
        s.route("GET", "leagues/{leagueId}/teams", false, r -> teams("leagueId", league(r).getAsJsonObject("league")));
        s.route("GET", "conferences/{conferenceId}/teams", false,
                r -> teams("conferenceId", conference(r.path("conferenceId")).getAsJsonObject("conference")));
        s.route("GET", "divisions/{divisionId}/teams", false, r -> teams("divisionId", division(r.path("divisionId"))));
        s.route("GET", "teams/{teamId}", false, r -> without(team(r.path("teamId")), "players", "shortName"));
        s.route("GET", "teams/{teamId}/full", false, this::teamFull);
        s.route("GET", "teams/{teamId}/statsummary", false, r -> teamSummary(team(r.path("teamId"))));
        s.route("GET", "teams/{teamId}/events/{eventId}/statsummary", false, this::teamEventStats);
        s.route("GET", "teams/{teamId}/events/{eventId}/stats", false, this::teamEventStats);
        s.route("GET", "teams/{teamId}/playerstatsummaries", false, r -> playerSummaries(r, null));
        s.route("GET", "teams/{teamId}/events/{eventId}/playerstatsummaries", false,
                r -> playerSummaries(r, statEvent(r.path("eventId"))));
        s.route("GET", "players/{playerId}/statsummary", false, r -> playerSummary(r.path("playerId")));
        s.route("GET", "players/{playerId}/events/{eventId}/statsummary", false, r -> playerEventStats(
                find(mPlayers, r.path("playerId"), "Player"), statEvent(r.path("eventId"))));
        s.route("GET", "statevents/{eventId}", false, r -> statEvent(r.path("eventId")).get("event"));
        s.route("GET", "statevents/{eventId}/gamecast", false,
                r -> member(statEvent(r.path("eventId")), "gamecast", "This game"));
        s.route("GET", "statevents/{eventId}/playbyplay", false,
                r -> member(statEvent(r.path("eventId")), "playByPlay", "This game"));
        s.route("GET", "statevents/{eventId}/gamestats", false, r -> gameStats(r.path("eventId")));
    }

    // Accounts and sessions

    private String addAccount(JsonObject account, String secret) {
        String id = account.has("id") ? string(account, "id") : newId();
        account.addProperty("id", id);
        for (String list : new String[]{"connections", "emails", "phones", "addresses", "optIns", "customerLoyaltyCards"}) {
            if (!account.has(list)) {
                account.add(list, new JsonArray());
            }
        }
        mAccounts.put(id, account);
        mSecrets.put(id, secret);
        mNotifications.put(id, new ArrayList<>());
        mFancam.put(id, new HashSet<>());
        for (JsonElement username : account.getAsJsonObject("user").getAsJsonArray("usernames")) {
            mUsernames.put(string(username.getAsJsonObject(), "userName").toLowerCase(), id);
        }
        return id;
    }

    private Reply startSession(String accountId) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, accountId);
        return new Reply(mAccounts.get(accountId).deepCopy(), token);
    }

    private Object signIn(Request r) {
        JsonObject body = r.bodyObject();
        String id = mUsernames.get(String.valueOf(string(body, "username")).toLowerCase());
        if (id == null || !mSecrets.get(id).equals(string(body, "secret"))) {
            throw new Fan360Exception(401, null, "The e-mail address or password is incorrect");
        }
        return startSession(id);
    }

    private Object createAccount(Request r) {
        JsonObject body = r.bodyObject();
        String email = string(body, "username");
        String secret = string(body, "secret");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fan360Exception(400, "VALIDATION", "Enter a valid e-mail address");
        }
        if (secret == null || secret.isEmpty()) {
            throw new Fan360Exception(400, "VALIDATION", "Enter a password");
        }
        checkUsernameFree(email);
        JsonObject account = object("user", object("usernames", array(username(email))));
        account.add("emails", new JsonArray());
        String id = addAccount(account, secret);
        addUnverifiedEmail(id, email);
        return startSession(id);
    }

    /**
     * Adds the address to the account as its preferred, personal e-mail, and asks the fan to
     * verify it.
     */
    private void addUnverifiedEmail(String accountId, String address) {
        JsonArray emails = mAccounts.get(accountId).getAsJsonArray("emails");
        for (JsonElement other : emails) {
            other.getAsJsonObject().addProperty("preferred", false);
        }
        JsonObject email = object("id", newId());
        email.add("type", term("PERSONAL"));
        email.add("status", term("UNVERIFIED"));
        email.addProperty("preferred", true);
        email.addProperty("email", address);
        emails.add(email);
        askToVerify(accountId, address);
    }

    /**
     * Mails the fan a link to verify the address, and tells the fan of it in a notification.
     */
    private void askToVerify(String accountId, String address) {
        notify(accountId, "EMAIL_VERIFICATION", "Please verify your e-mail address " + address);
        mOutbox.add(address + ": verify your e-mail address");
    }

    private JsonObject account(Request r) {
        return mAccounts.get(r.fanId);
    }

    private Object updateAccount(Request r) {
        JsonObject body = r.bodyObject();
        JsonObject account = account(r);
        for (String field : new String[]{"givenName", "surname", "gender", "optedIn", "optIns"}) {
            account.remove(field);
            if (body.has(field) && !body.get(field).isJsonNull()) {
                account.add(field, body.get(field));
            }
        }
        return account.deepCopy();
    }

    /**
     * Adds an email, address or phone to the account, or replaces the one with its id; a preferred
     * one leaves the others not preferred.
     */
    private Object saveItem(Request r, String list) {
        JsonObject item = r.bodyObject();
        JsonArray items = account(r).getAsJsonArray(list);
        String id = string(item, "id");
        if (id == null) {
            item.addProperty("id", newId());
            items.add(item);
        } else {
            items.set(indexOf(items, id, list), item);
        }
        if (list.equals("emails") && !item.has("status")) {
            item.add("status", term("UNVERIFIED"));
        }
        if (list.equals("emails") && term("UNVERIFIED").equals(item.get("status"))) {
            askToVerify(r.fanId, string(item, "email"));
        }
        if (item.has("preferred") && item.get("preferred").getAsBoolean()) {
            for (JsonElement other : items) {
                other.getAsJsonObject().addProperty("preferred", other == item);
            }
        }
        return account(r).deepCopy();
    }

    private Object deletePhone(Request r) {
        JsonArray phones = account(r).getAsJsonArray("phones");
        phones.remove(indexOf(phones, r.path("phoneId"), "phones"));
        return account(r).deepCopy();
    }

    private Object addUsername(Request r) {
        JsonObject username = r.bodyObject();
        String name = string(username, "userName");
        if (name == null || name.isEmpty()) {
            throw new Fan360Exception(400, "VALIDATION", "Enter a username");
        }
        checkUsernameFree(name);
        account(r).getAsJsonObject("user").getAsJsonArray("usernames").add(username);
        mUsernames.put(name.toLowerCase(), r.fanId);
        if (term("EMAIL").equals(username.get("type"))) {
            addUnverifiedEmail(r.fanId, name);
        }
        return account(r).deepCopy();
    }

    private Object deleteConnection(Request r) {
        JsonArray connections = account(r).getAsJsonArray("connections");
        for (JsonElement connection : connections) {
            if (term(r.path("type")).equals(connection.getAsJsonObject().get("type"))) {
                connections.remove(connection);
                return account(r).deepCopy();
            }
        }
        throw new Fan360Exception(404, null, "No " + r.path("type") + " connection");
    }

    private void checkUsernameFree(String username) {
        if (mUsernames.containsKey(username.toLowerCase())) {
            throw new Fan360Exception(409, "CONSTRAINT_VIOLATION", "An account with " + username + " already exists");
        }
    }

    private Object changePassword(Request r) {
        JsonObject change = r.bodyObject();
        if (!mSecrets.get(r.fanId).equals(string(change, "secret"))) {
            throw new Fan360Exception(401, null, "The current password is incorrect");
        }
        String newSecret = string(change, "newSecret");
        if (newSecret == null || newSecret.isEmpty()) {
            throw new Fan360Exception(400, "VALIDATION", "Enter a new password");
        }
        mSecrets.put(r.fanId, newSecret);
        return JsonNull.INSTANCE;
    }

    private Object resetPassword(Request r) {
        String name = String.valueOf(string(r.bodyObject(), "userName"));
        if (!mUsernames.containsKey(name.toLowerCase())) {
            throw new Fan360Exception(404, null, "No account has the username " + name);
        }
        mOutbox.add(name + ": reset your password");
        return JsonNull.INSTANCE;
    }

    /**
     * Mails the preferred e-mail address, the one that the app shows, its verification again.
     */
    private Object resendVerification(Request r) {
        for (JsonElement email : account(r).getAsJsonArray("emails")) {
            if (flag(email.getAsJsonObject(), "preferred")
                    && term("UNVERIFIED").equals(email.getAsJsonObject().get("status"))) {
                mOutbox.add(string(email.getAsJsonObject(), "email") + ": verify your e-mail address");
                return JsonNull.INSTANCE;
            }
        }
        throw new Fan360Exception(400, "VALIDATION", "Your e-mail address is verified");
    }

    // Notifications

    private void notify(String accountId, String type, String description) {
        JsonObject detail = object("description", description);
        detail.add("typeCd", term(type));
        JsonObject notification = object("id", newId());
        notification.addProperty("customerId", accountId);
        notification.add("createDtTm", JsonUtil.getGson().toJsonTree(new Date()));
        notification.add("statusCd", term("NEW"));
        notification.add("detail", detail);
        mNotifications.get(accountId).add(0, notification);
    }

    /**
     * A page of the fan's notifications, newest first, leaving out those the fan removed;
     * nextToken is the id of the last one of the page before. A notification is an alert while
     * it is new.
     */
    private Object notifications(Request r) {
        List<JsonObject> all = mNotifications.get(r.fanId);
        String nextToken = r.query("nextToken");
        int start = nextToken == null || nextToken.isEmpty() ? 0 : indexOf(all, nextToken, "notifications") + 1;
        JsonArray page = new JsonArray();
        for (JsonObject notification : all.subList(start, Math.min(all.size(), start + NOTIFICATION_PAGE_SIZE))) {
            if (term("DELETED").equals(notification.get("statusCd"))) {
                continue;
            }
            JsonObject copy = notification.deepCopy();
            copy.addProperty("alert", term("NEW").equals(notification.get("statusCd")));
            page.add(copy);
        }
        return page;
    }

    private Object setNotificationStatus(Request r) {
        List<JsonObject> all = mNotifications.get(r.fanId);
        all.get(indexOf(all, r.path("notificationId"), "notifications")).add("statusCd", r.bodyObject());
        return JsonNull.INSTANCE;
    }

    // Check-ins, fan cam, loyalty cards, ticket requests

    /**
     * Checks the fan in at an event once, within the radius of its venue. An auto check-in names no
     * event: it is the first event, of an organization that offers auto check-in, at whose venue
     * the location lies. The check-in keeps what its journal entry shows.
     */
    private Object checkIn(Request r) {
        JsonObject body = r.bodyObject();
        JsonObject location = body.getAsJsonObject("location");
        JsonObject event = string(body, "eventId") != null || location == null ? find(mEvents, string(body, "eventId"), "Event")
                : autoCheckInEvent(location);
        String eventId = string(event, "id");
        JsonObject existing = mCheckIns.get(r.fanId + "/" + eventId);
        if (existing != null) {
            throw new Fan360Exception(409, "CONSTRAINT_VIOLATION", "You are already checked in at "
                    + string(event, "name")).withField(string(existing, "id"));
        }
        if (location == null || distanceMeters(event, location) > event.get("radiusMeters").getAsDouble()) {
            throw new Fan360Exception(400, "VALIDATION", "You are too far from " + string(event, "venue") + " to check in");
        }
        JsonObject checkIn = object("id", newId());
        checkIn.addProperty("eventId", eventId);
        checkIn.add("location", location);
        checkIn.add("eventName", event.get("name"));
        checkIn.add("venue", event.get("venue"));
        checkIn.add("checkInTime", location.get("timestamp"));
        mCheckIns.put(r.fanId + "/" + eventId, checkIn);
        checkIn.addProperty("checkInCount", checkInsOf(r.fanId).size());
        JsonObject response = object("id", string(checkIn, "id"));
        response.add("hasAutoCheckIn", find(mOrgs, string(event, "organization"), "Organization").get("autoCheckIn"));
        return response;
    }

    private JsonObject autoCheckInEvent(JsonObject location) {
        for (Map.Entry<String, JsonElement> entry : mEvents.entrySet()) {
            JsonObject event = entry.getValue().getAsJsonObject();
            if (flag(find(mOrgs, string(event, "organization"), "Organization"), "autoCheckIn")
                    && distanceMeters(event, location) <= event.get("radiusMeters").getAsDouble()) {
                return event;
            }
        }
        throw new Fan360Exception(400, "VALIDATION", "There is no event to check in to here");
    }

    private List<JsonObject> checkInsOf(String fanId) {
        List<JsonObject> checkIns = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : mCheckIns.entrySet()) {
            if (entry.getKey().startsWith(fanId + "/")) {
                checkIns.add(entry.getValue());
            }
        }
        return checkIns;
    }

    /**
     * @return the fan's check-in of that id, which is its journal entry
     */
    private Object journalEntry(Request r) {
        return checkInsOf(r.fanId).get(indexOf(checkInsOf(r.fanId), r.path("checkInId"), "check-in"));
    }

    private static double distanceMeters(JsonObject event, JsonObject location) {
        double lat1 = Math.toRadians(event.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(location.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(location.get("longitude").getAsDouble() - event.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    private Object deleteFancamImage(Request r) {
        if (!mFancam.get(r.fanId).remove(r.path("imageId"))) {
            throw new Fan360Exception(404, null, "Fan cam photo " + r.path("imageId") + " not found");
        }
        return JsonNull.INSTANCE;
    }

    private Object saveProfileImage(Request r) {
        if (r.bytes == null || r.bytes.length == 0) {
            throw new Fan360Exception(400, "VALIDATION", "Choose a picture");
        }
        mProfileImages.put(r.fanId, r.bytes);
        return object("id", "profile-" + r.fanId);
    }

    /**
     * Connects a loyalty card to the fan's account. The club's card numbers are 6 to 20 digits:
     * any other value names no card (404). The same card twice on one account conflicts (409).
     */
    private Object addLoyaltyCard(Request r) {
        JsonObject card = r.bodyObject();
        String value = string(card, "value");
        if (value == null || value.isEmpty()) {
            throw new Fan360Exception(400, "VALIDATION", "Enter the card number");
        }
        if (!value.matches("\\d{6,20}")) {
            throw new Fan360Exception(404, null, "No loyalty card has the number " + value);
        }
        JsonArray cards = account(r).getAsJsonArray("customerLoyaltyCards");
        for (JsonElement other : cards) {
            if (other.getAsJsonObject().get("type").equals(card.get("type"))
                    && string(other.getAsJsonObject(), "value").equals(value)) {
                throw new Fan360Exception(409, "CONSTRAINT_VIOLATION", "This card is already on your account")
                        .withField(string(other.getAsJsonObject(), "id"));
            }
        }
        card.addProperty("id", newId());
        cards.add(card);
        return card;
    }

    /**
     * Records a ticket request for an event, or for the season without one, up to the
     * organization's limit of requests per fan.
     */
    private Object requestTickets(Request r) {
        JsonObject org = org(r);
        JsonObject request = r.bodyObject();
        if (string(request, "eventId") == null && string(request, "eventGroupId") == null) {
            throw new Fan360Exception(400, "VALIDATION", "Choose an event or a season");
        }
        if (string(request, "eventId") != null) {
            find(mEvents, string(request, "eventId"), "Event");
        }
        int limit = org.get("ticketRequestLimit").getAsInt();
        long made = mTicketRequests.stream()
                .filter(t -> r.fanId.equals(string(t, "customerId")) && r.path("mnemonic").equals(string(t, "organization")))
                .count();
        if (made >= limit) {
            throw new Fan360Exception(403, "CONSTRAINT_VIOLATION", "You have made the " + limit + " ticket requests allowed");
        }
        request.addProperty("id", newId());
        request.addProperty("customerId", r.fanId);
        request.addProperty("organization", r.path("mnemonic"));
        mTicketRequests.add(request);
        return request;
    }

    /**
     * A seat-upgrade web page: seatupgrades/{mnemonic} lists the organization's upgrade offers,
     * each linking to seatupgrades/{mnemonic}/{offerId}, the offer's own page.
     *
     * @param path the page's path segments
     * @return the page's HTML, or null when there is no such page
     */
    String seatUpgradePage(String[] path) {
        JsonObject org = path.length < 2 ? null : mOrgs.getAsJsonObject(path[1]);
        if (org == null || !org.has("seatUpgrades") || path.length > 3) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement element : org.getAsJsonArray("seatUpgrades")) {
            JsonObject offer = element.getAsJsonObject();
            String text = string(offer, "section") + ": " + string(offer, "price") + " a seat";
            if (path.length == 2) {
                body.append("<li><a href=\"/seatupgrades/").append(path[1]).append('/').append(string(offer, "id"))
                        .append("\">").append(text).append("</a></li>");
            } else if (string(offer, "id").equals(path[2])) {
                body.append("<p>Upgrade to ").append(text).append(".</p><a href=\"/seatupgrades/").append(path[1])
                        .append("\">All upgrades</a>");
            }
        }
        return body.length() == 0 ? null
                : "<html><head><title>Seat upgrades</title></head><body><h1>Seat upgrades</h1>" + body + "</body></html>";
    }

    // Communications and view pages

    private JsonObject comm(String commId, String type) {
        JsonObject comm = find(mComms, commId, "Communication");
        if (type != null && !type.equals(string(comm, "type"))) {
            throw new Fan360Exception(404, null, "Communication " + commId + " is not a " + type);
        }
        return comm;
    }

    /**
     * The communication as the fan sees it: whether the fan has responded, the fan's answer and
     * how many fans chose each answer.
     */
    private JsonObject commRow(JsonObject comm, String fanId) {
        JsonObject row = comm.deepCopy();
        Map<String, String> answers = mAnswers.getOrDefault(string(comm, "commId"), new HashMap<>());
        String mine = fanId == null ? null : answers.get(fanId);
        row.add("status", term(mine != null ? "RESPONDED" : "NEW"));
        for (JsonElement element : row.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            String id = string(answer, "id");
            long count = answers.values().stream().filter(id::equals).count();
            answer.addProperty("responseCount", count);
            answer.addProperty("percentage", answers.isEmpty() ? 0 : Math.round(100.0 * count / answers.size()));
            answer.addProperty("userSelected", id.equals(mine));
        }
        return row;
    }

    private Object answer(Request r, String type) {
        String commId = r.path("commId");
        JsonObject comm = comm(commId, type);
        if (flag(comm, "isClosed")) {
            throw new Fan360Exception(400, "EXPIRED", "This question has closed");
        }
        Map<String, String> answers = mAnswers.computeIfAbsent(commId, k -> new LinkedHashMap<>());
        if (answers.containsKey(r.fanId)) {
            throw new Fan360Exception(409, "DUPLICATE_ANSWER", "You have already answered");
        }
        String answerId = r.body == null ? null : string(r.bodyObject(), "id");
        boolean known = false;
        for (JsonElement answer : comm.getAsJsonArray("answers")) {
            known |= string(answer.getAsJsonObject(), "id").equals(answerId);
        }
        if (!known) {
            throw new Fan360Exception(400, "VALIDATION", "Choose one of the answers");
        }
        answers.put(r.fanId, answerId);
        return commRow(comm, r.fanId);
    }

    private static int commStart(Request r) {
        try {
            return Integer.parseInt(r.query("nextToken"));
        } catch (NumberFormatException e) {
            throw new Fan360Exception(400, "VALIDATION", "Invalid nextToken");
        }
    }

    /**
     * A page: its own rows, then its communications from the start index on, COMM_PAGE_SIZE at a
     * time; the last row of a part that leaves more carries the next start as its nextToken. A
     * type with a page per event or player gives the page of the eventId or playerId asked for.
     * The fan cam gallery row holds the signed-in fan's fan cam photos, and is left out without.
     */
    private JsonElement viewPage(Request r, int start) {
        JsonObject page = member(orgPart(r, "viewPages").getAsJsonObject(), r.path("type"), "This organization")
                .getAsJsonObject();
        if (!page.has("viewDescriptors")) {
            String id = r.query("eventId") != null ? r.query("eventId") : String.valueOf(r.query("playerId"));
            page = member(page, id, "This page").getAsJsonObject();
        }
        JsonObject config = without(page, "comms");
        JsonArray rows = new JsonArray();
        for (JsonElement row : start == 0 ? config.getAsJsonArray("viewDescriptors") : new JsonArray()) {
            if ("SIGN_IN_REMINDER".equals(string(row.getAsJsonObject(), "type")) && r.fanId != null) {
                continue;
            }
            if (!"FAN_CAM_GALLERY".equals(string(row.getAsJsonObject(), "type"))) {
                rows.add(row);
            } else if (r.fanId != null && !mFancam.get(r.fanId).isEmpty()) {
                JsonObject gallery = row.deepCopy().getAsJsonObject();
                JsonArray entries = new JsonArray();
                mFancam.get(r.fanId).stream().sorted().forEach(image -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", image);
                    entry.addProperty("thumbnailUrl", "content/fancam/" + image);
                    entries.add(entry);
                });
                gallery.getAsJsonObject("gallery").add("entries", entries);
                rows.add(gallery);
            }
        }
        JsonArray comms = page.getAsJsonArray("comms");
        if (start < 0 || start > comms.size()) {
            throw new Fan360Exception(400, "VALIDATION", "Invalid nextToken");
        }
        int end = Math.min(comms.size(), start + COMM_PAGE_SIZE);
        for (int i = start; i < end; i++) {
            JsonObject row = commRow(comm(comms.get(i).getAsString(), null), r.fanId);
            if (i == end - 1 && end < comms.size()) {
                row.addProperty("nextToken", String.valueOf(end));
            }
            rows.add(row);
        }
        config.add("viewDescriptors", rows);
        return onThisServer(config);
    }

    // Organization configuration and push

    /**
     * @return the organization that the path names by its mnemonic or, as the brand page names
     * a related organization, by its id
     */
    private JsonObject org(Request r) {
        for (String mnemonic : mOrgs.keySet()) {
            if (r.path("mnemonic").equals(string(mOrgs.getAsJsonObject(mnemonic).getAsJsonObject("organization"), "id"))) {
                return mOrgs.getAsJsonObject(mnemonic);
            }
        }
        return find(mOrgs, r.path("mnemonic"), "Organization");
    }

    /**
     * @param baseUrl this server's base URL, which the content-host paths of media are made
     *                addresses on
     */
    void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * A media channel (its content, posts and broadcast) or a photo gallery of the organization, its
     * content-host paths made addresses on this server.
     */
    private JsonElement media(Request r, String kind, String id) {
        JsonObject items = member(orgPart(r, "media").getAsJsonObject(), kind, "The media").getAsJsonObject();
        return onThisServer(find(items, r.path(id), "Media"));
    }

    /**
     * @return the JSON with its content-host paths ("content/…", also as a link's query value)
     * made addresses on this server
     */
    private JsonElement onThisServer(JsonElement json) {
        return new JsonParser().parse(json.toString().replace("\"content/", "\"" + mBaseUrl + "content/")
                .replace("=content/", "=" + mBaseUrl + "content/"));
    }

    private JsonElement orgPart(Request r, String name) {
        JsonObject org = org(r);
        return member(org, name, string(org.getAsJsonObject("organization"), "name"));
    }

    /**
     * The organization's related organizations as favourite groups, titled by each group's header
     * or its parent's name, each team marked as the fan follows it or not.
     */
    private JsonArray favorites(Request r) {
        Set<String> followed = mFavorites.computeIfAbsent(r.fanId, id -> new HashSet<>());
        JsonArray groups = new JsonArray();
        for (JsonElement element : orgPart(r, "relatedOrgGroups").getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            String header = string(group, "orgListHeader");
            JsonObject favorite = object("groupTitle", header == null || header.isEmpty() ? string(group, "parentName") : header);
            JsonArray teams = new JsonArray();
            for (JsonElement child : group.getAsJsonArray("children")) {
                JsonObject team = object("id", string(child.getAsJsonObject(), "id"));
                team.addProperty("name", string(child.getAsJsonObject(), "name"));
                team.addProperty("following", followed.contains(string(team, "id")));
                teams.add(team);
            }
            favorite.add("teams", teams);
            groups.add(favorite);
        }
        return groups;
    }

    /**
     * Keeps the teams that the groups mark as followed; a team that the organization does not
     * relate to is refused (400).
     */
    private Object saveFavorites(Request r) {
        Set<String> known = new HashSet<>();
        favorites(r).forEach(group -> group.getAsJsonObject().getAsJsonArray("teams")
                .forEach(team -> known.add(string(team.getAsJsonObject(), "id"))));
        Set<String> followed = new HashSet<>();
        for (JsonElement group : r.body.getAsJsonArray()) {
            for (JsonElement team : group.getAsJsonObject().getAsJsonArray("teams")) {
                String id = string(team.getAsJsonObject(), "id");
                if (!known.contains(id)) {
                    throw new Fan360Exception(400, "VALIDATION", "Unknown team " + id);
                }
                if (team.getAsJsonObject().get("following").getAsBoolean()) {
                    followed.add(id);
                }
            }
        }
        mFavorites.put(r.fanId, followed);
        return favorites(r);
    }

    private Object subOrgs(Request r) {
        JsonArray related = new JsonArray();
        for (JsonElement mnemonic : org(r).getAsJsonArray("subOrgs")) {
            JsonObject sub = find(mOrgs, mnemonic.getAsString(), "Organization").getAsJsonObject("organization");
            JsonObject relationship = object("name", string(sub, "name"));
            relationship.add("mnemonic", mnemonic);
            relationship.add("organizationId", sub.get("id"));
            related.add(relationship);
        }
        return array(wrap(null, object("relatedOrgs", related)));
    }

    private Object viewDescriptorConfigs(Request r) {
        JsonObject configs = org(r).getAsJsonObject("viewDescriptorConfigs");
        String type = r.path("type");
        return configs.has(type) ? array(wrap(type, configs.get(type))) : new JsonArray();
    }

    private static JsonObject wrap(String type, JsonElement config) {
        JsonObject wrapper = object("config", config);
        wrapper.add("typeCd", type == null ? null : term(type));
        return wrapper;
    }

    private Set<String> device(Request r) {
        Set<String> topics = mDevices.get(r.path("registrationId"));
        if (topics == null) {
            throw new Fan360Exception(404, null, "Device " + r.path("registrationId") + " is not registered");
        }
        return topics;
    }

    private Object registerDevice(Request r) {
        Set<String> topics = mDevices.computeIfAbsent(r.path("registrationId"), k -> new HashSet<>());
        if (topics.isEmpty()) {
            for (JsonObject topic : allTopics().values()) {
                if (flag(topic, "defaultInd")) {
                    topics.add(string(topic, "id"));
                }
            }
        }
        return JsonNull.INSTANCE;
    }

    private Map<String, JsonObject> allTopics() {
        Map<String, JsonObject> topics = new HashMap<>();
        for (Map.Entry<String, JsonElement> org : mOrgs.entrySet()) {
            for (JsonElement topic : org.getValue().getAsJsonObject().getAsJsonArray("pushTopics")) {
                topics.put(string(topic.getAsJsonObject(), "id"), topic.getAsJsonObject());
            }
        }
        return topics;
    }

    /**
     * The push topics of the organization, then those of its sub-organizations.
     */
    private JsonArray orgTopics(Request r) {
        JsonArray topics = orgPart(r, "pushTopics").getAsJsonArray().deepCopy();
        for (JsonElement mnemonic : org(r).getAsJsonArray("subOrgs")) {
            topics.addAll(find(mOrgs, mnemonic.getAsString(), "Organization").getAsJsonArray("pushTopics"));
        }
        return topics;
    }

    private Object subscribedTopics(Request r) {
        Set<String> subscribed = mDevices.getOrDefault(r.path("registrationId"), new HashSet<>());
        JsonArray topics = new JsonArray();
        for (JsonElement topic : orgTopics(r)) {
            if (subscribed.contains(string(topic.getAsJsonObject(), "id"))) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private Object updateTopics(Request r) {
        Set<String> subscribed = device(r);
        JsonObject changes = r.bodyObject();
        Map<String, JsonObject> known = allTopics();
        for (String change : new String[]{"subscribe", "unsubscribe"}) {
            for (JsonElement topic : changes.has(change) ? changes.getAsJsonArray(change) : new JsonArray()) {
                String id = string(topic.getAsJsonObject(), "id");
                if (!known.containsKey(id)) {
                    throw new Fan360Exception(400, "VALIDATION", "Unknown topic " + id);
                }
            }
        }
        for (JsonElement topic : changes.has("subscribe") ? changes.getAsJsonArray("subscribe") : new JsonArray()) {
            subscribed.add(string(topic.getAsJsonObject(), "id"));
        }
        for (JsonElement topic : changes.has("unsubscribe") ? changes.getAsJsonArray("unsubscribe") : new JsonArray()) {
            subscribed.remove(string(topic.getAsJsonObject(), "id"));
        }
        return JsonNull.INSTANCE;
    }

    private Object pong(Request r) {
        find(mPushMessages, r.path("pushId"), "Push message");
        mPongs.computeIfAbsent(r.path("pushId"), k -> new ArrayList<>()).add(r.bodyObject());
        return JsonNull.INSTANCE;
    }

    List<JsonElement> pongs(String pushId) {
        return mPongs.getOrDefault(pushId, new ArrayList<>());
    }

    // Leagues, teams, players and games

    private JsonObject league(Request r) {
        return find(mLeagues, r.path("leagueId"), "League");
    }

    private JsonObject conference(String conferenceId) {
        for (Map.Entry<String, JsonElement> league : mLeagues.entrySet()) {
            for (JsonElement conference : league.getValue().getAsJsonObject().getAsJsonArray("conferences")) {
                if (conferenceId.equals(string(conference.getAsJsonObject().getAsJsonObject("conference"), "id"))) {
                    return conference.getAsJsonObject();
                }
            }
        }
        throw new Fan360Exception(404, null, "Conference " + conferenceId + " not found");
    }

    private JsonObject division(String divisionId) {
        for (Map.Entry<String, JsonElement> league : mLeagues.entrySet()) {
            for (JsonElement conference : league.getValue().getAsJsonObject().getAsJsonArray("conferences")) {
                JsonArray divisions = conference.getAsJsonObject().getAsJsonArray("divisions");
                for (JsonElement division : divisions == null ? new JsonArray() : divisions) {
                    if (divisionId.equals(string(division.getAsJsonObject(), "id"))) {
                        return division.getAsJsonObject();
                    }
                }
            }
        }
        throw new Fan360Exception(404, null, "Division " + divisionId + " not found");
    }

    private JsonObject team(String teamId) {
        return find(mTeams, teamId, "Team");
    }

    /**
     * The teams whose field (leagueId, conferenceId or divisionId) names the group's id.
     */
    private JsonArray teams(String field, JsonObject group) {
        JsonArray teams = new JsonArray();
        for (Map.Entry<String, JsonElement> team : mTeams.entrySet()) {
            if (string(group, "id").equals(string(team.getValue().getAsJsonObject(), field))) {
                teams.add(without(team.getValue().getAsJsonObject(), "players", "shortName"));
            }
        }
        return teams;
    }

    private Object teamFull(Request r) {
        JsonObject team = team(r.path("teamId")).deepCopy();
        JsonArray players = new JsonArray();
        for (JsonElement playerId : team.getAsJsonArray("players")) {
            players.add(find(mPlayers, playerId.getAsString(), "Player"));
        }
        team.add("players", players);
        return team;
    }

    /**
     * The league's weeks, from the one that holds the date (yyyy-MM-dd, or all without one) on.
     */
    private Object weeks(Request r) {
        String date = r.query("date");
        String day = date == null ? null : date.substring(0, Math.min(10, date.length()));
        JsonArray weeks = new JsonArray();
        for (JsonElement week : league(r).getAsJsonArray("weeks")) {
            if (day == null || string(week.getAsJsonObject(), "endDate").compareTo(day) >= 0) {
                weeks.add(week);
            }
        }
        return weeks;
    }

    /**
     * The league's games, of the season, week and conference given where one is.
     */
    private Object leagueEvents(Request r) {
        String leagueId = string(league(r).getAsJsonObject("league"), "id");
        String conferenceId = r.query("conferenceId");
        JsonArray events = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : mStatEvents.entrySet()) {
            JsonObject game = entry.getValue().getAsJsonObject();
            boolean inConference = conferenceId == null || game.getAsJsonObject("teamStats").keySet().stream()
                    .anyMatch(teamId -> conferenceId.equals(string(team(teamId), "conferenceId")));
            if (leagueId.equals(string(game, "leagueId")) && inConference
                    && matches(r.query("season"), game.get("season")) && matches(r.query("week"), game.get("week"))) {
                events.add(game.get("event"));
            }
        }
        return events;
    }

    /**
     * A page of the games of a day (yyyy-MM-dd, as the venue keeps time) in start order, those of
     * the team of filterBy for a TEAM filter; nextToken is the id of the last game of the page before.
     */
    private Object schedule(Request r) {
        org(r);
        List<JsonObject> day = new ArrayList<>();
        for (Map.Entry<String, JsonElement> game : mStatEvents.entrySet()) {
            JsonObject event = game.getValue().getAsJsonObject().getAsJsonObject("event");
            boolean ofTeam = !"TEAM".equals(r.query("filterType"));
            for (JsonElement team : event.getAsJsonArray("participants")) {
                ofTeam |= string(team.getAsJsonObject(), "detailId").equals(r.query("filterBy"));
            }
            if (string(event, "displayStartTime").startsWith(r.query("date")) && ofTeam) {
                day.add(event);
            }
        }
        day.sort(Comparator.comparing(event -> string(event, "displayStartTime")));
        String nextToken = r.query("nextToken");
        int start = nextToken == null ? 0 : indexOf(day, nextToken, "events") + 1;
        JsonArray page = new JsonArray();
        day.subList(start, Math.min(day.size(), start + Integer.parseInt(r.query("limit")))).forEach(page::add);
        return page;
    }

    private static boolean matches(String wanted, JsonElement value) {
        return wanted == null || wanted.equals(value.getAsString());
    }

    private Object leagueGameStats(Request r) {
        league(r);
        JsonArray stats = new JsonArray();
        for (String eventId : r.query.getOrDefault("eventId", new ArrayList<>())) {
            stats.add(gameStats(eventId));
        }
        return stats;
    }

    private Object leagueTeamStats(Request r) {
        String leagueId = string(league(r).getAsJsonObject("league"), "id");
        String conferenceId = r.query("conferenceId");
        JsonArray stats = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : mTeams.entrySet()) {
            JsonObject team = entry.getValue().getAsJsonObject();
            if (leagueId.equals(string(team, "leagueId")) && matches(conferenceId, team.get("conferenceId"))) {
                stats.add(teamSummary(team));
            }
        }
        return stats;
    }

    private JsonObject statEvent(String eventId) {
        return find(mStatEvents, eventId, "Game");
    }

    /**
     * The game's stats, each side's score its goals.
     */
    private JsonObject gameStats(String eventId) {
        JsonObject stats = statEvent(eventId).getAsJsonObject("event").getAsJsonObject("gameStats").deepCopy();
        stats.addProperty("eventId", eventId);
        for (String side : new String[]{"homeTeamStatus", "awayTeamStatus"}) {
            JsonObject status = stats.getAsJsonObject(side);
            status.add("score", statEvent(eventId).getAsJsonObject("teamStats").getAsJsonObject(string(status, "teamId")).get("goals"));
        }
        return stats;
    }

    /**
     * The team's season: its stats of the finished games added up, its record, goals allowed and
     * form.
     */
    private JsonObject teamSummary(JsonObject team) {
        String teamId = string(team, "id");
        JsonObject summary = object("teamId", teamId);
        int[] record = new int[3];
        int goalsAllowed = 0;
        JsonArray form = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : mStatEvents.entrySet()) {
            JsonObject game = entry.getValue().getAsJsonObject();
            JsonObject teamStats = game.getAsJsonObject("teamStats");
            boolean finished = "POST_GAME".equals(string(game.getAsJsonObject("event").getAsJsonObject("gameStats"), "status"));
            if (!finished || !teamStats.has(teamId)) {
                continue;
            }
            addNumbers(summary, teamStats.getAsJsonObject(teamId));
            int goalsFor = teamStats.getAsJsonObject(teamId).get("goals").getAsInt();
            int goalsAgainst = 0;
            for (Map.Entry<String, JsonElement> other : teamStats.entrySet()) {
                if (!other.getKey().equals(teamId)) {
                    goalsAgainst = other.getValue().getAsJsonObject().get("goals").getAsInt();
                }
            }
            record[goalsFor > goalsAgainst ? 0 : goalsFor < goalsAgainst ? 1 : 2]++;
            goalsAllowed += goalsAgainst;
            JsonObject formEntry = new JsonObject();
            formEntry.addProperty("goalsFor", goalsFor);
            formEntry.addProperty("goalsAgainst", goalsAgainst);
            form.add(formEntry);
        }
        summary.addProperty("wins", record[0]);
        summary.addProperty("losses", record[1]);
        summary.addProperty("draws", record[2]);
        summary.addProperty("goalsAllowed", goalsAllowed);
        summary.add("form", form);
        summary.add("team", without(team, "players", "shortName"));
        return summary;
    }

    private Object teamEventStats(Request r) {
        String teamId = r.path("teamId");
        team(teamId);
        JsonObject teamStats = statEvent(r.path("eventId")).getAsJsonObject("teamStats");
        if (!teamStats.has(teamId)) {
            throw new Fan360Exception(404, null, "Team " + teamId + " did not play game " + r.path("eventId"));
        }
        JsonObject stats = teamStats.getAsJsonObject(teamId).deepCopy();
        stats.addProperty("teamId", teamId);
        return stats;
    }

    /**
     * The season summaries of the team's players, or with a game, the stats of those who played it.
     */
    private Object playerSummaries(Request r, JsonObject game) {
        JsonArray summaries = new JsonArray();
        for (JsonElement playerId : team(r.path("teamId")).getAsJsonArray("players")) {
            JsonObject player = find(mPlayers, playerId.getAsString(), "Player");
            if (game == null) {
                summaries.add(playerSummary(playerId.getAsString()));
            } else if (game.getAsJsonObject("playerStats").has(playerId.getAsString())) {
                summaries.add(playerEventStats(player, game));
            }
        }
        return summaries;
    }

    private JsonObject playerEventStats(JsonObject player, JsonObject game) {
        JsonObject stats = game.getAsJsonObject("playerStats").getAsJsonObject(string(player, "id"));
        if (stats == null) {
            throw new Fan360Exception(404, null, "Player " + string(player, "id") + " did not play this game");
        }
        JsonObject copy = stats.deepCopy();
        copy.addProperty("playerId", string(player, "id"));
        copy.add("team", without(team(string(player, "teamId")), "players", "shortName"));
        return copy;
    }

    /**
     * The player's season: the player's stats of every game added up.
     */
    private JsonObject playerSummary(String playerId) {
        JsonObject player = find(mPlayers, playerId, "Player");
        JsonObject summary = object("playerId", playerId);
        for (Map.Entry<String, JsonElement> entry : mStatEvents.entrySet()) {
            JsonObject stats = entry.getValue().getAsJsonObject().getAsJsonObject("playerStats").getAsJsonObject(playerId);
            if (stats != null) {
                addNumbers(summary, stats);
            }
        }
        summary.add("team", without(team(string(player, "teamId")), "players", "shortName"));
        return summary;
    }

    private static void addNumbers(JsonObject into, JsonObject stats) {
        for (Map.Entry<String, JsonElement> stat : stats.entrySet()) {
            if (stat.getValue().isJsonPrimitive() && stat.getValue().getAsJsonPrimitive().isNumber()) {
                int sum = into.has(stat.getKey()) ? into.get(stat.getKey()).getAsInt() : 0;
                into.addProperty(stat.getKey(), sum + stat.getValue().getAsInt());
            }
        }
    }

    // JSON helpers

    private static JsonObject find(JsonObject map, String id, String what) {
        if (id == null || !map.has(id)) {
            throw new Fan360Exception(404, null, what + " " + id + " not found");
        }
        return map.getAsJsonObject(id);
    }

    /**
     * @return the named member of the holder; a 404 naming the owner without it
     */
    private static JsonElement member(JsonObject holder, String name, String owner) {
        if (!holder.has(name)) {
            throw new Fan360Exception(404, null, owner + " has no " + name);
        }
        return holder.get(name);
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }

    private static int indexOf(Iterable<? extends JsonElement> items, String id, String what) {
        int i = 0;
        for (JsonElement item : items) {
            if (id != null && id.equals(string(item.getAsJsonObject(), "id"))) {
                return i;
            }
            i++;
        }
        throw new Fan360Exception(404, null, "No " + what + " with id " + id);
    }

    private static JsonObject without(JsonObject object, String... names) {
        JsonObject copy = object.deepCopy();
        for (String name : names) {
            copy.remove(name);
        }
        return copy;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        object.add(name, value instanceof JsonElement ? (JsonElement) value : JsonUtil.getGson().toJsonTree(value));
        return object;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    private static JsonObject term(String key) {
        return object("key", key);
    }

    private static JsonObject username(String email) {
        JsonObject username = object("type", term("EMAIL"));
        username.addProperty("userName", email);
        return username;
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }
}
