package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

/**
 * A social network login connected to an account.
 */
public class AccountConnection {
    /** The network that the connection signs in through. */
    public ReferenceTerm<AccountConnectionTokenProviderTypeCode> type;
    /** The customer's name on that network. */
    public String sourceUserName;
}
