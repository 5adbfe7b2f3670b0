package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import android.content.Context;

import com.sportinginnovations.elreno.core.R;

/**
 * The notice shown in place of the list of teams to follow when the server refuses it with a
 * message: a header and the server's message.
 */
public class FollowErrorDescriptor extends ViewDescriptor {
    /** The header. */
    public String display;
    public String description;

    /**
     * @param context for the header's text
     * @param message the server's message, shown under the header
     * @return a notice with the default header and the given message
     */
    public static FollowErrorDescriptor generateDefault(Context context, String message) {
        FollowErrorDescriptor descriptor = new FollowErrorDescriptor();
        descriptor.display = context.getString(R.string.follow_error_title);
        descriptor.description = message;
        return descriptor;
    }
}
