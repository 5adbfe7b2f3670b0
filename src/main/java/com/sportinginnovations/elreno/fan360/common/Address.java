package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;

/**
 * A postal address of an account. The app only edits its postal code.
 */
public class Address {
    /** Assigned by Fan360; null until the address is saved. */
    public String id;
    public ReferenceTerm<AddressTypeCode> type;
    public boolean preferred;
    public String postalCode;
}
