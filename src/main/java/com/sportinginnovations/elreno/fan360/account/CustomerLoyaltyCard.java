package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * A loyalty card connected to an account, identified by a value of the given alias type, such as
 * its card number. Parcelable so that it can be handed back as an activity result.
 */
public class CustomerLoyaltyCard implements JsonParcelable {

    /**
     * Reads a card back from the JSON that writeToParcel stored.
     */
    public static final Creator<CustomerLoyaltyCard> CREATOR = JsonUtil.parcelCreator(CustomerLoyaltyCard.class);

    /** Assigned by Fan360; null for a card not yet connected. */
    public String id;
    public ReferenceTerm<LoyaltyAliasTypeCode> type;
    public String value;

    /**
     * Creates a card of the given alias type and value.
     */
    public CustomerLoyaltyCard(LoyaltyAliasTypeCode type, String id, String value) {
        this.type = new ReferenceTerm<>(type);
        this.id = id;
        this.value = value;
    }
}
