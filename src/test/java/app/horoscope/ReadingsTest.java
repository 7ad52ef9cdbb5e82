/*
 * Exercises the sign screen and the reading pipeline against AppTest's server. Details is launched
 * for a sign, the test waits for the refresh, and the HTML loaded into the detail WebView is
 * compared with the fields the server sent. Other tests cut the server, leave it empty or write
 * their own files into a temporary folder used as its root. The last two tests call
 * Horoscope.parse and HoroscopeCache.isValid directly.
 */
package app.horoscope;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import app.model.Horoscope;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.Details;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.custom_views.CalendarView;

import dates.DateTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingsTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds Details for one sign through setup, which runs create, start and resume, and returns
     * the live activity.
     */
    private static Details open(int sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("SignIndex", sign);
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    /**
     * Reads the HTML most recently passed to loadDataWithBaseURL on the detail WebView, as the
     * Robolectric shadow recorded it.
     */
    private static String page(Details details) {
        return shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void signScreenShowsTheDaysDecansFromTheServer() throws Exception {
        startServer();
        // A row dated 1 January 2000 is stored first so the test can later see rows before today
        // pruned.
        HoroscopeDao.INSTANCE.saveText("en", 1, 1, 2000, "old");
        Details cancer = open(3);
        awaitRefresh();
        String[] today = served("en", DateTools.getToday());
        String[] tomorrow = served("en", DateTools.getTomorrow());
        for (int decan = 0; decan < 3; decan++) {
            // The served array alternates title and text, three decans per sign, so sign s, decan
            // d has its text at (3s+d)*2+1; for Cancer (3) that is 19, 21 and 23.
            assertTrue(page(cancer).contains(today[(3 * 3 + decan) * 2 + 1]));
        }
        assertTrue(page(cancer).contains("Born 21 June – 30 June"));
        Details virgo = open(5);
        // Index 5*6 is Virgo's first decan title and 5*6+1 its text, read from tomorrow's fields
        // once the calendar tap moves the screen forward.
        assertTrue(page(virgo).contains(today[5 * 6]));
        tap(virgo.findViewById(R.id.calendarView));
        assertTrue(page(virgo).contains(tomorrow[5 * 6 + 1]));
        // Every day fetched is kept, and rows older than today are gone.
        assertNotNull(HoroscopeDao.INSTANCE.getText("en", tomorrow(7).get(Calendar.DAY_OF_MONTH),
                tomorrow(7).get(Calendar.MONTH) + 1, tomorrow(7).get(Calendar.YEAR)));
        assertNull(HoroscopeDao.INSTANCE.getText("en", 1, 1, 2000));
    }

    /**
     * Returns today moved forward by the given number of days, so tomorrow(7) is a week ahead.
     */
    private static GregorianCalendar tomorrow(int days) {
        GregorianCalendar day = DateTools.getToday();
        day.add(Calendar.DATE, days);
        return day;
    }

    @Test
    public void keptReadingsShowWithoutServerAndAMissingDayShowsTheError() throws Exception {
        startServer();
        HoroscopeCache.getInstance().refresh();
        awaitRefresh();
        String[] today = served("en", DateTools.getToday());
        // Stopping the server and clearing the field leaves only the database rows, with
        // tomorrow's row deleted by its date in dashed form.
        server.stop(0);
        server = null;
        SQLiteDatabase database = ReflectionHelpers.getField(HoroscopeDao.INSTANCE, "database");
        database.delete("Texts", "date=?", new String[]{Tools.formatDate(DateTools.getTomorrow(), "-")});
        dropCache();
        Details details = open(0);
        awaitReading(DateTools.getTomorrow());
        // Today's text for sign 0 is field 1, shown from what was stored before the server went
        // away.
        assertTrue(page(details).contains(today[1]));
        tap(details.findViewById(R.id.calendarView));
        assertTrue(page(details).contains(details.getString(R.string.ErrorUnknown)));
    }

    @Test
    public void missingContentAndBadDataShowTheServerError() throws Exception {
        // The temporary folder is empty, so the server has no file for the language and the screen
        // shows the server error.
        startServer(folder.getRoot().toPath());
        Details details = open(0);
        awaitReading(DateTools.getToday());
        String serverError = details.getString(R.string.ErrorServer);
        assertTrue(page(details).contains(serverError));

        GregorianCalendar today = DateTools.getToday();
        // Two fields instead of seventy-two, so the repository must reject the stored text.
        HoroscopeDao.INSTANCE.saveText("de", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.YEAR), "no§readings");
        try {
            HoroscopeRepository.getInstance(details).getHoroscope("de", today);
            // Reaching this line means the bad row was accepted, so the test fails here.
            throw new AssertionError("bad data was read");
        } catch (app.errors.ServerDataException expected) {
        }
    }

    @Test
    public void equalDecansAreMergedIntoOneSection() throws Exception {
        // With a one-line file all three decans of the sign carry the same reading, as the merged
        // heading below expects.
        Files.write(folder.getRoot().toPath().resolve("en.txt"), "Same§Same day for all.\n".getBytes("UTF-8"));
        startServer(folder.getRoot().toPath());
        Details details = open(1);
        awaitRefresh();
        String page = page(details);
        // Splitting on a marker and subtracting one counts its occurrences: one heading gives two
        // parts.
        assertEquals(1, page.split("<h3>").length - 1);
        assertTrue(page.contains("First decan<br>& Second decan<br>& Third decan"));
        assertEquals(1, page.split("Same day for all.").length - 1);
    }

    @Test
    public void aDifferentDecanBetweenTwoEqualOnesKeepsItsSection() throws Exception {
        // Two readings in turn: each sign's first and third decans get the first, its second the other.
        Files.write(folder.getRoot().toPath().resolve("en.txt"), "Same§Same day.\nOther§Other day.\n".getBytes("UTF-8"));
        startServer(folder.getRoot().toPath());
        Details details = open(1);
        awaitRefresh();
        String[] served = served("en", DateTools.getToday());
        // Fields 7 and 9 are the texts of sign 1's first and second decans, by the (3s+d)*2+1
        // rule.
        String first = served[7], second = served[9];
        String page = page(details);
        // Unequal neighbours stop the merge, so three headings remain and the first text appears
        // twice.
        assertEquals(3, page.split("<h3>").length - 1);
        assertEquals(2, page.split(first).length - 1);
        assertEquals(1, page.split(second).length - 1);
    }

    @Test
    public void parseReadsSeventyTwoFieldsAndAnOptionalMessage() {
        StringBuilder raw = new StringBuilder("t0§x0");
        // Builds 36 title-text pairs, 72 fields; sign s, decan d is pair 3s+d, so
        // signs[1].decans[2] is pair 5 and signs[11].decans[2] pair 35.
        for (int i = 1; i < 36; i++) {
            raw.append("§t").append(i).append("§x").append(i);
        }
        GregorianCalendar day = DateTools.getToday();
        Horoscope horoscope = Horoscope.parse(raw.toString(), day, "en");
        assertEquals("t5", horoscope.signs[1].decans[2].title);
        assertEquals("x35", horoscope.signs[11].decans[2].text);
        assertFalse(horoscope.hasMessage());
        // Moving day after parsing leaves horoscope.date at today, so parse does not keep a
        // reference to the caller's calendar.
        day.add(Calendar.DATE, 1);
        assertTrue(DateTools.isSameDay(horoscope.date, DateTools.getToday()));
        // A 73rd field is read as the message, while 74 fields or only two give null.
        assertEquals("Soon", Horoscope.parse(raw + "§Soon", day, "en").getMessage());
        assertNull(Horoscope.parse(raw + "§a§b", day, "en"));
        assertNull(Horoscope.parse("t0§x0", day, "en"));
    }

    @Test
    public void aReadingIsValidForItsDayAndLanguageUnlessItIsAnError() {
        GregorianCalendar today = DateTools.getToday();
        StringBuilder raw = new StringBuilder("a");
        for (int i = 1; i < 72; i++) {
            raw.append("§a");
        }
        Horoscope horoscope = Horoscope.parse(raw.toString(), today, "en");
        // A reading is rejected for a different day, a different language, null, and an error
        // reading even with a null language.
        assertTrue(HoroscopeCache.isValid(horoscope, DateTools.getToday(), "en"));
        assertFalse(HoroscopeCache.isValid(horoscope, DateTools.getTomorrow(), "en"));
        assertFalse(HoroscopeCache.isValid(horoscope, today, "de"));
        assertFalse(HoroscopeCache.isValid(null, today, "en"));
        Horoscope error = Horoscope.createError("No connection", today);
        assertFalse(HoroscopeCache.isValid(error, today, null));
        assertEquals("No connection", error.getMessage());
    }
}
