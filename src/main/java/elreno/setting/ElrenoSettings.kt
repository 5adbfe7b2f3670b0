package elreno.setting

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import elreno.ElrenoConfig
import elreno.util.ElrenoAudioPreferences

/**
 * A helper object for storing and retrieving values from shared preferences
 */
object ElrenoSettings {
    // SHARED PREFERENCES FILENAME
    private const val ELRENO_SHARED_PREFS_FILE_NAME = "phoria_settings"

    // FAN 360 SETTINGS
    private const val FAN360_CONTENT_URL = "fan360_content_host_url"
    /**
     * These key strings name entries already saved on disk. Renaming one makes previously saved
     * values unreachable, and reads fall back to the defaults.
     */
    private const val FAN360_CORE_URL = "fan360_host_url"
    private const val FAN360_AUTH_HEADER = "fan360_auth_header"
    private const val FAN360_API_VERSION_HEADER = "fan360_api_version"

    // ELRENO ACOUSTIC
    private const val SVM_IGNORE_WIFI = "svm_ignore_wifi"
    private const val MEDIA_IGNORE_LOCATION = "media_ignore_location"
    private const val MEDIA_IGNORE_BROADCAST = "media_ignore_broadcast"

    // ACTIVE FAN ID
    private const val ACTIVE_FAN_ID = "active_fan_id"

    // AUTH TOKEN FOR SELF IDENTIFICATION
    private const val ACTIVE_FAN_AUTH_TOKEN = "active_fan_auth_token"

    // INDICATE WHETHER THIS IS THE APP STARTING
    private const val APP_FIRST_LAUNCH = "app_first_launch"

    // PUSH REGISTRATION CONSTANTS
    private const val GCM_REG_ID = "gcm_reg_id"
    /**
     * Holds the app version string written by updatePushRegistrationVersion.
     */
    private const val GCM_REG_VERSION = "gcm_reg_version"
    private const val PUSH_VALUE_SET = "push_value_set"
    private const val PUSH_OPT_OUT = "push_opt_out"

    // THE CURRENT DEFAULT ORGANIZATION
    private const val DEFAULT_ORG = "default_org"

    // TERMS WERE ACCEPTED
    private const val ACCEPTED_TERMS = "terms_accepted"

    // THE TYPE OF FlashMode THE USER LAST SPECIFIED (default is none)
    private const val FLASH_MODE = "flash_mode"

    // INDICATE IF USER HAS VIEWED THE IN VIDEO OVERLAY
    private const val FIRST_TIME_FAN_CAM = "fancam_first_time_overlay"
    /**
     * This entry holds true while the instructions are still unseen, matching
     * isFirstTimeFanCamInstructions, which defaults to true.
     */
    private const val FIRST_TIME_FAN_CAM_INSTRUCTIONS = "fancam_first_time_instructions"

    // INDICATE THAT FAN CAM IS ALWAYS ON
    private const val FORCE_ON_FAN_CAM = "fancam_force_on"

    // INDICATE THAT THE USER WOULD LIKE TO SEE DEBUG MESSAGES
    private const val SHOW_DEBUG_MESSAGES = "show_debug_messages"

    // INDICATE THAT THE USER WOULD LIKE TO USE HTTP LOGGING
    private const val USE_HTTP_LOGGING = "use_http_logging"

    // INDICATE TAP TO REFRESH IS FORCED TO MAKE BUTTON VISIBLE
    private const val FORCE_SHOW_TAP_REFRESH = "debug_force_tap_refresh"

    // INDICATE THAT THE LIGHT UP ACTIVITY WARNING PROMPT IS HIDDEN
    private const val LIGHT_UP_ACTIVITY_WARNING_PROMPT = "light_up_warning"

    // INDICATE THAT THE AUTO CHECKIN PROMPT IS HIDDEN
    private const val AUTO_CHECKIN_PROMPT = "auto_check_in"

    // INDICATE THAT MOBILE AUTOPLAY SHOULD BE ALLOWED
    private const val AUTO_PLAY_ON_MOBILE = "auto_play_on_mobile"

    /**
     * Every accessor reopens the file by name. Android returns the same in-process instance for a
     * name, so reads see earlier apply() writes. MODE_PRIVATE limits the file to this app.
     */
    private fun getSharedPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            ELRENO_SHARED_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Retrieves the string value from the passed in key in shared preferences
     *
     * @param context Our app context
     * @param key The information that we need data for
     * @param defaultValue If we can't find the key, we will return this value (defaults to "")
     * @return The saved off key value or defaultValue
     */
    private fun getStringPref(context: Context, key: String, defaultValue: String? = "") =
        getSharedPrefs(context).getString(key, defaultValue)

