package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;

/**
 * A phone number of an account, kept as entered, formatting included.
 */
public class Phone {
    /** Assigned by Fan360; null until the number is saved. */
    public String id;
    public ReferenceTerm<PhoneTypeCode> type;
    public boolean preferred;
    public String number;
}
