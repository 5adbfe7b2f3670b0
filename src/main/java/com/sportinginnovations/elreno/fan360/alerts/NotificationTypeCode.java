package com.sportinginnovations.elreno.fan360.alerts;

/**
 * The kind of an inbox notification, which decides what tapping it does.
 */
public enum NotificationTypeCode {
    /** Asks the customer to verify an email address. */
    EMAIL_VERIFICATION,
    /** Points to a communication (poll, survey, message), which keeps its own status. */
    COMMUNICATION,
    /** Announces a new version of the app. */
    APP_UPDATE
}
