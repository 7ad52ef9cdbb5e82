/*
 * Builds the supported languages from a fixed list of codes, naming each in its own language
 * through Locale with the first letter upper-cased in that locale. resolveCode chooses a usable
 * code, and getDisplayName names a resolved code.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A language the readings are written in.
 */
public class Language {

    /**
     * getLanguages returns the languages in this order.
     */
    private static final String[] CODES = {"en", "de", "fr", "es", "it", "pt", "nl", "hi", "ja", "ko", "zh"};
    private static final String DEFAULT_CODE = "en";

    public final String code;
    public final String name;

    private Language(String code) {
        this.code = code;
        Locale locale = new Locale(code);
        // E.g. "fr" gives "français", which the next line turns into "Français".
        String displayName = locale.getDisplayLanguage(locale);
        this.name = displayName.substring(0, 1).toUpperCase(locale) + displayName.substring(1);
    }

    private static boolean isSupported(String code) {
        for (String supported : CODES) {
            if (supported.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chosen code when it is supported, else the device's language when it is, else English.
     */
    public static String resolveCode(Context context, String code) {
        if (code != null && isSupported(code)) {
            return code;
        }
        // E.g. a device in Swedish, code "sv", is not supported, so the result is "en".
        String deviceCode = Locale.getDefault().getLanguage();
        return isSupported(deviceCode) ? deviceCode : DEFAULT_CODE;
    }

    /**
     * @return a new list, which the caller may change
     */
    public static List<Language> getLanguages(Context context) {
        List<Language> languages = new ArrayList<>();
        for (String code : CODES) {
            languages.add(new Language(code));
        }
        return languages;
    }

    public static String getDisplayName(Context context, String code) {
        // Resolving first means a null or unsupported code names the fallback: null on a German
        // device gives "Deutsch".
        return new Language(resolveCode(context, code)).name;
    }

    @Override
    public String toString() {
        return name;
    }
}
