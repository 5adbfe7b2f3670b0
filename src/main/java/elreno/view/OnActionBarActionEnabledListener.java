package elreno.view;

/**
 * Told by a form whether what has been entered is complete enough for the screen's action bar
 * action, such as "Log in" or "Save", to be offered.
 */
public interface OnActionBarActionEnabledListener {

    /**
     * @param enabled whether the action can be taken now
     */
    void onActionBarActionEnabled(boolean enabled);
}
