/*
 * Enum singleton over the SQLite table of horoscope texts, keyed by language and date.
 * HoroscopeRepository reads it with getText before fetching, stores fetched text with saveText and
 * prunes old rows with deleteOlderThan. The database is opened writable once, when INSTANCE is
 * first used.
 */
package app.horoscope;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.AppHolder;
import ch.garmevio.common.tools.Tools;

import java.util.GregorianCalendar;

public enum HoroscopeDao {

    INSTANCE;

    private SQLiteDatabase database;
    private HoroscopeDbHelper dbHelper;

    private HoroscopeDao() {
        dbHelper = new HoroscopeDbHelper(AppHolder.getInstance());
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Deletes rows whose date is strictly before the given day, so that day's rows stay; SQLite's
     * date() has to parse both the stored string and Tools.formatDate's output, so this form must
     * match the one saveText stores.
     */
    public void deleteOlderThan(GregorianCalendar date) {
        String whereClause = "date(" + HoroscopeDbHelper.COLUMN_NAME_DATE + ")";
        whereClause += "<date('";
        whereClause += Tools.formatDate(date, "-");
        whereClause += "')";
        database.delete(HoroscopeDbHelper.TABLE_NAME, whereClause, null);
    }

    public String getText(String lang, int day, int month, int year) {
        String whereClause = HoroscopeDbHelper.COLUMN_NAME_LANG;
        whereClause += "=? AND ";
        whereClause += HoroscopeDbHelper.COLUMN_NAME_DATE;
        whereClause += "=?";
        // Both values are bound as arguments and never spliced into the SQL, and the date uses the
        // same formatting as saveText so the keys match; String.valueOf turns a null lang into the
        // text null.
        String[] whereArgs = {String.valueOf(lang), Tools.formatDate(year, month, day, "-")};

        String[] columns = {HoroscopeDbHelper.COLUMN_NAME_TEXT};
        Cursor textCursor = database.query(HoroscopeDbHelper.TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
        String retVal = null;
        // (lang, date) is the primary key, so there is at most one row; when there is none, the
        // result is null.
        if(textCursor.moveToFirst()) {
            int columnIdx = textCursor.getColumnIndexOrThrow(HoroscopeDbHelper.COLUMN_NAME_TEXT);
            retVal = textCursor.getString(columnIdx);
        }
        textCursor.close();
        return retVal;
    }

    public void saveText(String lang, int day, int month, int year, String text) {
        ContentValues cv = new ContentValues();
        cv.put(HoroscopeDbHelper.COLUMN_NAME_LANG, lang);
        cv.put(HoroscopeDbHelper.COLUMN_NAME_DATE, Tools.formatDate(year, month, day, "-"));
        cv.put(HoroscopeDbHelper.COLUMN_NAME_TEXT, text);
        // REPLACE overwrites the row with the same language and date instead of failing.
        database.insertWithOnConflict(HoroscopeDbHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
