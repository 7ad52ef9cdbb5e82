/*
 * Creates a ListView in code as the whole content; getListView returns null until onCreate has
 * run.
 */
package base;

import android.os.Bundle;
import android.widget.ListView;

/**
 * A screen that is one list.
 */
public abstract class ListBaseActivity extends CommonBaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // Giving it android.R.id.list lets code that looks the list up by that standard id find
        // it.
        listView.setId(android.R.id.list);
        setContentView(listView);
    }

    public ListView getListView() {
        return listView;
    }
}
