package com.sportinginnovations.elreno.fan360.push;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;

/**
 * A push message fetched from Fan360 when the push itself carries no text. The message type's key
 * is the name of a MessageTypeCode.
 */
public class Message {
    public String message;
    public ReferenceTerm<String> messageType;
}
