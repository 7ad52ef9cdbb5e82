package support;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of the problem list, one title each.
 */
public class ProblemAdapter extends ArrayAdapter<ProblemItem> {

    public ProblemAdapter(Context context, List<ProblemItem> problems) {
        super(context, android.R.layout.simple_list_item_1, problems);
    }
}
