/*
 * Returns the manufacturer, model and brand strings of the running device's build, unchanged.
 */
package app.util;

import android.os.Build;

public abstract class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
