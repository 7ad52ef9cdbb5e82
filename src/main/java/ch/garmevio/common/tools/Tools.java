/*
 * Collects static helpers used across the app: stream and HTTP reading, dp to pixel conversion,
 * date and placeholder formatting, resource lookup by name, and checks on device, screen, locale
 * and install location. Most helpers take the process-wide context from AppHolder.getInstance(),
 * so the application object must already exist. Lookups by name go through
 * Resources.getIdentifier, where 0 means not found, and each method maps that to its own fallback
 * of null, an empty string or false.
 */
package ch.garmevio.common.tools;

import app.AppHolder;

import ch.garmevio.horoscope.core.R;

import app.util.DeviceInfo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Abstract only so it cannot be instantiated; every member is static.
 */
public abstract class Tools {

    /**
     * Shared Random instance; being public and non-final, callers may read or replace it.
     */
    public static Random random = new Random();

    public static String appendEllipsis(String text) {
        // Right-to-left languages get the text back unchanged; only left-to-right ones gain the
        // trailing ellipsis character.
        return isLeftToRightLanguage() ? text + "\u2026" : text;
    }

    public static String readStream(InputStream is) throws IOException {
        // A null stream yields an empty string rather than an exception.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Bytes are decoded as UTF-8 and copied in 1024-char chunks until read returns -1;
                // the finally closes the source stream even when reading throws.
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    public static String fetchUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Integer division keeps the hundreds digit, so any status from 200 to 299 is
                // success; e.g. 204 / 100 == 2, while 304 / 100 == 3 falls through to null.
                if (conn.getResponseCode() / 100 == 2) {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    return readStream(in);
                }
            } finally {
                // The connection is released whether or not the body was read; on the success path
                // readStream has already closed the input stream.
                conn.disconnect();
            }
        } catch (Exception ignored) {
        }
        // Non-2xx responses, malformed URLs and any I/O failure all end here as null.
        return null;
    }

    public static float dpToPx(float dp) {
        Context context = AppHolder.getInstance();
        Resources r = context.getResources();
        // Scales by the display density factor; at density 2.0, 16 dp becomes 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        // Same conversion, but with the caller's context instead of AppHolder's.
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static String formatDate(int year, int month, int dayOfMonth,
                                    String separator) {
        // Fields are zero padded to widths 4, 2 and 2, e.g. year 987, month 3, day 5 with "-"
        // gives "0987-03-05"; Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%04d%s%02d%s%02d", year, separator, month, separator, dayOfMonth);
    }

    /**
     * @return the calendar's year, month and day joined by the separator, or an empty string for a null calendar
     */
    public static String formatDate(Calendar calendar, String separator) {
        if (calendar != null) {
            // Calendar.MONTH is zero-based, so one is added to print January as 01.
            return formatDate(calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH) + 1, calendar
                    .get(Calendar.DAY_OF_MONTH), separator);
        } else {
            return "";
        }
    }

    public static String getFormattedString(int stringResourceId, Object... formatArgs) {
        String format = AppHolder.getInstance().getResources().getString(stringResourceId);
        return formatPlaceholders(format, formatArgs);
    }

    public static String formatPlaceholders(String format, Object... formatArgs) {
        // Replaces #1, #2 and so on with the arguments in order using toString, so a null argument
        // throws; e.g. "#1 of #2" with 3 and 7 gives "3 of 7". Placeholders without an argument
        // stay as they are.
        for (int i = 0; i < formatArgs.length; i++) {
            format = format.replace("#" + (i + 1), formatArgs[i].toString());
        }
        return format;
    }

    public static String getAppVersionName() {
        PackageInfo packageInfo = null;
        try {
            Context context = AppHolder.getInstance();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Null when the package lookup fails.
        return packageInfo != null ? packageInfo.versionName : null;
    }

    public static int getDensityDpi() {
        return AppHolder.getInstance().getResources().getDisplayMetrics().densityDpi;
    }

    public static InputStream openRawResource(String resName, String defType) {
        Context context = AppHolder.getInstance();
        int res = context.getResources().getIdentifier(resName, defType, context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which this maps to a null stream.
        if (res != 0) {
            return context.getResources().openRawResource(res);
        } else {
            return null;
        }
    }

    public static Map getDeviceInfo() {
        // The map always gets six keys: sizeQualifier, densityQualifier, pixelSize, diagonal, xdpi
        // and ydpi, each switch having a default.
        Map map = new HashMap(6);
        DisplayMetrics dm = AppHolder.getInstance().getResources().getDisplayMetrics();
        Configuration cfg = AppHolder.getInstance().getResources().getConfiguration();
        // Determine the diagonal
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

        // Only the size bits of screenLayout are compared; other layout flags share the same int.
        switch (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                map.put("sizeQualifier", "small");
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                map.put("sizeQualifier", "normal");
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                map.put("sizeQualifier", "large");
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                map.put("sizeQualifier", "xlarge");
                break;
            default:
                map.put("sizeQualifier", "unknown");
        }

        // Matches exact bucket values only, so densities between buckets, such as 420 dpi, report
        // unknown.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                map.put("densityQualifier", "ldpi");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                map.put("densityQualifier", "mdpi");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                map.put("densityQualifier", "hdpi");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                map.put("densityQualifier", "xhdpi");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                map.put("densityQualifier", "xxhdpi");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                map.put("densityQualifier", "xxxhdpi");
                break;
            default:
                map.put("densityQualifier", "unknown");
        }
        map.put("pixelSize", dm.widthPixels + "x" + dm.heightPixels);
        nf.setMaximumFractionDigits(1);
        // Diagonal in inches from physical width and height: 1080 px at 400 xdpi is 2.7 in, 1920
        // px at 400 ydpi is 4.8 in, giving sqrt(7.29 + 23.04), about 5.5 in.
        map.put("diagonal",
                nf.format(Math.sqrt(Math.pow((double) dm.widthPixels / dm.xdpi, 2) +
                        Math.pow((double) dm.heightPixels / dm.ydpi, 2)))
                        + " in");
        // The same formatter is reused, so the digit limit is reset before the dpi values are
        // printed as whole numbers.
        nf.setMaximumFractionDigits(0);
        map.put("xdpi", String.valueOf(nf.format(dm.xdpi)));
        map.put("ydpi", String.valueOf(nf.format(dm.ydpi)));
        return map;
    }

    public static String getStringResource(String stringName) {
        // Missing string resources come back as an empty string.
        return getStringResourceOrDefault(stringName, "");
    }

    public static String getStringResourceOrDefault(String stringName, String defaultValue) {
        Context context = AppHolder.getInstance();
        Resources resources = context.getResources();
        int res = resources.getIdentifier(stringName, "string", context.getPackageName());
        if (res != 0) {
            return resources.getString(res);
        } else {
            return defaultValue;
        }
    }

    /**
     * True when the app has a drawable named "background" to show behind the readings.
     */
    public static boolean hasBackgroundImage() {
        Context context = AppHolder.getInstance();
        // Only checks that the drawable name resolves; the image itself is not loaded.
        return context.getResources().getIdentifier("background", "drawable", context.getPackageName()) != 0;
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(AppHolder.getInstance());
    }

    public static boolean isKindleFire() {
        // Both manufacturer and model must be known; matching is by lower-cased substring, so any
        // model containing "kindle fire" counts.
        if ((DeviceInfo.getManufacturer() != null) && (DeviceInfo.getModel() != null)) {
            String manufacturer = DeviceInfo.getManufacturer().toLowerCase();
            String model = DeviceInfo.getModel().toLowerCase();
            return manufacturer.contains("amazon") && model.contains("kindle fire");
        }
        return false;
    }

    public static boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) AppHolder.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isInstalledOnExternalStorage() {
        Context ctx = AppHolder.getInstance();
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getPackageInfo(ctx.getPackageName(), 0).applicationInfo;
            // Tests the external storage flag bit; any failure in the lookup is treated as not
            // external.
            return ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        } catch (Exception exception) {
            return false;
        }
    }

    public static boolean isLeftToRightLanguage() {
        // Arabic, Hebrew (both "he" and the older "iw" code Java may report) and Persian count as
        // right to left; every other language counts as left to right.
        return !"ar".equalsIgnoreCase(Locale.getDefault().getLanguage()) && !"he".equalsIgnoreCase(Locale.getDefault().getLanguage())
                && !"iw".equalsIgnoreCase(Locale.getDefault().getLanguage()) && !"fa".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static boolean isXLargeScreen() {
        return (AppHolder.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLargeScreen() {
        return (AppHolder.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isKnownVendor() {
        String manufacturer = DeviceInfo.getManufacturer();
        // A google brand is accepted before the manufacturer is checked, so it wins even when the
        // manufacturer is null or unlisted.
        if ("google".equalsIgnoreCase(DeviceInfo.getBrand())) {
            return true;
        } else if (manufacturer != null) {
            return manufacturer.equalsIgnoreCase("Motorola") ||
                    manufacturer.equalsIgnoreCase("HTC") ||
                    manufacturer.equalsIgnoreCase("Sony") ||
                    manufacturer.equalsIgnoreCase("sony ericsson") ||
                    manufacturer.equalsIgnoreCase("sharp") ||
                    manufacturer.equalsIgnoreCase("Samsung") ||
                    manufacturer.equalsIgnoreCase("LGE") ||
                    manufacturer.equalsIgnoreCase("Asus") ||
                    manufacturer.equalsIgnoreCase("Amazon");
        } else {
            return false;
        }
    }

    /**
     * Show a long Toast with the given text.
     */
    public static void showToast(String text) {
        // Uses the application context, so no activity is needed to show the toast.
        Toast.makeText(AppHolder.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Expects an arguments bundle holding "title" and "text"; without one getArguments returns
     * null and dialog creation fails.
     */
    public static class MessageBoxDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DialogUtils.AlertDialogBuilder(getActivity())
                    .setTitle(getArguments().getString("title"), false)
                    .setMessage(getArguments().getString("text"))
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }

}
