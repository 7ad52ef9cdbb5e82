/*
 * Gives the base problem-list screen its header, its items and the action of its button. The items
 * pair the problem_titles and problem_texts arrays by index.
 */
package ch.garmevio.horoscope.core;

import android.content.Intent;

import ch.garmevio.common.feedback.ProblemEntryActivity;
import ch.garmevio.common.feedback.ProblemListActivity;

import support.ProblemItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's known problems; its button reports a problem that is not on the list.
 */
public class HoroscopeProblemList extends ProblemListActivity {

    @Override
    protected void onActionClick() {
        Intent intent = new Intent(this, ProblemEntryActivity.class);
        // Sends the button's label as the title and an empty text, and starts the entry screen for
        // a result so that sending there can report back.
        intent.putExtras(new ProblemItem(getString(R.string.problemListButton), "").toBundle());
        startForResult(intent);
    }

    @Override
    protected List getItems() {
        String[] titles = getResources().getStringArray(R.array.problem_titles);
        String[] texts = getResources().getStringArray(R.array.problem_texts);
        List<ProblemItem> items = new ArrayList<>();
        // Runs over the titles, so problem_texts must have at least as many entries; any extra
        // texts are ignored.
        for (int i = 0; i < titles.length; i++) {
            items.add(new ProblemItem(titles[i], texts[i]));
        }
        return items;
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.problemListHeader);
    }
}
