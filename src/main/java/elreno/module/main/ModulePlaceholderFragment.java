package elreno.module.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;

/**
 * The page of a home tab whose module this build does not hold: it says so.
 */
public class ModulePlaceholderFragment extends BaseModuleFragment {

    private static final String TAB_NAME = "tabName";

    /**
     * @param tabName the tab's name
     * @return the page for that tab
     */
    public static ModulePlaceholderFragment newInstance(String tabName) {
        Bundle arguments = new Bundle();
        arguments.putString(TAB_NAME, tabName);
        ModulePlaceholderFragment fragment = new ModulePlaceholderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.module_not_in_build, requireArguments().getString(TAB_NAME)));
        return text;
    }
}
