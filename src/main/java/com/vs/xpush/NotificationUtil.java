/*
 * Posts one notification that opens the given activity class with the caller's bundle attached,
 * and sets its title to the app name and its text to the given string. The channel is created on
 * each call, and vibration and sound are always switched on. Any exception is logged and
 * swallowed.
 */
package com.vs.xpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.vs.xmppmessenger.R;

public class NotificationUtil {

    /**
     * Extra key under which the caller's bundle reaches the target activity.
     */
    private final static String EXTRA = "EXTRA_NOTIFICATION_UTIL";
    private static final String TAG = NotificationUtil.class.getSimpleName();
    /**
     * Fixed ID used with the app-name tag, so each publish replaces the earlier notification
     * instead of adding another.
     */
    private static final  int NOTIFICATION_ID = 123993;

    public void publish(Context ctx, String title, Bundle bundle, Class<?> cls) {
        try {
            Log.d(TAG, "publish");
            Intent intent = new Intent(ctx, cls);

            intent.putExtra(EXTRA, bundle);
            // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one pending intent
            // and replaces its extras with the newest bundle.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // create the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx,
                    "NotificationService.CHANNEL_ID_VS")
                    .setSmallIcon(ru.vs.vslib.R.drawable.ic_launcher)
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText(title)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManager mgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs before notify so that the channel ID given to the builder exists when the
            // notification is posted.
            mgr.createNotificationChannel(new NotificationChannel("NotificationService.CHANNEL_ID_VS",
                    ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

            Notification notification = builder.build();

            // Get current notification defaults
            int defaults = notification.defaults;
            // remove vibrate and sound if they are already set
            if ((defaults & Notification.DEFAULT_VIBRATE) > 0) defaults -= Notification.DEFAULT_VIBRATE;
            if ((defaults & Notification.DEFAULT_SOUND) > 0) defaults -= Notification.DEFAULT_SOUND;
            // defaults are bitwise values so we add them together
            defaults |= Notification.DEFAULT_VIBRATE;
            // Clearing and then re-adding both flags leaves them set whatever the builder
            // produced, so defaults of 0 become DEFAULT_VIBRATE | DEFAULT_SOUND.
            defaults |= Notification.DEFAULT_SOUND;
            // Update notification defaults
            notification.defaults = defaults;


            mgr.notify(
                    ctx.getString(R.string.app_name),
                    NOTIFICATION_ID,
                    notification);
        } catch (Exception e) {
            // Logged with an empty message, and the caller gets no error back.
            Log.e(TAG, "", e);
        }
    }

}
