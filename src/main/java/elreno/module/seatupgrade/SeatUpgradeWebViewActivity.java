/*
 * Hosts a web view fragment for seat upgrades. It optionally opens an external URL passed in the
 * extras and routes back presses to the fragment's page history before closing the activity.
 */
package elreno.module.seatupgrade;

import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.enums.ConfigValueTypeCode;

import elreno.module.ModuleActivity;

public class SeatUpgradeWebViewActivity extends ModuleActivity {

    private SeatUpgradeWebViewFragment mSeatUpgradeWebViewFragment;
    private String mExternalUrl;

    @Override
    public int getContentResourceID() {
        return R.layout.seat_upgrade_web_view_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        if (null != extras) {
            if (extras.containsKey(ConfigValueTypeCode.EXTERNAL_URL.toString())) {
                // The extras key is the enum constant's string form.
                mExternalUrl = extras.getString(ConfigValueTypeCode.EXTERNAL_URL.toString());
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment comes from the layout, so it is looked up only after creation.
        mSeatUpgradeWebViewFragment = (SeatUpgradeWebViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.seatUpgradeWebViewFragment);

        // do a check here to see if we were passed an external URL to follow and, if so, attempt
        // to follow that URL
        if (!TextUtils.isEmpty(mExternalUrl)) {
            // An empty or absent URL leaves the fragment's own content untouched.
            mSeatUpgradeWebViewFragment.loadUrl(mExternalUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the fragment reports that it could not navigate
        // back itself.
        if(!mSeatUpgradeWebViewFragment.navigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean showSponsorLogo() {
        return false;
    }
}
