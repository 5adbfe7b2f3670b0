package elreno.module.event;

import android.net.Uri;
import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;

import java.util.HashMap;
import java.util.Map;

import elreno.module.BaseViewPageFragment;
import elreno.module.ModuleActivity;

/**
 * A page built from view descriptors, as a screen of its own: opened by the deep link
 * "elreno://viewPage?pageConfigType=…", as a card links to an event's page, whose query
 * parameters are the page's.
 */
public class ViewPageActivity extends ModuleActivity {

    @Override
    public int getContentResourceID() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, BaseViewPageFragment.newInstance(getPageArguments()))
                    .commit();
        }
    }

    /**
     * @return the page's type and parameters: those of the deep link
     */
    protected Map<String, String> getPageArguments() {
        Map<String, String> arguments = new HashMap<>();
        Uri link = getIntent().getData();
        if (link != null) {
            for (String name : link.getQueryParameterNames()) {
                arguments.put(name, link.getQueryParameter(name));
            }
        }
        return arguments;
    }
}
