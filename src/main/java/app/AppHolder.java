package app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import ch.garmevio.horoscope.core.Details;
import ch.garmevio.horoscope.core.HoroscopeProblemList;
import ch.garmevio.horoscope.core.Home;
import ch.garmevio.horoscope.core.R;

import config.AppConfig;

/**
 * The application of every screen: its config, its names and the store it comes from. It is the
 * WorkManager configuration provider, so WorkManager starts on demand.
 */
public abstract class AppHolder extends Application implements Configuration.Provider {

    private static AppHolder instance;

    // Billing stand-in: no purchase can be made here, so the app is unpaid unless a test sets it.
    private static boolean premium = false;

    private AppConfig appConfig;

    public static class Store {
        private final String name;

        Store(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static AppHolder getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public abstract AppConfig createAppConfig();

    public AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = createAppConfig();
        }
        return appConfig;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getAppId() {
        return getPackageName();
    }

    public String getShareMessage() {
        return getString(R.string.shareMessage);
    }

    public Store getStore() {
        return new Store(getString(R.string.storeName));
    }

    public boolean isPremium() {
        return premium;
    }

    /** Only tests call this: the billing stand-in never sells anything. */
    public static void setPremium(boolean isPremium) {
        premium = isPremium;
    }

    public void reportProblem(Activity activity) {
        activity.startActivity(new Intent(activity, HoroscopeProblemList.class));
    }

    public Class getHomeActivityClass() {
        return Home.class;
    }

    public Class getSignActivityClass() {
        return Details.class;
    }

    /** The list of eight days on the sign screen comes with the premium version. */
    public boolean usesExtendedCalendar() {
        return isPremium();
    }

    public boolean usesSecondNotificationId() {
        return false;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
