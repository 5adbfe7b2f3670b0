package elreno.util;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import elreno.view.described.DescribedView;
import elreno.view.described.ProfileHero;

/**
 * Makes the view that shows a row of a server-built page, by the row's type.
 */
public final class ViewDescriptorUtils {

    private ViewDescriptorUtils() {
    }

    /**
     * @param context    the context of the page
     * @param descriptor the row
     * @return a view of the row's type, not yet showing the row (see DescribedView.init)
     * @throws IllegalArgumentException for a type that this build has no view for
     */
    public static DescribedView generateDescribedViewForDescriptor(Context context, ViewDescriptor descriptor) {
        if (descriptor.type == null) {
            throw new IllegalArgumentException("A row without a type has no view");
        }
        switch (descriptor.type) {
            case PROFILE_HERO:
                return new ProfileHero(context);
            default:
                throw new IllegalArgumentException("No view for " + descriptor.type);
        }
    }
}
