/*
 * Fills its title and help text from the extras stored under ProblemItem's keys. The send button
 * builds a plain-text share intent whose subject is the app name and the problem title. Its body
 * is the user's description followed by the version and device lines. The intent is offered
 * through a chooser, and then this screen finishes with a result.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHolder;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;

import support.ProblemItem;

/**
 * One problem of the list: what helps, and a report of it to send. Sending closes the whole
 * chain of problem screens.
 */
public class ProblemEntryActivity extends BaseResultActivity {

    private EditText descriptionView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.problem_entry);
        ((TextView) findViewById(R.id.problemTitle)).setText(getIntent().getStringExtra(ProblemItem.KEY_TITLE));
        ((TextView) findViewById(R.id.problemText)).setText(getIntent().getStringExtra(ProblemItem.KEY_TEXT));
        descriptionView = findViewById(R.id.problemDescription);
        findViewById(R.id.problemSendButton).setOnClickListener(v -> sendReport());
    }

    private void sendReport() {
        // Layout of the report: description, a blank line, the version name, then the device info
        // on its own line.
        String report = descriptionView.getText() + "\n\n" + Tools.getAppVersionName() + "\n" + Tools.getDeviceInfo();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AppHolder.getInstance().getAppName() + ": " + getIntent().getStringExtra(ProblemItem.KEY_TITLE));
        intent.putExtra(Intent.EXTRA_TEXT, report);
        // The chooser is titled with the send button's label and lets the user pick the app that
        // sends it.
        startActivity(Intent.createChooser(intent, getString(R.string.problemSendButton)));
        // Finishes at once without waiting to learn whether anything was sent.
        finishWithResult();
    }
}
