package elreno.view;

/**
 * Told whether the action of a screen's action bar, such as Save, can be used now.
 */
public interface OnActionBarActionEnabledListener {

    /**
     * @param enabled whether the action can be used
     */
    void onActionBarActionEnabled(boolean enabled);
}
