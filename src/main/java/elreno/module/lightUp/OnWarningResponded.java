package elreno.module.lightUp;

/**
 * The host of WarningDialogFragment, told of the fan's answer to the light-up warning.
 */
public interface OnWarningResponded {

    /**
     * The fan accepted the warning.
     */
    void onWarningAccepted();

    /**
     * The fan declined the warning or dismissed it.
     */
    void onWarningDeclined();
}
