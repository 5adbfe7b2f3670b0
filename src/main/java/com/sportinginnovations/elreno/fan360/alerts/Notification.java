package com.sportinginnovations.elreno.fan360.alerts;

import com.sportinginnovations.elreno.fan360.common.Asset;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.Date;
import java.util.Objects;

/**
 * An entry of the customer's inbox. Equality covers every field, the alert flag included, so
 * that a list refresh can tell a changed entry from an unchanged one.
 */
public class Notification {
    public String id;
    public String customerId;
    /** Whether the entry is new to the customer and shows the new-alert dot. */
    public boolean alert;
    public Date createDtTm;
    public ReferenceTerm<CustomerCommunicationStatusTypeCode> statusCd;
    public NotificationDetail detail;

    /**
     * @return whether the entry points to a communication, such as a poll or a survey
     */
    public boolean isCommunicationNotification() {
        return hasType(NotificationTypeCode.COMMUNICATION);
    }

    /**
     * @return whether the entry announces a new version of the app
     */
    public boolean isAppUpdateNotification() {
        return hasType(NotificationTypeCode.APP_UPDATE);
    }

    private boolean hasType(NotificationTypeCode type) {
        return detail != null && detail.typeCd != null && detail.typeCd.key == type;
    }

    /**
     * Notifications are equal when all their fields are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notification)) return false;
        Notification that = (Notification) o;
        return alert == that.alert && Objects.equals(id, that.id)
                && Objects.equals(customerId, that.customerId)
                && Objects.equals(createDtTm, that.createDtTm)
                && Objects.equals(statusCd, that.statusCd)
                && Objects.equals(detail, that.detail);
    }

    /**
     * Hash of all the fields, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, customerId, alert, createDtTm, statusCd, detail);
    }

    /**
     * What the notification shows and where a tap on it leads.
     */
    public static class NotificationDetail {
        /** The text of the row. */
        public String description;
        public Asset asset;
        public ReferenceTerm<NotificationTypeCode> typeCd;
        /** Where a tap leads, for types without their own action. */
        public ButtonDescriptor link;

        /**
         * Details are equal when all their fields are.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NotificationDetail)) return false;
            NotificationDetail that = (NotificationDetail) o;
            return Objects.equals(description, that.description) && Objects.equals(asset, that.asset)
                    && Objects.equals(typeCd, that.typeCd) && Objects.equals(link, that.link);
        }

        /**
         * Hash of all the fields, in line with equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(description, asset, typeCd, link);
        }
    }
}
