package elreno.module.main;

import com.sportinginnovations.elreno.fan360.config.TabConfig;

/**
 * A home tab's module that reads its tab's configuration, such as the tab's name, once it is
 * shown in the home.
 */
public interface ConfigurableTab {

    /**
     * @param tabConfig the configuration of the tab that shows this module
     */
    void configureTab(TabConfig tabConfig);
}
