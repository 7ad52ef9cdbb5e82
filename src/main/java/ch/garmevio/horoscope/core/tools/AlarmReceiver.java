/*
 * Posts a daily reminder notification whenever the alarm broadcast arrives: the title is the
 * current sign name, the text is the read-daily string, and tapping it opens the home activity. On
 * Android O and later the notification channel is created just before each post. After posting, an
 * analytics event is logged.
 */
package ch.garmevio.horoscope.core.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import analytics.Analytics;

import app.AppHolder;

import ch.garmevio.horoscope.core.R;

import data.SignTools;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * The builder and the channel created on O and later both use this id, so the notification is
     * attached to the channel that was just registered.
     */
    String channelId = "HoroscopeReminderChannel";

    public void showNotification(Context context)
    {
        String signName = SignTools.getCurrentSignName();

        String notificationText = context.getString(R.string.read_daily);

        NotificationManager  notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null)
        {
            Class actToStart = AppHolder.getInstance().getHomeActivityClass();
            Intent resultIntent = new Intent(context, actToStart);
            // The fixed request code 1001 with FLAG_UPDATE_CURRENT makes every alarm reuse one
            // PendingIntent instead of creating a new one each time.
            PendingIntent pIntent = PendingIntent.getActivity(context, 1001, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder;

            // From O onward a notification must name a channel, so the builder is given the
            // channel id; older versions use the constructor without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                builder = new NotificationCompat.Builder(AppHolder.getInstance(), channelId);
            }
            else
            {
                builder = new NotificationCompat.Builder(AppHolder.getInstance());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String name = context.getString(R.string.app_name);
                NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);

                // Creating a channel whose id already exists does not reset the user's settings
                // for it, so repeating this on every alarm is harmless.
                notificationManager.createNotificationChannel(mChannel);
            }

            Notification notification = builder
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(signName + ": " + notificationText)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentText(notificationText)
                .setContentTitle(signName)
                .setContentIntent(pIntent)
                .build();

            // Show the notification:
            int NOTIFY_ID = AppHolder.getInstance().usesSecondNotificationId() ? 2 : 1;
            // Reusing the same id replaces the previous reminder instead of stacking a new one.
            notificationManager.notify(NOTIFY_ID, notification);
            Analytics.logEvent(context, "Notification_show", null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any Throwable from showNotification is swallowed here, so a failure shows nothing and
        // logs nothing.
        try
        {
            showNotification(context);
        }
        catch (Throwable e)
        {
        }
    }
}
