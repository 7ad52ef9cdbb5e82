/*
 * Gets a day's horoscope for a language. getHoroscope first asks HoroscopeDao for stored text;
 * otherwise it fetches from the server through fetchText and buildUrl, parses the result into a
 * Horoscope and stores it only when it was fetched and parsed. fetchText maps an empty fetch and
 * server error replies onto the checked exceptions that HoroscopeCache turns into error entries.
 * Every store, and clearOutdated, also deletes texts older than today.
 */
package app.horoscope;

import android.content.Context;

import app.errors.ConnectionException;
import app.errors.MissingContentException;
import app.errors.ServerDataException;
import app.errors.ServerException;
import app.model.Horoscope;
import dates.DateTools;
import ch.garmevio.common.tools.Tools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HoroscopeRepository {

    private static HoroscopeRepository instance;

    private String buildUrl(String lang, int day, int month, int year) {
        // The system property "horoscope.server" points the app at another server, such as the stand-in.
        String url = System.getProperty("horoscope.server", "http://www.astrology-planet.com/getdailynew?");
        // month must be 1-based here; getHoroscope converts it before calling.
        url += "lang=" + lang;
        url += "&day=" + day;
        url += "&month=" + month;
        url += "&year=" + year;
        url += "&rd=NO";
        url += "&android=1";
        url += "&chk=NO";
        return url;
    }

    /*
     * @return the fetched text
     * @throws ConnectionException if nothing could be fetched
     * @throws ServerException if the server answered with an error
     */
    private String fetchText(String lang, int day, int month, int year) throws ConnectionException, ServerException {
        String urlString = buildUrl(lang, day, month, year);
        String text = Tools.fetchUrl(urlString);
        if(text == null) {
            throw new ConnectionException();
        }
        // A reply counts as an error only when it starts with the ERR§ marker. Lowercasing with
        // Locale.US keeps the missing check the same under any device locale, and every other
        // error reply becomes a plain ServerException.
        if(text.indexOf("ERR§") == 0) {
            String errorCode = text.toLowerCase(Locale.US);
            if(errorCode.contains("missing")) {
                throw new MissingContentException();
            } else {
                throw new ServerException();
            }
        }
        return text;
    }

    public static HoroscopeRepository getInstance(final Context ctx) {
        if(instance == null) {
            //use the class guard as we want to make sure the instance is created only once
            synchronized (HoroscopeRepository.class) {
                if (instance == null) {
                    instance = new HoroscopeRepository();
                }
            }
        }
        return instance;
    }

    private void cacheText(String lang, int day, int month, int year, String text) {
        HoroscopeDao dao = HoroscopeDao.INSTANCE;
        dao.saveText(lang, day, month, year, text);
        //Clean up old horoscopes
        dao.deleteOlderThan(DateTools.getToday());
    }

    public void clearOutdated() {
        HoroscopeDao.INSTANCE.deleteOlderThan(DateTools.getToday());
    }

    public Horoscope getHoroscope(String lang, GregorianCalendar date) throws ConnectionException, ServerException {

        int day = date.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so March gives 2 and is sent as 3.
        int month = date.get(Calendar.MONTH) + 1;
        int year = date.get(Calendar.YEAR);

        HoroscopeDao dao = HoroscopeDao.INSTANCE;

        // Stored text skips the network; preCached then keeps it from being written again.
        String rawText = dao.getText(lang, day, month, year);
        boolean preCached = true;
        if(rawText == null) {
            preCached = false;
            rawText = fetchText(lang, day, month, year);
        }

        if(rawText != null) {
            Horoscope toReturn = Horoscope.parse(rawText, date, lang);
            // Text that does not parse throws ServerDataException before cacheText runs, so
            // unparsable replies are never stored.
            if(toReturn == null) {
                throw new ServerDataException();
            }
            if(toReturn != null && !preCached) {
                cacheText(lang, day, month, year, rawText);
            }
            return toReturn;
        }
        return null;
    }
}
