/*
 * Checks the settings screen and the daily reminder it drives, under Robolectric. Picking a time
 * stores it, switches the reminder on and schedules a repeating alarm, and firing that alarm posts
 * a notification that opens Home. Rows are tapped through tapRow, and the activities, dialogs,
 * alarms and notifications that follow are read back from Robolectric's shadows. Other tests cover
 * the language picker and its effect on the fetched reading, the store row, the notification
 * permission row and the package-replaced broadcast. idle() follows many steps because work posted
 * to the main looper runs only when the looper is idled.
 */
package ch.garmevio.horoscope.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ListView;

import app.AppHolder;

import data.SignTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ch.garmevio.horoscope.core.tools.ReminderScheduler;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndReminderTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Taps the settings row of the key, as the list of the settings screen does. */
    private static void tapRow(Settings settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListView list = settings.getListView();
        // The position of a preference among the screen's top-level preferences is used as its
        // list position, which relies on one list row per preference. A key that is not found
        // fails with an AssertionError.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static Settings openSettings() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    @Test
    public void pickingATimeTurnsTheReminderOnAndSetsTheAlarm() {
        Settings settings = openSettings();
        Preference remindMe = settings.findPreference("KEY_REMIND_ME");
        assertEquals("Off", remindMe.getSummary());
        tapRow(settings, "KEY_REMIND_ME");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming 7:30 is what stores the time and switches the reminder on.
        picker.updateTime(7, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // 7 * 3600000 + 30 * 60000 = 27000000 ms after midnight is the stored time.
        assertEquals(27000000L, Settings.getRemindMeTime(app));
        assertTrue(Settings.isRemindMeEnabled(app));
        assertTrue(remindMe.getSummary().toString().startsWith("Every day at 07:30"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger time minus the start of today, taken modulo one day, is 27000000 ms whether
        // the alarm falls today or tomorrow.
        assertEquals(27000000L, (alarm.getTriggerAtMs() - dates.DateTools.getToday().getTimeInMillis()) % AlarmManager.INTERVAL_DAY);

        // Switching the reminder off removes the scheduled alarm once the main looper has run.
        Settings.setRemindMeEnabled(app, false);
        idle();
        assertNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void theFiredAlarmPostsTheReminderThatOpensHome() throws Exception {
        Settings.setRemindMeEnabled(app, true);
        ReminderScheduler.INSTANCE.reschedule(app);
        // The alarm's PendingIntent is sent by hand, in place of the alarm going off.
        shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification with id 1 carries the current sign's name in both its ticker text and
        // its title.
        Notification notification = shadowOf(manager).getNotification(1);
        String sign = SignTools.getCurrentSignName();
        assertFalse(sign.isEmpty());
        assertEquals(sign + ": Read your daily horoscope", notification.tickerText.toString());
        assertEquals(sign, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPickedLanguageIsStoredShownAndAskedFor() throws Exception {
        Settings settings = openSettings();
        tapRow(settings, "KEY_CONTENT_LANGUAGE");
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The intent the language row started is used to build the picker.
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, started).setup().get();
        ListView list = select.getListView();
        assertEquals(11, list.getAdapter().getCount());
        // The list has eleven languages. Row 1 stores de and finishes the picker.
        list.performItemClick(list, 1, 1);
        assertEquals("de", prefs.getString("KEY_CONTENT_LANGUAGE", null));
        assertTrue(select.isFinishing());
        idle();
        // After idling, the settings summary shows the stored language's name.
        assertEquals("Deutsch", settings.findPreference("KEY_CONTENT_LANGUAGE").getSummary());

        startServer();
        Details details = Robolectric.buildActivity(Details.class).setup().get();
        awaitRefresh();
        String page = shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data;
        // Details fetches from the local server, and the page must contain the field at index 1 of
        // the answer for de today. In the server's format, that field is the text of the first
        // decan.
        assertTrue(page.contains(served("de", dates.DateTools.getToday())[1]));
    }

    @Test
    public void hindiIsHiddenOnAKindleFire() {
        // With these manufacturer and model values the picker drops the language with code hi, so
        // 10 of the 11 remain.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire HD");
        ListView list = Robolectric.buildActivity(SelectLanguage.class).setup().get().getListView();
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertFalse("hi".equals(((app.model.Language) list.getAdapter().getItem(i)).code));
        }
    }

    @Test
    public void getProOpensTheStoreUnlessPremium() {
        Settings settings = openSettings();
        // Without premium the row opens the store page with a referrer. With premium, a newly
        // opened settings screen has no such row.
        tapRow(settings, "KEY_GET_PRO");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=ch.garmevio.horoscope.core&referrer=utm_source%3D1%26utm_medium%3D2"));
        AppHolder.setPremium(true);
        assertNull(openSettings().findPreference("KEY_GET_PRO"));
    }

    @Test
    public void permissionRowAsksAndGoesAwayOnceAllowed() {
        Settings settings = openSettings();
        assertEquals("Needed for the daily reminder", settings.findPreference("KEY_REQUEST_PERMISSION_TO_POST_NOTIFICATIONS").getSummary());
        tapRow(settings, "KEY_REQUEST_PERMISSION_TO_POST_NOTIFICATIONS");
        // Tapping the row requests the notification permission with request code 2024.
        assertEquals(2024, shadowOf(settings).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is granted on the shadow application before the result is delivered by
        // hand.
        settings.onRequestPermissionsResult(2024, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // idleFor advances the looper clock by one second and runs what is due. After that the row
        // is gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(settings.findPreference("KEY_REQUEST_PERMISSION_TO_POST_NOTIFICATIONS"));
    }

    @Test
    public void updateResetsTheAdSessionFlag() {
        prefs.edit().putBoolean("AdShownInNewSession", true).apply();
        // The flag is set to true first. A package-replaced broadcast sent to this package clears
        // it once its receiver has run on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        idle();
        assertFalse(prefs.getBoolean("AdShownInNewSession", true));
    }
}
