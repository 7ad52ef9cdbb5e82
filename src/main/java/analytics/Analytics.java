package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event goes to the log.
 */
public abstract class Analytics {

    public static void logEvent(Context context, String category, String action) {
        Log.i("Analytics", category + ": " + action);
    }
}
