/*
 * Fills one layout's title and text according to the int "Tab" extra. A missing extra, or any
 * value other than 1 or 2, shows the app's name with a version line.
 */
package ch.garmevio.common.aboutbox;

import android.os.Bundle;
import android.widget.TextView;

import app.AppHolder;

import base.CommonBaseActivity;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;

/**
 * The about box; its "Tab" extra names the page: 0 about, 1 help translate, 2 more.
 */
public class AboutBox extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_box);
        TextView title = findViewById(R.id.aboutTitle);
        TextView text = findViewById(R.id.aboutText);
        switch (getIntent().getIntExtra("Tab", 0)) {
            case 1:
                title.setText(R.string.aboutHelpTranslateTitle);
                text.setText(R.string.aboutHelpTranslateText);
                break;
            case 2:
                title.setText(R.string.aboutMoreTitle);
                text.setText(R.string.aboutMoreText);
                break;
            default:
                title.setText(AppHolder.getInstance().getAppName());
                // The version name from Tools is formatted into the aboutVersion string resource.
                text.setText(Tools.getFormattedString(R.string.aboutVersion, Tools.getAppVersionName()));
                break;
        }
    }
}
