package ch.garmevio.common.feedback;

import B.f_2;

import K.V_2;
import K.v0_2;

import support.ProblemAdapter;
import support.ProblemItem;

import res.IdRes;
import res.LayoutRes;

import app.AppHolder;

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
            // Every adapter item must be a ProblemItem, or this cast throws on click.
            ProblemItem problem = (ProblemItem)listView.getAdapter().getItem(position);
            Intent intent = new Intent(ProblemListActivity.this, ProblemEntryActivity.class);
            intent.putExtras(problem.toBundle());
            // Opened for a result, so when the entry screen finishes with the chain code, this
            // list closes too.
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
        actionButton = findViewById(IdRes.problemListButton);
        headerText = findViewById(IdRes.problemListHeader);
        listView = findViewById(IdRes.problemList);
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
     * The list is raw, but its elements must be ProblemItem because the click handler casts them.
     */
    protected abstract List getItems();

    protected abstract String getHeaderText();

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(LayoutRes.problemList);

        V_2.y0(findViewById(IdRes.problemListRoot), (v, insets) -> {
            f_2 padding = insets.f(
                    v0_2.n_2.e()
                            | v0_2.n_2.a()
            );
            v.setPadding(padding.a, padding.b, padding.c, padding.d);
            return v0_2.b;
        });

        bindViews();
        setupButton();

        String header = getHeaderText();
        // Only null hides the header. An empty string still leaves the view visible.
        if (header != null) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(header);
        } else {
            headerText.setVisibility(View.GONE);
        }

        // This must come after bindViews. It calls getItems during onCreate, so subclasses must be
        // able to supply items by then.
        setupList();
    }

    /**
     * Throws ClassCastException if the application object is not an AppHolder.
     */
    protected AppHolder getAppState() {
        return (AppHolder) getApplication();
    }
}
