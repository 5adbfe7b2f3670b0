/*
 * Hosts ProfileFragment in profileContainer, with a title taken from the deep link key.
 */
package elreno.module.profile;

import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;

import elreno.module.ElrenoActivity;

/**
 * The screen where the signed-in fan edits the profile, through ProfileFragment.
 */
public class ProfileActivity extends ElrenoActivity {

    @Override
    public int getContentResourceID() {
        return R.layout.profile_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivityTitleFromDeepLinkKey(getString(R.string.profile_edit_title));
        // The fragment is added only on first creation; after a rotation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profileContainer, new ProfileFragment())
                    .commit();
        }
    }
}
