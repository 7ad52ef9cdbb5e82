/*
 * Shows each day string in the platform's one-line list row and bolds the row whose position
 * equals the index given at construction; an index outside the list bolds no row.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the calendar's day list; the row of the shown day is bold.
 */
public class DayListAdapter extends ArrayAdapter<String> {

    private final int currentIndex;

    public DayListAdapter(Context context, List<String> days, int currentIndex) {
        super(context, android.R.layout.simple_list_item_1, days);
        this.currentIndex = currentIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Both styles are set on purpose: rows are recycled, so a reused bold view would otherwise
        // stay bold at another position.
        row.setTypeface(null, position == currentIndex ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
