package com.sportinginnovations.elreno.fan360.alias;

/**
 * The kind of value that identifies a loyalty card.
 */
public enum LoyaltyAliasTypeCode {
    /** The number printed on, or encoded in the barcode of, the card. */
    CARD_NUMBER
}
