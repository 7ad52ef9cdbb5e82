/*
 * Lists the available content languages and, on a tap, stores the chosen code through
 * Settings.setContentLanguage and closes. Hindi is dropped from the list on Kindle Fire devices or
 * region-restricted configurations, unless the device language is already Hindi.
 */
package ch.garmevio.horoscope.core;

import base.ListBaseActivity;

import app.AppHolder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ch.garmevio.common.tools.Tools;

import adapters.LanguageAdapter;

import app.model.Language;

import java.util.List;
import java.util.Locale;

/**
 * Show the language selection as a list
 */
public class SelectLanguage extends ListBaseActivity {
    /**
     * Set just before the listener fires and read by it, so the order of steps in
     * onLanguageItemClick matters.
     */
    private Language selectedLanguage;
    private final DialogInterface.OnClickListener languageClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Settings.setContentLanguage(getApplicationContext(),
                                                selectedLanguage.code);
                    finish();
                }
            };

    private void onLanguageItemClick(AdapterView parent, View view, int position, long id) {
        Object selection = parent.getItemAtPosition(position);
        // Rows that are not Language objects are ignored.
        if (selection instanceof Language) {
            selectedLanguage = (Language) selection;
            // Invoked directly with no dialog and which 0; the listener ignores both and relies on
            // selectedLanguage.
            languageClickListener.onClick(null, 0);
        }
    }

    private void setupLanguageList() {
        List<Language> languages = Language.getLanguages(this);
        if ((Tools.isKindleFire() || AppHolder.getInstance().getAppConfig().isRegionRestricted()) &&
                !"hi".equals(Locale.getDefault().getLanguage())) {
            for (int i = 0; i < languages.size(); i++) {
                // Removes only the first matching entry and stops.
                if ("hi".equals(languages.get(i).code)) {
                    languages.remove(i);
                    break;
                }
            }
        }
        LanguageAdapter adapter =
                new LanguageAdapter(this, R.layout.language_row, R.id.languageName, languages);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(
                (parent, view, position, id) -> {
                    onLanguageItemClick(parent, view, position, id);
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLanguageList();
    }
}
