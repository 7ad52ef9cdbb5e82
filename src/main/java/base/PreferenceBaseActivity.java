package base;

import android.preference.PreferenceActivity;

/**
 * The base of the settings screens.
 */
public abstract class PreferenceBaseActivity extends PreferenceActivity {
}
