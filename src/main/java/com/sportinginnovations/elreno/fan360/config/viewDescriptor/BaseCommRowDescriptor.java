package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.common.Asset;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.communications.Answer;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A communication row (banner, info, poll or survey) sent to the customer, with the answers that
 * a question offers and the customer's status for it.
 */
public class BaseCommRowDescriptor extends ViewDescriptor {
    /** The id under which an answer to this communication is submitted. */
    public String commId;
    /** The question or message, keyed by language code. */
    public Map<String, String> title;
    /** The image shown above the question, or null. */
    public Asset asset;
    /** When the communication stops being shown, or null for never. */
    public Date expirationDate;
    public ReferenceTerm<CustomerCommunicationStatusTypeCode> status;
    public List<Answer> answers;
    /** Whether any answer is marked correct, so that answers show right or wrong. */
    public boolean anyCorrect;
}
