/*
 * Tests that Notification JSON read through JsonUtil gives type codes, a date and type checks, and
 * that equals and hashCode follow both the alert flag and the nested detail.
 */
package com.sportinginnovations.elreno.fan360.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import org.junit.Test;

import elreno.util.JsonUtil;

public class NotificationTest {

    /**
     * One template, with %s for the detail's type key, so each read differs only in that key.
     */
    private static final String JSON = "{\"id\":\"n1\",\"customerId\":\"c1\",\"alert\":true,"
            + "\"createDtTm\":\"2024-05-01T18:30:00.000Z\",\"statusCd\":{\"key\":\"READ\"},"
            + "\"detail\":{\"description\":\"Verify your email\",\"asset\":{\"id\":\"a1\"},"
            + "\"typeCd\":{\"key\":\"%s\",\"displays\":{\"en\":\"Alert\"}}}}";

    @Test
    public void fan360JsonGivesTypeCodesAndDate() {
        Notification notification = JsonUtil.fromJson(String.format(JSON, "EMAIL_VERIFICATION"), Notification.class);

        assertEquals(NotificationTypeCode.EMAIL_VERIFICATION, notification.detail.typeCd.key);
        assertEquals(CustomerCommunicationStatusTypeCode.READ, notification.statusCd.key);
        // createDtTm is read as a UTC instant, and this is its count of milliseconds since the
        // epoch.
        assertEquals(1714588200000L, notification.createDtTm.getTime());
        // An email-verification key must not count as a communication notification, while
        // COMMUNICATION and APP_UPDATE each set their own check.
        assertFalse(notification.isCommunicationNotification());
        assertTrue(JsonUtil.fromJson(String.format(JSON, "COMMUNICATION"), Notification.class)
                .isCommunicationNotification());
        assertTrue(JsonUtil.fromJson(String.format(JSON, "APP_UPDATE"), Notification.class)
                .isAppUpdateNotification());
    }

    @Test
    public void refreshedCopyDiffersOnlyUntilItsAlertIsMerged() {
        Notification old = JsonUtil.fromJson(String.format(JSON, "COMMUNICATION"), Notification.class);
        Notification refreshed = JsonUtil.fromJson(String.format(JSON, "COMMUNICATION"), Notification.class);
        assertEquals(old, refreshed);
        assertEquals(old.hashCode(), refreshed.hashCode());

        // Clearing alert breaks equality, and copying it back restores it, so alert takes part in
        // equals.
        refreshed.alert = false;
        assertNotEquals(old, refreshed);
        old.alert = refreshed.alert;
        assertEquals(old, refreshed);

        // A change inside the nested detail also breaks equality.
        refreshed.detail.description = "Changed";
        assertNotEquals(old, refreshed);
    }
}
