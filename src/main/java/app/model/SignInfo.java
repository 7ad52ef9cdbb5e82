package app.model;

import android.graphics.Bitmap;

/**
 * A sign of the grid: its number (1 to 12), picture and name.
 */
public class SignInfo {
    public int number;
    public Bitmap image;
    public String name;
}
