/*
 * Guesses whether the device is an emulator from build strings: any one of five case-sensitive
 * prefix or substring tests on fingerprint, model or product makes it true.
 */
package app.util;

import android.os.Build;

public abstract class DeviceChecks {

    /**
     * True on an emulator build.
     */
    public static boolean isTestDevice() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }
}
