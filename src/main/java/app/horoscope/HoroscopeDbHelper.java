/*
 * Creates the one-table schema for HoroscopeDao at version 1: rows of language, date and text,
 * with (lang, date) as the primary key, so each language holds one text per day.
 */
package app.horoscope;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HoroscopeDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Horosopes";

    static final String TABLE_NAME = "Texts";
    static final String COLUMN_NAME_LANG = "lang";
    static final String COLUMN_NAME_DATE = "date";
    static final String COLUMN_NAME_TEXT = "text";

    private static final String TYPE_TEXT = "STRING";

    private static final String createTableSql = "CREATE TABLE " + TABLE_NAME + " ("
            + String.format(" %s %s, ", COLUMN_NAME_LANG, TYPE_TEXT)
            + String.format(" %s %s, ", COLUMN_NAME_DATE, TYPE_TEXT)
            + String.format(" %s %s, ", COLUMN_NAME_TEXT, TYPE_TEXT)
            + String.format(" PRIMARY KEY (%s, %s)", COLUMN_NAME_LANG, COLUMN_NAME_DATE)
            + " );";

    public HoroscopeDbHelper(Context context) {
        // Version 1 is passed here; SQLiteOpenHelper calls onCreate only when the database does
        // not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
