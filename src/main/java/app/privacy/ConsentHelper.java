package app.privacy;

import android.app.Activity;

/**
 * Stand-in for the ad consent service: with no ads there is no consent to ask for.
 */
public abstract class ConsentHelper {

    public static void requestConsent(Activity activity) {
    }
}
