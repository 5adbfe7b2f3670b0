package elreno.view;

/**
 * A module shown in a home tab that names its tab itself, such as the brand page, whose title
 * follows the chosen organization.
 */
public interface TabNameProvider {

    /**
     * @return the tab's name, or null while the module has none yet
     */
    String getTabName();
}
