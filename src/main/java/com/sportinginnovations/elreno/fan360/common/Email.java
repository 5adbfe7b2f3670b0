package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;

/**
 * An email address of an account.
 */
public class Email {
    /** Assigned by Fan360; null until the address is saved. */
    public String id;
    public ReferenceTerm<EmailTypeCode> type;
    public ReferenceTerm<EmailStatusTypeCode> status;
    /** The address the account is reached at and shows. */
    public boolean preferred;
    public String email;
}
