package elreno.view.described;

import java.util.Map;

import elreno.module.event.ViewPageActivity;
import elreno.module.main.HomeTabActivity;

/**
 * The full box score of the event that the "eventId" extra names: the page of type
 * SOCCER_FULL_BOX_SCORE for that event.
 */
public class FullBoxScoreActivity extends ViewPageActivity {

    /**
     * The page type of a full box score.
     */
    public static final String PAGE_CONFIG_TYPE = "SOCCER_FULL_BOX_SCORE";

    @Override
    protected Map<String, String> getPageArguments() {
        Map<String, String> arguments = super.getPageArguments();
        arguments.put(HomeTabActivity.PAGE_CONFIG_TYPE, PAGE_CONFIG_TYPE);
        arguments.put("eventId", getIntent().getStringExtra("eventId"));
        return arguments;
    }
}
