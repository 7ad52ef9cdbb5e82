package app.privacy;

import android.app.Activity;

/**
 * Stand-in for the ad service's privacy options: there are none here, so it is never enabled.
 */
public abstract class PrivacyHelper {

    public static boolean isEnabled() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
