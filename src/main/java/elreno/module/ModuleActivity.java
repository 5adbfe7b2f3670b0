package elreno.module;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Base of the screens of the app's modules, which the home's tabs, cards and deep links open
 * through ElrenoNavigator.
 */
public abstract class ModuleActivity extends ElrenoActivity {

    /**
     * Shows the module's data anew. Modules that build their content from loaded data override
     * this.
     */
    public void update() {
    }

    /**
     * @return whether Google Play services, which push messaging needs, are available on the device
     */
    public boolean checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }
}
