package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

/**
 * A name that a Fan360 user logs in with, such as an email address.
 */
public class Username {
    public ReferenceTerm<UsernameTypeCode> type;
    public String userName;
}
