package elreno.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;

/**
 * Helpers for the club's sports, each a related organization.
 */
public final class MultisportUtil {

    private MultisportUtil() {
    }

    /**
     * @param context a context of the app
     * @param org     a sport, or null
     * @return the sport's icon, the drawable named "multisport_" and its organization id (dashes
     * as underscores), or the default sport icon when the app has none of that name
     */
    public static Drawable getMultisportDrawable(Context context, OrganizationRelationship org) {
        int id = org == null || org.organizationId == null ? 0
                : ResourceUtil.getBrandedResourceIdByName(context,
                        "multisport_" + org.organizationId.replace('-', '_'), ResourceUtil.ResourceType.DRAWABLE);
        return ContextCompat.getDrawable(context, id != 0 ? id : R.drawable.multisport_default);
    }
}
