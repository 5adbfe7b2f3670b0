package elreno.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.sportinginnovations.elreno.core.R;

import elreno.OS;

/**
 * The channel of the app's system notifications. From Android 8 on, a notification needs one;
 * the fan can tune or mute it in the system settings under its name.
 */
public final class NotificationUtil {

    private static final String DEFAULT_CHANNEL_ID = "elreno_default";

    private NotificationUtil() {
    }

    /**
     * Creates the default channel where the system has channels; creating it again changes
     * nothing.
     *
     * @param context a context of the app
     * @return the id of the channel for the club's messages
     */
    public static String getDefaultChannelId(Context context) {
        if (OS.hasOreoLevel26()) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    DEFAULT_CHANNEL_ID, context.getString(R.string.notification_channel_default),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return DEFAULT_CHANNEL_ID;
    }
}
