package elreno.manager;

/**
 * The kind of profile change that AccountManager reports to its listeners when the change fails.
 */
public enum ProfileUpdateType {
    /** The account as a whole: names, gender, opt-ins. */
    ACCOUNT,
    /** An email address of the account. */
    EMAIL
}
