package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * Helpers for the view descriptors that Fan360 builds pages and links from.
 */
public final class ViewDescriptorUtils {

    private ViewDescriptorUtils() {
    }

    /**
     * @param descriptor a descriptor, or null
     * @return whether it names somewhere to go
     */
    public static boolean isValidNavigation(ViewDescriptor descriptor) {
        return descriptor != null && !TextUtils.isEmpty(descriptor.navigationValue);
    }

    /**
     * @param context    the context to start from
     * @param descriptor a descriptor with a valid navigation
     * @return a listener that follows the navigation: an app deep link opens its screen through
     * ElrenoNavigator, when this build has one; any other link opens in the app that views it
     */
    public static View.OnClickListener generateNavigation(Context context, ViewDescriptor descriptor) {
        return view -> {
            Uri uri = Uri.parse(descriptor.navigationValue);
            Intent intent = ElrenoNavigator.SCHEME.equals(uri.getScheme())
                    ? ElrenoNavigator.generateInternalNavigationIntent(context, descriptor.navigationValue)
                    : new Intent(Intent.ACTION_VIEW, uri);
            if (intent != null) {
                context.startActivity(intent);
            }
        };
    }
}
