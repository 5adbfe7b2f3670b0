package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * The card that asks a guest to sign in: header, body and the button's text.
 */
public class SignInReminderDescriptor extends ViewDescriptor {
    /** The header. */
    public String display;
    public String description;
    public String buttonText;
}
