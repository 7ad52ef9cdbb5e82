package app.startup;

import android.content.Context;

import ch.garmevio.horoscope.core.tools.ReminderScheduler;

/**
 * The app's start-up task: re-arm the daily reminder.
 */
public enum StartupHelper {

    INSTANCE;

    public void start(Context context) {
        ReminderScheduler.INSTANCE.reschedule(context);
    }
}
