package ch.garmevio.horoscope.core.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ch.garmevio.horoscope.core.Settings;

import dates.DateTools;

/**
 * Keeps the daily alarm of the reminder in line with the settings.
 */
public enum ReminderScheduler {

    INSTANCE;

    /**
     * Sets the alarm for the next reminder time while the reminder is on, and cancels it when off.
     */
    public void reschedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (Settings.isRemindMeEnabled(context)) {
            long time = DateTools.getToday().getTimeInMillis() + Settings.getRemindMeTime(context);
            if (time <= System.currentTimeMillis()) {
                time = DateTools.getTomorrow().getTimeInMillis() + Settings.getRemindMeTime(context);
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, intent);
        } else {
            alarmManager.cancel(intent);
        }
    }
}
