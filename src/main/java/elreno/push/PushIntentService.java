package elreno.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.sportinginnovations.elreno.fan360.enums.MessageTypeCode;
import com.sportinginnovations.elreno.fan360.push.Message;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import elreno.ElrenoConfig;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PushGatekeeperActivity;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.NotificationUtil;
import elreno.util.ResourceUtil;
import elreno.util.ElrenoNavigator;

@SuppressLint("Registered")
public class PushIntentService extends JobIntentService {

    private static final String INTERNAL_URL_KEY = "internalUrl";
    private static final String MESSAGE_KEY = "message";
    private static final String VALUE_KEY = "default";
    private static final String MEDIA_URL = "mediaUrl";
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final int JOB_ID = 10;

    /**
     * -1 marks the default icon as not looked up yet. It is static, so the lookup runs once per
     * process.
     */
    private static int sDefaultIcon = -1;
    private static final String ICON = "icon";

    /**
     * Static method that allows ad hoc work to be enqueued into this Worker's list of tasks.
     *
     * @param context for the context of the JobWorker.
     * @param work    for the enqueued intent.
     */
    public static void enqueueWork(Context context, Intent work) {

        enqueueWork(context, PushIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Look up the default icon once
        if(sDefaultIcon == -1){

            sDefaultIcon = ResourceUtil.getGalleryIconFromStringValue(getBaseContext(), "pointyflag");
        }

        // Grab messageType from push extras
        Bundle extras = intent.getExtras();
        String messageType = extras != null ? extras.getString("messageType") : null;

        if (messageType != null) {

            // get push notification extras
            String icon = extras.getString(ICON, "pointyflag");
            String url = extras.getString(INTERNAL_URL_KEY);
            String mediaUrl = extras.getString(MEDIA_URL);
            String defaultMessageUrl = extras.getString(VALUE_KEY);
            String message = extras.getString(MESSAGE_KEY);
            String messageId = extras.getString(MESSAGE_ID_KEY);

            // if there's a push message, just send it
            if (!TextUtils.isEmpty(message)) {

                // A message in the push itself is shown without any network request.
                createNotification(message, messageType, messageId, url, icon, mediaUrl);
            }
            else if (!TextUtils.isEmpty(defaultMessageUrl)) {

                try {
                    // An unparseable URL makes the push produce no notification.
                    final URL messageUrl = new URL(defaultMessageUrl);

                    // if there is no message from the push itself, make a REST API request to get message
                    RetrofitPushService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this,
                            RetrofitPushService.class);

                    service.getPushMessageFromUrl(messageUrl.toExternalForm())
                            .enqueue(ElrenoCallback.of(Message.class)
                                    .onSuccess((call, response) ->
                                            createNotificationFromMessage(response.body(), messageUrl.toExternalForm(),
                                                    url, icon, mediaUrl)));

                } catch (MalformedURLException ignored) {
                }
            }
        }
    }

    /**
     * Helper method for creating a notification from a fetched message
     *
     * @param message   Fan360 Message Object
     * @param messageId Message Id from push extras
     * @param url       Url in push extras
     * @param mediaUrl  MediaUrl from push extras
     */
    private void createNotificationFromMessage(Message message, String messageId, String url, String icon, String mediaUrl) {

        if (message != null) {

            createNotification(message.message, message.messageType.key, messageId, url, icon, mediaUrl);
        }
    }

    /**
     * Full method for creating/showing the notification
     *
     * @param body      String representing the body of the message
     * @param type      Fan360 Message Type
     * @param messageId Message Id from push extras
     * @param url       Url to transition to when receiving the push, overriding the url of selected gallery item
     * @param mediaUrl  MediaUrl to use as a large image picture
     */
    private void createNotification(String body, String type, String messageId, String url, String icon, String mediaUrl) {

        // if there is no message id, use our auto created one
        if (TextUtils.isEmpty(messageId)) {

            // Ensures messageId is non-null before hashCode is called on it below.
            messageId = this.toString();
        }

        // logic for removing communication types when not logged in
        MessageTypeCode messageType = null;
        try {
            // An unknown or null type makes valueOf throw. The type then stays null, the title
            // falls back to the app name, and no login check is made.
            messageType = MessageTypeCode.valueOf(type);
        } catch (Exception ignored) {
        }

        // Take the MessageType from push, grab the translated name and use it for the notification
        String title = messageType != null ? ResourceUtil.getBrandedStringByName(getBaseContext(), "push_notification_" + messageType.toString().toLowerCase(Locale.US) + "_title") : null;

        // If its a COMMUNICATION message, make sure we are authenticated
        if (messageType == MessageTypeCode.COMMUNICATION) {
            AuthenticationManager manager = AuthenticationManager.getInstance();
            // COMMUNICATION pushes are dropped unless a signed-in user is present.
            if (manager == null || !manager.isAuthenticated(getBaseContext())) {
                return;
            }
        }

        final Intent intent = new Intent(this, PushGatekeeperActivity.class);

        Intent homeIntent = ElrenoNavigator.getHomeIntent(this);
        // fall back to the home deep link when the push has no url
        if (TextUtils.isEmpty(url) && homeIntent.getData() != null) {

            url = homeIntent.getData().toString();
            // CLEAR_TASK is added only when the home deep link replaces a missing url.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }
        intent.putExtra(PushGatekeeperActivity.DEEP_LINK_REDIRECT, url);

        // Causes the gatekeeper to launch when the notification is tapped
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code comes from the message id, so distinct ids keep separate extras. The
        // same id reuses and updates one pending intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, messageId.hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (TextUtils.isEmpty(title)) {
            title = ElrenoConfig.appName(this);
        }

        int galleryIcon = ResourceUtil.getGalleryIconFromStringValue(getBaseContext(), icon);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, NotificationUtil.getDefaultChannelId(this))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(galleryIcon > 0 ? galleryIcon : sDefaultIcon) //use default if gallery icon doesn't work
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true);

        // The image is downloaded synchronously on the job's worker thread. Any failure keeps the
        // big-text style.
        if (mediaUrl != null) {
            try {
                URLConnection connection = new URL(mediaUrl).openConnection();
                Bitmap largeImage;
                try (InputStream input = connection.getInputStream()) {
                    largeImage = BitmapFactory.decodeStream(input);
                }
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                // bigLargeIcon(null) hides the large icon while the notification is expanded, so
                // the picture isn't shown twice.
                style.bigPicture(largeImage)
                        .bigLargeIcon(null);
                builder.setStyle(style)
                        .setLargeIcon(largeImage);
            } catch (Exception ignored) {
            }
        }
        if (notificationManager != null) {
            // The same id as the pending intent, so a repeated message id replaces the shown
            // notification rather than adding one.
            notificationManager.notify(messageId.hashCode(), builder.build());
        }
    }
}
