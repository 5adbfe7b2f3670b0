/*
 * Handles data-only pushes in the background as a JobIntentService. Only a MOBILE_PING push with a
 * non-empty pushId does work: it posts device details back to the server under that pushId. These
 * are the registration id, model, OS version, locale, app version and time zone. A missing or
 * unknown message type, or any other type, is ignored.
 */
package elreno.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.sportinginnovations.elreno.fan360.enums.MessageTypeCode;
import com.sportinginnovations.elreno.fan360.push.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

public class PushSilentIntentService extends JobIntentService {

  // Unique job ID for this JobIntentService.
  private static final int JOB_ID = 20;

  /**
   * Static method that allows ad hoc work to be enqueued into this Worker's list of tasks.
   *
   * @param context for the context of the JobWorker.
   * @param work    for the enqueued intent.
   */
  public static void enqueueWork(Context context, Intent work) {
    // Job id 20 keeps this work apart from PushIntentService, which enqueues under 10.
    enqueueWork(context, PushSilentIntentService.class, JOB_ID, work);
  }

  @Override
  protected void onHandleWork(@NonNull final Intent intent) {
    final Bundle extras = intent.getExtras();
    final String messageTypeName = extras != null ? extras.getString("messageType") : null;

    // A missing or empty messageType ends the work here.
    if (!TextUtils.isEmpty(messageTypeName)) {
      try {
        // valueOf throws for a name with no matching constant; the catch below swallows it, so
        // such pushes do nothing.
        final MessageTypeCode messageType = MessageTypeCode.valueOf(messageTypeName);

        switch (messageType) {

          case MOBILE_PING: {
            final String pushId = extras.getString("pushId");

            // With no pushId there is nothing to reply to, so no ping is sent.
            if (!TextUtils.isEmpty(pushId)) {
              sendServerPing(pushId);
            }
          }
          break;
          default: {
            // Do nothing; unexpected push type
          }
        }
      } catch (Exception e) {
        // Do nothing
      }
    }
  }

  private void sendServerPing(@NonNull final String pushId) {
    // The device details are built on this thread, and the call is queued without handling its
    // result.
    final RetrofitAccountService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitAccountService.class);
    final DeviceInfo deviceInfo = new DeviceInfo();

    // The registration id is read from ElrenoSettings.
    deviceInfo.registrationId = ElrenoSettings.INSTANCE.getPushRegistrationId(getBaseContext());
    deviceInfo.deviceModel = Build.MODEL;
    deviceInfo.osVersion = Build.VERSION.RELEASE;

    // Language settings
    final Locale defaultLocale = Locale.getDefault();
    // Codes follow the default locale while display names are forced to English: a fr_FR device
    // sends countryCode "FR", country "France", languageCode "fr" and language "French".
    deviceInfo.countryCode = defaultLocale.getCountry(); //Default Locale Format
    deviceInfo.country = defaultLocale.getDisplayCountry(Locale.US); //US Locale
    deviceInfo.languageCode = defaultLocale.getLanguage(); //Default Locale Format
    deviceInfo.language = defaultLocale.getDisplayLanguage(Locale.US); //US Locale

    // App version
    final PackageManager manager = getPackageManager();

    // If the package lookup fails, appVersion stays unset and the ping is still sent.
    if (manager != null) {
      PackageInfo packageInfo = null;
      try {
        packageInfo = manager.getPackageInfo(getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      if (packageInfo != null) {
        deviceInfo.appVersion = packageInfo.versionName;
      }
    }

    // Time zone
    deviceInfo.timeZone = TimeZone.getDefault().getID();

    // Do call
    service.postServerPingPong(pushId, deviceInfo)
        .enqueue(ElrenoCallback.of(ResponseBody.class));
  }
}
