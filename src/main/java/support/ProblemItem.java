/*
 * Pairs a problem title with its help text; toBundle stores both under KEY_TITLE and KEY_TEXT, and
 * toString returns the title, which an ArrayAdapter shows as the row text.
 */
package support;

import android.os.Bundle;

/**
 * A known problem: its title and what helps.
 */
public class ProblemItem {

    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";

    public final String title;
    public final String text;

    public ProblemItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_TEXT, text);
        return bundle;
    }

    @Override
    public String toString() {
        return title;
    }
}
