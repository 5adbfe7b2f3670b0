/*
 * Runs the light-up feature. It loads a LightUpConfig for an organization, may show a warning
 * dialog, and then puts either a seat picker or the light-up screen into one fragment container.
 * The activity is its own Retrofit callback and is also the listener for WarningDialogFragment and
 * LightUpPickerFragment, which call back into it on accept, decline or selection. The config
 * arrives asynchronously and is stored in mConfig. Every later step reads it, so none of those
 * steps may run before onResponse has stored it.
 */
package elreno.module.lightUp;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.core.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitLightItUpService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

public class LightUpActivity extends ModuleActivity implements OnSeatSelectedListener, OnWarningResponded, Callback<LightUpConfig> {

    /**
     * Bundle key under which the config is passed to the picker and warning fragments.
     */
    public static final String CONFIG_KEY = "config";
    /**
     * Optional extra naming the organization whose config is loaded.
     */
    public static final String ORG_ID_KEY = "orgId";
    /**
     * Tag used to find a warning dialog the fragment manager already holds, for example after the
     * activity is recreated.
     */
    private static final String WARNING_FRAGMENT_TAG = "warningFragment";

    /**
     * Cached reference that can be null before first use or after recreation, so it is read
     * through getWarningFragment.
     */
    private WarningDialogFragment mWarningFragment;
    private String mConfigOrg;
    private LightUpConfig mConfig;

    @Override
    public int getContentResourceID() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // The configured organization mnemonic is used when there are no extras or the key is
        // absent.
        if (extras != null && extras.containsKey(ORG_ID_KEY)) {
            mConfigOrg = extras.getString(ORG_ID_KEY);
        } else {
            mConfigOrg = ElrenoConfig.organizationMnemonic();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        withTransparentToolbar(findViewById(R.id.fragmentContainer), false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Progress is hidden once the config or an error arrives.
        showProgress();
        RetrofitLightItUpService retrofitLightItUpService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLightItUpService.class);
        // The response is handled by this activity's onResponse or onFailure, and mConfig stays
        // null until then.
        retrofitLightItUpService.getLightUpConfig(mConfigOrg).enqueue(this);
    }

    /**
     * Replaces whatever is in the container with a picker built from the loaded config. Its
     * selection comes back through onSeatSelected.
     */
    private void showSelectionFragment() {
        Fragment fragment = LightUpPickerFragment.newInstance(mConfig);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns the cached dialog if there is one. Otherwise it uses a dialog the fragment manager
     * still holds under the tag, and creates a new one from mConfig only when neither exists.
     */
    private WarningDialogFragment getWarningFragment() {
        if (mWarningFragment == null) {
            mWarningFragment = (WarningDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(WARNING_FRAGMENT_TAG);
            if (mWarningFragment == null) {
                mWarningFragment = WarningDialogFragment.newInstance(mConfig);
            }
        }
        return mWarningFragment;
    }

    @Override
    public void onSeatSelected(String seatSelection) {
        // A null selection is ignored and the current screen stays.
        if (seatSelection != null) {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(mConfig.getGaSelectionActionName(),
                                                                   mConfig.getGaSelectionCategoryName(),
                                                                   seatSelection);
            // Finds the first colour whose key equals the selection exactly. A selection that
            // matches no key gives null, which leads to the fallback colours.
            LightUpColor selectedColor = mConfig.getColors()
                    .stream()
                    .filter(color -> color.getKey().equals(seatSelection))
                    .findFirst()
                    .orElse(null);
            showLightUpFragment(selectedColor); // pass null color to use fallback config colors
        }
    }

    /**
     * Uses the chosen colour's pair, or the config's fallback pair when no colour is given. The
     * new light-up fragment replaces the container's content.
     */
    private void showLightUpFragment(@Nullable LightUpColor selectedColor) {
        String firstColor;
        String secondColor;
        if (selectedColor != null) {
            firstColor = selectedColor.getFirstColor();
            secondColor = selectedColor.getSecondColor();
        } else {
            firstColor = mConfig.getFallbackFirstColor();
            secondColor = mConfig.getFallbackSecondColor();
        }
        LightUpFragment lightUpFragment = LightUpFragment.newInstance(mConfig, firstColor, secondColor);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, lightUpFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onWarningAccepted() {
        // The dialog is hidden rather than removed. Its OK button has already saved the accepted
        // flag before this runs.
        getSupportFragmentManager()
                .beginTransaction()
                .hide(getWarningFragment())
                .commit();
        showOrSkipSelectionScreen();
    }

    @Override
    public void onWarningDeclined() {
        // Declining, which includes cancelling the dialog, closes the whole activity.
        finish();
    }

    @Override
    public void onResponse(Call<LightUpConfig> call, Response<LightUpConfig> response) {
        // A successful status with no body is treated as a failure and is wrapped in an
        // ElrenoError built from the response.
        if (response.isSuccessful() && response.body() != null) {
            hideProgress();
            mConfig = response.body();
            showOrSkipWarningPrompt();
        } else {
            onFailure(call, new ElrenoError(response));
        }
    }

    @Override
    public void onFailure(Call<LightUpConfig> call, Throwable t) {
        // Progress is hidden on both paths. After a failure the container stays empty and a
        // generic error is shown.
        hideProgress();
        ElrenoLogger.showGenericError(this, t);
    }

    private void showOrSkipWarningPrompt() {
        // The setting becomes true once the warning is accepted, so the dialog appears only until
        // the first acceptance.
        if (!ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(this)) {
            // Keeps a second dialog from being shown when one is already cached or has been
            // restored by the fragment manager under the tag.
            if (mWarningFragment == null
                    && getSupportFragmentManager().findFragmentByTag(WARNING_FRAGMENT_TAG) == null) {
                getWarningFragment().show(getSupportFragmentManager(), WARNING_FRAGMENT_TAG);
            }
        } else {
            showOrSkipSelectionScreen();
        }
    }

    private void showOrSkipSelectionScreen() {
        // The config decides whether the user picks a seat first or goes straight to the light-up
        // screen with the fallback colours.
        if (mConfig.hasShowSelectionScreen()) {
            showSelectionFragment();
        } else {
            showLightUpFragment(null);
        }
    }
}
