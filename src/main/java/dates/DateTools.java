/*
 * Builds calendars set to local midnight for today, tomorrow and yesterday, compares days and
 * formats a day for display. Tomorrow and yesterday move today by one day, so all three share the
 * default time zone.
 */
package dates;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Days without a time of day.
 */
public abstract class DateTools {

    public static GregorianCalendar getToday() {
        GregorianCalendar now = new GregorianCalendar();
        // The year, month and day constructor leaves every time field at zero, so the result is
        // midnight in the default time zone.
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public static GregorianCalendar getTomorrow() {
        GregorianCalendar day = getToday();
        // add carries across month and year ends: 31 December becomes 1 January of the next year.
        day.add(Calendar.DATE, 1);
        return day;
    }

    public static GregorianCalendar getYesterday() {
        GregorianCalendar day = getToday();
        day.add(Calendar.DATE, -1);
        return day;
    }

    /**
     * False when either day is null.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        // Compares the year and the day of the year, so times of day are ignored; each calendar's
        // fields are read in its own time zone.
        return first != null && second != null
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day in the device's date format.
     */
    public static String formatDate(Calendar day, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(day.getTime());
    }
}