    /**
     * Retrieves the boolean value from the passed in key in shared preferences
     *
     * @param context Our app context
     * @param key The information that we need data for
     * @param defaultValue If we can't find the key, we will return this value (defaults to false)
     * @return The saved off boolean value
     */
    private fun getBooleanPref(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        // Returns the default only when the key is absent. A value of another type stored under
        // this key makes getBoolean throw ClassCastException.
        return getSharedPrefs(context).getBoolean(key, defaultValue)
    }

    /**
     * Associates a Key to the passed in String Value in shared preferences
     *
     * @param context Our app context
     * @param key The information that we need to save off
     * @param value The data that we are saving off
     */
    private fun setStringPref(context: Context, key: String, value: String?) {
        // apply() updates memory at once and writes to disk in the background, reporting no
        // failure. A null value removes the key, so the next read returns the default.
        getSharedPrefs(context).edit().putString(key, value).apply()
    }

    /**
     * Associates a Key to the passed in Boolean Value in shared preferences
     *
     * @param context Our app context
     * @param key The information that we need to save off
     * @param value The data that we are saving off
     */
    private fun setBooleanPref(context: Context, key: String, value: Boolean) {
        getSharedPrefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * Called to check if the key exists within the shared preferences
     *
     * @param context Our app context
     * @param key The information to check
     * @return Whether this key is found within our shared preferences
     */
    private fun containsKey(context: Context, key: String): Boolean {
        val prefs = getSharedPrefs(context)
        // Needed because the boolean getters return false both for a stored false and for a
        // missing key.
        return prefs.contains(key)
    }

    /**
     * Clears the audio preferences and resets the fan related values to their defaults
     *
     * @param context Our app context
     */
    fun clear(context: Context) {
        // Only fan identity, flash mode, first-launch and the auto check-in prompt are reset. Host
        // overrides, push, terms and debug flags keep their values. Empty strings are written
        // instead of removing keys, so the string getters return "" either way, and the next
        // isApplicationFirstLaunch reports true.
        ElrenoAudioPreferences.clear(context)
        setActiveFanId(context, "")
        setActiveFanAuthToken(context, "")
        setApplicationFirstLaunch(context, true)
        setFlashMode(context, "")
        setAutoCheckInDismissedPrompt(context, false)
    }

    /**
     * Retrieves the saved off content hostname or the configured default
     *
     * @param context Our app context
     * @return The value to use as content hostname
     */
    fun getFan360ContentURL(context: Context): String? {
        // A saved override always wins, even an empty string. The configured default is used only
        // while the key is absent, and it is computed on every call.
        return getStringPref(context, FAN360_CONTENT_URL, ElrenoConfig.fan360ContentUrl(context))
    }

    /**
     * Saves off a new content hostname that will override the configured default
     *
     * @param context Our app context
     * @param url The new content hostname to make active
     */
    fun setFan360ContentURL(context: Context, url: String) {
        setStringPref(context, FAN360_CONTENT_URL, url)
    }

    /**
     * Retrieves the saved off host name or the configured default
     *
     * @param context Our app context
     * @return The value to use as Core hostname
     */
    fun getFan360CoreURL(context: Context): String? {
        // Same override rule as the content host: any stored value, including "", replaces the
        // configured default.
        return getStringPref(context, FAN360_CORE_URL, ElrenoConfig.fan360CoreUrl(context))
    }

    /**
     * Saves off a new host name that will override the configured default
     *
     * @param context Our app context
     * @param url The new Core hostname to make active
     */
    fun setFan360CoreURL(context: Context, url: String) {
        setStringPref(context, FAN360_CORE_URL, url)
    }

    /**
     * Retrieves our saved off Authentication Header or the configured default
     *
     * @param context Our app context
     * @return The Authentication Header to use for Core
     */
    fun getFan360CoreAuthHeader(context: Context): String? {
        // A saved header replaces the configured default entirely. The default is only consulted
        // when nothing has been saved.
        return getStringPref(context, FAN360_AUTH_HEADER, ElrenoConfig.fan360CoreAuthenticationHeader())
    }

    /**
     * Saves off our Authentication Header that will override the configured default
     *
     * @param context Our app context
     * @param header The new Authentication Header to use for Core
     */
    fun setFan360CoreAuthHeader(context: Context, header: String) {
        setStringPref(context, FAN360_AUTH_HEADER, header)
    }

    /**
     * Retrieves our saved off API version header or the configured default
     *
     * @param context Our app context
     * @return The API version header to use
     */
    fun getFan360ApiVersionHeader(context: Context): String? {
        return getStringPref(context, FAN360_API_VERSION_HEADER, ElrenoConfig.fan360ApiVersionHeader(context))
    }

    /**
     * Saves off our API version header that will override the configured default
     *
     * @param context Our app context
     * @param version The new API version header to use
     */
    fun setFan360ApiVersionHeader(context: Context, version: String) {
        setStringPref(context, FAN360_API_VERSION_HEADER, version)
    }

    /**
     * Retrieves the ID of the user that is currently active
     *
     * @param context Our app context
     * @return The ID of the active user
     */
    fun getActiveFanId(context: Context): String {
        // Returns "" when no fan has been set and after clear(), so callers check for emptiness
        // rather than null.
        return getStringPref(context, ACTIVE_FAN_ID) ?: ""
    }

    /**
     * Sets the Fan ID of the user that is currently active
     *
     * @param context Our app context
     * @param fanId The new Fan ID that will be used for this app session
     */
    fun setActiveFanId(context: Context, fanId: String) {
        setStringPref(context, ACTIVE_FAN_ID, fanId)
    }

    /**
     * Retrieves the active user's token that will be used for Fan360 requests
     *
     * @param context Our app context
     * @return The auth token to use
     */
    fun getActiveFanAuthToken(context: Context): String {
        // Returns "" like getActiveFanId when no token is stored or after clear().
        return getStringPref(context, ACTIVE_FAN_AUTH_TOKEN) ?: ""
    }

    /**
     * Stores the registered user's new token that will be used for Fan360 requests
     *
     * @param context Our app context
     * @param authToken The auth token to use
     */
    fun setActiveFanAuthToken(context: Context, authToken: String) {
        setStringPref(context, ACTIVE_FAN_AUTH_TOKEN, authToken)
    }

    /**
     * Whether an override setting has been saved off
     *
     * @param context Our app context
     * @return Whether the SVM Ignore Wifi setting exists in our preferences file
     */
    fun containsSVMIgnoreWifi(context: Context): Boolean {
        // Pairs with getSVMIgnoreWifi so callers can tell an explicit false from a never-set value
        // that only defaults to false.
        return containsKey(context, SVM_IGNORE_WIFI)
    }

    /**
     * Whether video should be forced to stream over Wifi
     *
     * @param context Our app context
     * @return Whether to ignore networks to stream from Wifi only
     */
    fun getSVMIgnoreWifi(context: Context): Boolean {
        return getBooleanPref(context, SVM_IGNORE_WIFI)
    }

    /**
     * Determines if a network check should be done to see if video should be streamed from Wifi only
     *
     * @param context Our app context
     * @param ignoreWifi Whether to ignore networks to stream from Wifi only
     */
    fun setSVMIgnoreWifi(context: Context, ignoreWifi: Boolean) {
        setBooleanPref(context, SVM_IGNORE_WIFI, ignoreWifi)
    }

    /**
     * Whether an override setting has been saved off
     *
     * @param context Our app context
     * @return Whether the Media Ignore Location setting exists in our preferences file
     */
    fun containsMediaIgnoreLocation(context: Context): Boolean {
        // As with containsSVMIgnoreWifi, this separates an explicit false from the absent-key
        // default.
        return containsKey(context, MEDIA_IGNORE_LOCATION)
    }

    /**
     * Getter for if we should request a user's location before the request for
     * media.
     *
     * Defaults to false.
     *
     * @param context Our app context
     * @return If we should request the location services
     */
    fun getMediaIgnoreLocation(context: Context): Boolean {
        return getBooleanPref(context, MEDIA_IGNORE_LOCATION)
    }

    /**
     * Setter to override if we should request the user's location before Media calls
     *
     * @param context Our app context
     * @param ignoreLocation If we should request the location services
     */
    fun setMediaIgnoreLocation(context: Context, ignoreLocation: Boolean) {
        setBooleanPref(context, MEDIA_IGNORE_LOCATION, ignoreLocation)
    }



    /**
     * Whether an override setting has been saved off
     *
     * @param context Our app context
     * @return Whether the Media Ignore Broadcast setting exists in our preferences file
     */
    fun containsMediaIgnoreBroadcastTime(context: Context): Boolean {
        // Separates a saved false from the absent-key default of getMediaIgnoreBroadcastTime.
        return containsKey(context, MEDIA_IGNORE_BROADCAST)
    }

    /**
     * Getter for if we should filter out media assets that are currently broadcasting.
     *
     * Defaults to false.
     *
     * @param context Our app context
     * @return Whether to filter out media assets that are actively being broadcasted
     */
    fun getMediaIgnoreBroadcastTime(context: Context): Boolean {
        return getBooleanPref(context, MEDIA_IGNORE_BROADCAST)
    }

    /**
     * Setter to override if we should filter out media assets that are currently broadcasting
     *
     * @param context Our app context
     * @param ignoreBroadcastTime Whether to filter out media assets that are actively being broadcasted
     */
    fun setMediaIgnoreBroadcastTime(context: Context, ignoreBroadcastTime: Boolean) {
        setBooleanPref(context, MEDIA_IGNORE_BROADCAST, ignoreBroadcastTime)
    }

    /**
     * Determines whether the application is being instantiated for the first time
     *
     * @param context Our app context
     * @return Whether the application is starting
     */
    fun isApplicationFirstLaunch(context: Context): Boolean {
        // Defaults to true, so a fresh install reports a first launch until something stores
        // false. clear() sets it back to true.
        return getBooleanPref(context, APP_FIRST_LAUNCH, true)
    }

    /**
     * Sets whether this is the application's first launch
     *
     * @param context Our app context
     * @param isFirstLaunch If this is the application's first startup
     */
    fun setApplicationFirstLaunch(context: Context, isFirstLaunch: Boolean) {
        setBooleanPref(context, APP_FIRST_LAUNCH, isFirstLaunch)
    }

    /**
     * Retrieves our push notification registration ID configured by Google
     *
     * @param context Our app context
     * @return The Google registration ID for push notifications
     */
    fun getPushRegistrationId(context: Context): String {
        // Returns "" until a registration ID is stored. clear() leaves this value in place.
        return getStringPref(context, GCM_REG_ID) ?: ""
    }

    /**
     * Stores our push notification registration ID configured by Google
     *
     * @param context Our app context
     * @param registrationId The Google registration ID we will reference for future push notifications
     */
    fun setPushRegistrationId(context: Context, registrationId: String) {
        setStringPref(context, GCM_REG_ID, registrationId)
    }

    /**
     * Indicates whether a user has seen the push notification opt-in dialog
     *
     * @param context Our app context
     * @return A flag for which the user answers whether they want to receive push helps
     */
    fun hasAnsweredPushSettings(context: Context): Boolean {
        // Defaults to false. This object only ever writes true here, and clear() does not reset
        // it, so once set it stays set.
        return getBooleanPref(context, PUSH_VALUE_SET)
    }

    /**
     * Sets a flag that indicates that the user has seen the default push notification opt-in dialog
     *
     * @param context Our app context
     */
    fun setAnsweredPushSettings(context: Context) {
        setBooleanPref(context, PUSH_VALUE_SET, true)
    }

    /**
     * Determines if a user has opted out of push notifications
     *
     * @param context Our app context
     * @return A flag for which the user answers whether they want to receive push helps
     */
    fun hasOptedOutPush(context: Context): Boolean {
        // Defaults to false, so a missing answer reads as not opted out.
        return getBooleanPref(context, PUSH_OPT_OUT)
    }

    /**
     * Sets a flag that indicates that the user does or does not want to receive push notifications
     *
     * @param context Our app context
     * @param optOut A flag for which the user answers whether they want to receive push helps
     */
    fun setOptedOutPush(context: Context, optOut: Boolean) {
        setBooleanPref(context, PUSH_OPT_OUT, optOut)
    }

    /**
     * Retrieves our currently selected default organization ID
     *
     * @param context The context to interact from
     * @return The default org GUID saved off
     */
    fun getDefaultOrg(context: Context): String {
        return getStringPref(context, DEFAULT_ORG) ?: ""
    }

    /**
     * Checks if our default org value exists
     *
     * @param context The context to interact from
     * @return If we have a default org saved
     */
    fun hasDefaultOrg(context: Context): Boolean {
        // TextUtils.isEmpty covers both a null result and the "" default, so a removed key and an
        // empty GUID both count as no org.
        return !TextUtils.isEmpty(getDefaultOrg(context))
    }

    /**
     * Overrides our cached default organization
     *
     * @param context The context to interact from
     * @param orgGuid The new default org GUID to store off
     */
    fun setDefaultOrg(context: Context, orgGuid: String?) {
        // Passing null removes the key. getDefaultOrg then returns "" and hasDefaultOrg returns
        // false.
        setStringPref(context, DEFAULT_ORG, orgGuid)
    }

    /**
     * Whether the registered user has accepted terms
     *
     * @param context Our app context
     * @return Whether the user has accepted the terms
     */
    fun hasAcceptedTerms(context: Context): Boolean {
        return getBooleanPref(context, ACCEPTED_TERMS)
    }

    /**
     * Updates the user's acceptance of the terms agreement
     *
     * @param context Our app context
     * @param hasAcceptedTerms A flag for which the user answers whether they have read and agree to the terms
     */
    fun setHasAcceptedTerms(context: Context, hasAcceptedTerms: Boolean) {
        setBooleanPref(context, ACCEPTED_TERMS, hasAcceptedTerms)
    }

    /**
     * @param context A context to interact in
     * @return The flash type to persist between streams
     */
    fun getFlashMode(context: Context): String {
        // Returns "" when no mode was saved and after clear().
        return getStringPref(context, FLASH_MODE) ?: ""
    }

    /**
     * Saves the last flash mode the registered user requested
     *
     * @param context A context to interact in
     * @param flashMode The last requested flash mode
     */
    fun setFlashMode(context: Context, flashMode: String) {
        setStringPref(context, FLASH_MODE, flashMode)
    }

    /**
     * @param context A context to interact in
     * @return Whether the registered user has not yet used/seen the in video overlay
     */
    fun isFirstTimeFanCamOverlay(context: Context): Boolean {
        // Defaults to true, so the overlay counts as unseen on a fresh install. clear() does not
        // reset it.
        return getBooleanPref(context, FIRST_TIME_FAN_CAM, true)
    }

    /**
     * Saves off whether the registered user has seen/used the in video overlay
     *
     * @param context A context to interact in
     * @param isFirstTime If the in video overlay is still to be shown for the first time
     */
    fun setFirstTimeFanCamOverlay(context: Context, isFirstTime: Boolean) {
        setBooleanPref(context, FIRST_TIME_FAN_CAM, isFirstTime)
    }

    /**
     * @param context A context to interact in
     * @return Whether the registered user has not yet seen the FanCam instructions
     */
    fun isFirstTimeFanCamInstructions(context: Context): Boolean {
        // Defaults to true. Here true means still unseen, so storing false marks the instructions
        // as seen.
        return getBooleanPref(context, FIRST_TIME_FAN_CAM_INSTRUCTIONS, true)
    }

    /**
     * Saves off whether the registered user has seen the FanCam instructions
     *
     * @param context A context to interact in
     * @param isFirstTime If the instructions are still to be shown for the first time
     */
    fun setFirstTimeFanCamInstruction(context: Context, isFirstTime: Boolean) {
        // Read back by isFirstTimeFanCamInstructions, where true means unseen.
        setBooleanPref(context, FIRST_TIME_FAN_CAM_INSTRUCTIONS, isFirstTime)
    }

    /**
     * @param context A context to interact in
     * @return Whether FanCam Mode is forced on/enabled
     */
    fun getFancamForcedOn(context: Context): Boolean {
        return getBooleanPref(context, FORCE_ON_FAN_CAM)
    }

    /**
     * Saves off if FanCam should always be enabled
     *
     * @param context A context to interact in
     * @param isForcedOn If FanCam should always be enabled
     */
    fun setForceFancam(context: Context, isForcedOn: Boolean) {
        setBooleanPref(context, FORCE_ON_FAN_CAM, isForcedOn)
    }

    /**
     * @param context A context to interact in
     * @return Whether to show various debug messages
     */
    fun getShowDebugMessages(context: Context): Boolean {
        // With nothing saved, the default is true only when retrieveAppBuildEnvironment() returns
        // 1. A saved value overrides it in every environment.
        return getBooleanPref(context,
            SHOW_DEBUG_MESSAGES, ElrenoConfig.retrieveAppBuildEnvironment() == 1
        )
    }

    /**
     * Saves off If debugging messages should be shown
     *
     * @param context A context to interact in
     * @param showDebugMessages If debugging messages should be shown
     */
    fun setShowDebugMessages(context: Context, showDebugMessages: Boolean) {
        setBooleanPref(context, SHOW_DEBUG_MESSAGES, showDebugMessages)
    }

    /**
     * @param context A context to interact in
     * @return Whether to log HTTP messages
     */
    fun getUseHttpLogging(context: Context): Boolean {
        // Uses the same build-environment default as getShowDebugMessages. A saved value takes
        // precedence.
        return getBooleanPref(context,
            USE_HTTP_LOGGING, ElrenoConfig.retrieveAppBuildEnvironment() == 1
        )
    }

    /**
     * Saves off if outgoing and incoming HTTP messages should be logged
     *
     * @param context A context to interact in
     * @param useHttpLogging If HTTP body messages should be logged
     */
    fun setUseHttpLogging(context: Context, useHttpLogging: Boolean) {
        setBooleanPref(context, USE_HTTP_LOGGING, useHttpLogging)
    }

    /**
     * DEBUG SETTING TO ENSURE THAT THE MANUAL REFRESH BUTTON IS VISIBLE FOR TESTING
     *
     * @param context A context to interact in
     * @return Whether a developer wants to force the tap to refresh button to be visible
     */
    fun getForceShowTapRefresh(context: Context): Boolean {
        return getBooleanPref(context, FORCE_SHOW_TAP_REFRESH)
    }

    /**
     * Stores off a setting that forces the tap to refresh button to be visible
     *
     * @param context A context to interact in
     * @param forceShowTapRefresh If the tap to refresh button should be persistently visible
     */
    fun setForceShowTapRefresh(context: Context, forceShowTapRefresh: Boolean) {
        setBooleanPref(context, FORCE_SHOW_TAP_REFRESH, forceShowTapRefresh)
    }

    /**
     * Returns whether the user has requested to hide the Light Up Activity warning prompt
     *
     * @param context A context to interact in
     * @return If the user has received the warning prompt for Light Up Activity session
     */
    fun getLightUpActivityWarningPrompt(context: Context): Boolean {
        // Returns exactly what setLightUpActivityWarningPrompt stored, defaulting to false.
        return getBooleanPref(context, LIGHT_UP_ACTIVITY_WARNING_PROMPT)
    }

    /**
     * Stores the user's preference to hide/show the Light Up Activity warning prompt
     *
     * @param context A context to interact in
     * @param hidePrompt If the user wishes to hide the Light Up Activity warning prompt
     */
    fun setLightUpActivityWarningPrompt(context: Context, hidePrompt: Boolean) {
        setBooleanPref(context, LIGHT_UP_ACTIVITY_WARNING_PROMPT, hidePrompt)
    }

    /**
     * Returns whether the user has dismissed the auto check in prompt
     *
     * @param context A context to interact in
     * @return If the user has dismissed this prompt
     */
    fun getAutoCheckInDismissedPrompt(context: Context): Boolean {
        // Defaults to false, and clear() writes false again, so the prompt counts as not dismissed
        // after a reset.
        return getBooleanPref(context, AUTO_CHECKIN_PROMPT)
    }

    /**
     * Sets the user's preference to hide/show the Auto Check in Warning Prompt
     *
     * @param context A context to interact in
     * @param dismissedPrompt Whether the user has dismissed the prompt
     */
    fun setAutoCheckInDismissedPrompt(context: Context, dismissedPrompt: Boolean) {
        setBooleanPref(context, AUTO_CHECKIN_PROMPT, dismissedPrompt)
    }

    /**
     * Returns whether the user has allowed media playable on mobile
     *
     * @param context A context to interact in
     * @return If the user has allowed videos to play on mobile data plans
     */
    fun getAutoPlayOnMobile(context: Context): Boolean {
        // Defaults to false, so playback on mobile data stays disallowed until true is stored.
        return getBooleanPref(context, AUTO_PLAY_ON_MOBILE)
    }

    /**
     * Stores the user's preference to allow media to play on mobile
     *
     * @param context A context to interact in
     * @param canPlayOnMobile If the user will allow videos to play on mobile data plans
     */
    fun setAutoPlayOnMobile(context: Context, canPlayOnMobile: Boolean) {
        setBooleanPref(context, AUTO_PLAY_ON_MOBILE, canPlayOnMobile)
    }

    /**
     * Overwrites the stored value with the current app version on each call. Nothing in this
     * object clears it.
     */
    fun updatePushRegistrationVersion(context: Context) {
        setStringPref(
            context,
            GCM_REG_VERSION,
            ElrenoConfig.currentVersion(context)
        )
    }
}
