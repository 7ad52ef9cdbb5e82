/*
 * For any broadcast it receives, writes false to the "AdShownInNewSession" flag in the default
 * shared preferences; apply saves it asynchronously.
 */
package ch.garmevio.horoscope.core.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("AdShownInNewSession", false).apply();
    }
}
