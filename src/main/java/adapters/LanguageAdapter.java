package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.model.Language;

import java.util.List;

/**
 * The rows of the language list: each row's text view shows the language's name.
 */
public class LanguageAdapter extends ArrayAdapter<Language> {

    public LanguageAdapter(Context context, int rowLayout, int textViewId, List<Language> languages) {
        super(context, rowLayout, textViewId, languages);
    }
}
