/*
 * Shows the preference screen for the daily reminder, content language, upgrade entry and
 * notification permission, and holds static getters and setters over the default SharedPreferences
 * that other code uses for the same keys. The activity registers itself as a change listener in
 * onCreate and unregisters in onDestroy; each change refreshes both summaries, and reminder flag
 * or time changes also reschedule through ReminderScheduler. The reminder time is stored as
 * milliseconds since midnight. Entries that do not apply are removed from the screen: language in
 * mode 2, upgrade for premium users or hidden promos, and the permission entry once notifications
 * are allowed.
 */
package ch.garmevio.horoscope.core;

import base.PreferenceBaseActivity;

import app.AppHolder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.TimePicker;

import ch.garmevio.common.tools.Tools;

import app.signs.SignsActivity;

import app.model.Language;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import ch.garmevio.horoscope.core.tools.ReminderScheduler;

import navigation.IntentNavigator;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

public class Settings extends PreferenceBaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Stores the picked time as milliseconds after midnight, e.g. 7:30 gives 7 * 3600000 + 30 *
     * 60000 = 27000000, then switches the reminder on; the resulting preference changes reach
     * onSharedPreferenceChanged, which reschedules.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            Settings.setRemindMeTime(getApplicationContext(),
                                     hour * 3600000L + minute * 60000L);
            setRemindMeEnabled(getApplicationContext(), true);

        }
    };

    // In app mode 2 the content language cannot be chosen
    private static boolean isLanguageFixed() {
        return AppHolder.getInstance().getAppConfig().getMode() == 2;
    }

    private String formatTime(long timeInMillis) {
        DateFormat timeFormat = new SimpleDateFormat(Tools.is24HourFormat() ? "HH:mm" : "hh:mm aa");
        // Formatting in UTC makes the stored milliseconds since midnight print as that clock time;
        // e.g. 43200000 shows as 12:00 whatever the device time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(new Date(timeInMillis));
    }

    public static String getContentLanguage(Context context) {
        // When the language is fixed this returns null even if a value was stored earlier;
        // otherwise null means none has been chosen.
        if (isLanguageFixed()) {
            return null;
        } else {
            return getPrefs(context).getString("KEY_CONTENT_LANGUAGE", null);
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isRemindMeEnabled(Context context) {
        return getPrefs(context).getBoolean("KEY_REMIND_ME", false);
    }

    public static long getRemindMeLastShowTime(Context context) {
        return getPrefs(context).getLong("KEY_REMIND_ME_LAST_SHOW_TIME", 0);
    }

    public static long getRemindMeTime(Context context) {
        // Defaults to 12 * 3600000 ms, which is noon under the milliseconds-since-midnight
        // encoding.
        return getPrefs(context).getLong("KEY_REMIND_ME_TIME", 12 * 3600000);
    }

    /**
     * Set just before each permission request and compared against in onRequestPermissionsResult.
     */
    private long lastPermissionRequestTime = 0;
    /**
     * Bound to the thread that creates the activity; runs the delayed permission rechecks.
     */
    private final Handler handler = new Handler();

    private boolean onNotificationPrefClick(Preference preference) {
        requestNotificationPermission();
        return true;
    }

    private boolean wasRequestedRecently(long lastRequestTime) {
        // A result arriving less than 500 ms after the request counts as recent; e.g. a request at
        // t and a denial at t + 120 ms qualifies.
        long thresholdMs = 500;
        long now = System.currentTimeMillis();
        return now - lastRequestTime < thresholdMs;
    }

    private void recheckNotificationPermission() {
        hideNotificationPermissionPref();
    }

    private void scheduleDelayedRefresh() {
        // Posts 19 rechecks at 500 ms steps up to 9500 ms; each calls
        // hideNotificationPermissionPref, which removes the permission entry once notifications
        // are allowed and finds nothing to remove after that.
        for (int delayMs = 500; delayMs < 10000; delayMs += 500) {
            handler.postDelayed(Settings.this::recheckNotificationPermission, delayMs);
        }
    }

    public static void setContentLanguage(Context context, String code) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_CONTENT_LANGUAGE", code);
        // apply writes asynchronously, and registered listeners such as this activity are told
        // about the changed key.
        editor.apply();
    }

    public static void setRemindMeEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_REMIND_ME", enabled);
        editor.apply();
    }

    public static void setRemindMeLastShowTime(Context context, long newLastShowTime) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("KEY_REMIND_ME_LAST_SHOW_TIME", newLastShowTime);
        editor.apply();
    }

    public static void setRemindMeTime(Context context, long remindMeTime) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("KEY_REMIND_ME_TIME", remindMeTime);
        editor.apply();
    }

    private void hideNotificationPermissionPref() {
        boolean isPostNotificationsGranted = true;
        // Before Android 13 there is no POST_NOTIFICATIONS runtime permission, so only the
        // system-wide notification switch decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPostNotificationsGranted = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        boolean isSystemNotificationGranted = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Both checks must pass; a user who granted the permission but turned notifications off in
        // system settings still sees the entry.
        if (isPostNotificationsGranted && isSystemNotificationGranted) {
            Preference pref = findPreference("KEY_REQUEST_PERMISSION_TO_POST_NOTIFICATIONS");
            if (pref != null) {
                getPreferenceScreen().removePreference(pref);
            }
        }
    }

    private void updatePref(SharedPreferences sharedPreferences, String key) {
        // If the key is for the Reminder Feature preferences, update the summary and checkbox
        if (key.equals("KEY_REMIND_ME")) {
            SwitchPreference remindMePref = (SwitchPreference) findPreference("KEY_REMIND_ME");
            // The summary fills #1 with the formatted reminder time, reading the same key and noon
            // default as getRemindMeTime.
            remindMePref.setSummary(
                    isRemindMeEnabled(this) ?
                            getString(R.string.remindMeOn).replace("#1", formatTime(sharedPreferences.getLong("KEY_REMIND_ME_TIME", 12 * 3600000))) :
                            getString(R.string.remindMeOff));
            // Keeps the switch state matching the stored flag.
            remindMePref.setChecked(isRemindMeEnabled(this));
        }

        // if the key is for the Content Language, update the Summary with the chosen language name
        if (key.equals("KEY_CONTENT_LANGUAGE")) {
            // Goes through getContentLanguage, so in fixed-language mode the display name is
            // looked up for null.
            String content = Language.getDisplayName(this,
                                                     Settings.getContentLanguage(this));
            Preference contentLanguagePreference = findPreference("KEY_CONTENT_LANGUAGE");
            // The entry may already be removed in fixed-language mode, hence the null check.
            if (contentLanguagePreference != null) {
                contentLanguagePreference.setSummary(content);
            }

        }
    }


    private void showTimePicker() {
        long remindMeTime = Settings.getRemindMeTime(this);
        // Splits the stored milliseconds back into hour and minute; e.g. 27000000 gives hour 7 and
        // minute 30.
        int hourOfDay = (int) (remindMeTime / 3600000);
        int minuteOfHour = (int) ((remindMeTime % 3600000) / 60000);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener, hourOfDay, minuteOfHour, Tools.is24HourFormat());
        timePickerDialog.show();
    }

    private void updateSummaries() {
        SharedPreferences sharedPreferences = getPrefs(this.getBaseContext());

        updatePref(sharedPreferences, "KEY_REMIND_ME");
        updatePref(sharedPreferences, "KEY_CONTENT_LANGUAGE");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before any findPreference call below; KEY_REMIND_ME,
        // KEY_CONTENT_LANGUAGE and KEY_GET_PRO are dereferenced without null checks, so the XML
        // must define them.
        addPreferencesFromResource(R.xml.settings);
        SharedPreferences prefs = getPrefs(getBaseContext());
        // Registered here and removed in onDestroy, so changes written elsewhere, such as by
        // SelectLanguage, refresh the summaries while this activity exists.
        prefs.registerOnSharedPreferenceChangeListener(this);
        findPreference("KEY_REMIND_ME").setOnPreferenceClickListener(this);
        Preference notificationPref = findPreference("KEY_REQUEST_PERMISSION_TO_POST_NOTIFICATIONS");
        if (notificationPref != null) {
            notificationPref.setSummary(this.getString(R.string.notificationPermissionSummary, getString(R.string.dailyReminder)));
            notificationPref.setOnPreferenceClickListener(this::onNotificationPrefClick);
        }
        Preference contentLanguagePreference = findPreference("KEY_CONTENT_LANGUAGE");
        contentLanguagePreference.setOnPreferenceClickListener(this);
        if (isLanguageFixed()) {
            getPreferenceScreen().removePreference(contentLanguagePreference);
        }
        Preference getProPreference = findPreference("KEY_GET_PRO");
        getProPreference.setOnPreferenceClickListener(this);

        if (AppHolder.getInstance().isPremium() || AppHolder.getInstance().getAppConfig().isPromoHidden()) {
            getPreferenceScreen().removePreference(getProPreference);
        }
        // Hides the permission entry right away when notifications are already allowed.
        hideNotificationPermissionPref();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are checked independently, and every click is reported as handled by returning
        // true.
        if (preference.getKey().equals("KEY_REMIND_ME")) {
            showTimePicker();
        }
        if (preference.getKey().equals("KEY_CONTENT_LANGUAGE")) {
            SignsActivity.openLanguageSelector(this);

        }
        if (preference.getKey().equals("KEY_GET_PRO")) {
            IntentNavigator.openIntent(this, IntentNavigator.buildIntent(1, 2));
        }

        return true;
    }

    public void openNotificationSettings() {
        String packageName = getPackageName();
        Intent intent = new Intent();

        // API 26 and 27 or newer open the same app notification settings screen, with the newer
        // ones adding FLAG_ACTIVITY_NEW_TASK; older versions open nothing.
        if (Build.VERSION.SDK_INT == 26) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName);
        } else if (Build.VERSION.SDK_INT >= 27) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            return;
        }
        startActivity(intent);
    }

    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isPostNotificationsGranted = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            if (!isPostNotificationsGranted) {
                // Timestamp taken just before the request so the result callback can tell how
                // quickly it came back.
                lastPermissionRequestTime = System.currentTimeMillis();
                // Request code 2024 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 2024);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2024) {
            // Bounded by both arrays, so a mismatched or empty result runs no iteration past the
            // shorter one.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    boolean ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (ok) {
                        // Granted: poll until the permission entry can be removed.
                        scheduleDelayedRefresh();
                    } else {
                        // A denial returned within 500 ms of the request opens the system
                        // notification settings, followed by the same polling; slower denials do
                        // nothing.
                        if (wasRequestedRecently(lastPermissionRequestTime)) {
                            openNotificationSettings();
                            scheduleDelayedRefresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes summaries each time the screen returns, e.g. from the language selector or
        // system settings.
        updateSummaries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        getPrefs(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change refreshes both summaries, not just the one that changed.
        updateSummaries();
        // Only the reminder flag and time affect scheduling; last-show-time updates do not
        // reschedule.
        if ("KEY_REMIND_ME".equals(key) || "KEY_REMIND_ME_TIME".equals(key)) {
            ReminderScheduler.INSTANCE.reschedule(this);
        }
    }

}
