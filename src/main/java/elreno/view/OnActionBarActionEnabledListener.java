package elreno.view;

/**
 * Told when the action of a screen's action bar, such as Save, becomes usable or unusable.
 */
public interface OnActionBarActionEnabledListener {

    /**
     * @param enabled whether the action can be used now
     */
    void onActionBarActionEnabled(boolean enabled);
}
