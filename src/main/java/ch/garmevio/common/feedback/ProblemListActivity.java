/*
 * Shows a list of problem items supplied by a subclass, with an optional header and one action
 * button whose click is handed to the subclass. Tapping a row packs that item into a bundle and
 * opens ProblemEntryActivity through startForResult, so a close-chain result from there also
 * finishes this list. onCreate sets the layout, pads the root for system bars and cutouts, binds
 * the views, then fills the header and the list.
 */
package ch.garmevio.common.feedback;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import support.ProblemAdapter;
import support.ProblemItem;


import app.AppHolder;
import ch.garmevio.horoscope.core.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public abstract class ProblemListActivity extends BaseResultActivity
{
    private TextView headerText;
    private ListView listView;
    private Button actionButton;

    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The cast assumes the adapter holds ProblemItem objects; any other element type
            // throws ClassCastException here.
            ProblemItem problem = (ProblemItem)listView.getAdapter().getItem(position);
            Intent intent = new Intent(ProblemListActivity.this, ProblemEntryActivity.class);
            intent.putExtras(problem.toBundle());
            startForResult(intent);
        }

    }

    private class ActionClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            onActionClick();
        }
    }

    protected abstract void onActionClick();

    private void bindViews() {
        actionButton = findViewById(R.id.problemListButton);
        headerText = findViewById(R.id.problemListHeader);
        listView = findViewById(R.id.problemList);
    }

    private void setupList()
    {
        listView.setAdapter(new ProblemAdapter(this, getItems()));
        listView.setClickable(true);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void setupButton()
    {
        actionButton.setOnClickListener(new ActionClickListener());
    }

    /**
     * Called once per creation, and its result is handed to ProblemAdapter as it is.
     */
    protected abstract List getItems();

    /**
     * Returning null hides the header view; any other value is shown as its text.
     */
    protected abstract String getHeaderText();

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.problem_list);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.problemListRoot), (v, insets) -> {
            Insets padding = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout()
            );
            v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so only the root
            // takes the padding.
            return WindowInsetsCompat.CONSUMED;
        });

        // Views must be bound before the button listener and header are set up, or those fields
        // are still null.
        bindViews();
        setupButton();

        String header = getHeaderText();
        if (header != null) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(header);
        } else {
            headerText.setVisibility(View.GONE);
        }

        setupList();
    }

    /**
     * The cast requires the application object to be an AppHolder, or it throws
     * ClassCastException.
     */
    protected AppHolder getAppState() {
        return (AppHolder) getApplication();
    }
}
