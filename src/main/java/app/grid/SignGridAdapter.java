/*
 * Gives each sign a grid cell, built fresh on every call with convertView ignored. The grid's
 * width and height are divided among the columns and the rows needed, so the cells tile that area.
 * matches lets a caller check whether an existing adapter was built for the same size and column
 * count before replacing it.
 */
package app.grid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SignInfo;

import java.util.List;

/**
 * The cells of the sign grid, each a picture over a name, sized so that all signs fill the grid.
 */
public class SignGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<SignInfo> signs;
    private final int width;
    private final int height;
    private final int numColumns;

    public SignGridAdapter(Context context, List<SignInfo> signs, int width, int height, int numColumns) {
        this.context = context;
        this.signs = signs;
        this.width = width;
        this.height = height;
        this.numColumns = numColumns;
    }

    /**
     * True only when all three values equal the ones given at construction.
     */
    public boolean matches(int width, int height, int numColumns) {
        return this.width == width && this.height == height && this.numColumns == numColumns;
    }

    @Override
    public int getCount() {
        return signs.size();
    }

    @Override
    public Object getItem(int position) {
        return signs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rounds the row count up: 12 signs in 5 columns give (12 + 4) / 5 = 3 rows.
        int rows = (signs.size() + numColumns - 1) / numColumns;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // E.g. a 1080 by 1200 grid with 3 columns and 4 rows gives 360 by 300 cells; integer
        // division drops remainders, so a few pixels may be left over.
        cell.setLayoutParams(new AbsListView.LayoutParams(width / numColumns, height / rows));
        ImageView image = new ImageView(context);
        image.setImageBitmap(signs.get(position).image);
        // A height of 0 with weight 1 gives the picture all the height the name below it does not
        // take.
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView name = new TextView(context);
        name.setText(signs.get(position).name);
        name.setGravity(Gravity.CENTER);
        cell.addView(image);
        cell.addView(name);
        return cell;
    }
}
