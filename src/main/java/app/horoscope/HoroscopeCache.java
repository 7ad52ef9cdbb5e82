/*
 * Keeps eight daily horoscopes in memory, slot i for today plus i days in the current content
 * language, and refills them from HoroscopeRepository on a background RefreshThread. refresh()
 * checks the slots in order. When called on the main thread and a slot is stale, it starts the
 * thread or interrupts the running one so that it retries at once. The thread fetches every
 * invalid slot, round after round, until all are valid, and sleeps between rounds for a time set
 * by which screen is resumed. Both paths report changes through the handler, which turns each
 * message into a local content-updated broadcast; findCached reads the slots by date.
 */
package app.horoscope;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AppHolder;
import app.errors.ConnectionException;
import app.errors.MissingContentException;
import app.errors.ServerDataException;
import app.errors.ServerException;
import app.model.Horoscope;
import app.model.Language;
import dates.DateTools;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.Settings;

import app.signs.HoroscopeDetailActivity;
import app.signs.SignsActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HoroscopeCache {

    private static HoroscopeCache hsCache = null;

    /**
     * Slot i holds the horoscope for today plus i days; an entry may be null (not loaded yet, or
     * dropped as stale) or an error entry that RefreshThread built after a failed fetch.
     */
    private Horoscope horoscopes[];
    /**
     * The running RefreshThread, or null when none runs; only refresh() and the thread's closing
     * block change it, both while holding this cache's monitor.
     */
    private Thread refreshThread = null;
    /**
     * Every message, whatever its what value, becomes one local broadcast, so listeners hear both
     * about the stale-slot drop in refresh() and about a changed round in RefreshThread.
     */
    private Handler handler;

    private Context context = AppHolder.getInstance();

    private HoroscopeCache() {
        super();
        horoscopes = new Horoscope[8];
        // A Handler built without a looper binds to the looper of the thread running this
        // constructor, so messages sent from RefreshThread are handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent brdCast = new Intent("ch.garmevio.horoscope.content_updated");
                LocalBroadcastManager.getInstance(context).sendBroadcast(brdCast);
            }
        };
    }

    /**
     * Resolved again on each call, so a language change in Settings makes every slot in another
     * language invalid at the next check.
     */
    private String currentLanguage() {
        return Language.resolveCode(context, Settings.getContentLanguage(context));
    }

    /**
     * Creates the instance behind the class lock on first use; later calls return the same object.
     */
    public static HoroscopeCache getInstance() {
        if(hsCache == null) {
            synchronized (HoroscopeCache.class) {
                if(hsCache == null) {
                    hsCache = new HoroscopeCache();
                }
            }
        }
        return hsCache;
    }

    /**
     * An error entry for the right day still counts as invalid, so it is fetched again; a null
     * language never matches.
     */
    public static boolean isValid(Horoscope horoscope, GregorianCalendar day, String currentLang) {
        if(horoscope == null) {
            return false;
        }
        if(!DateTools.isSameDay(horoscope.date, day)) {
            return false;
        }
        if(horoscope.isError()) {
            return false;
        }
        String hlang = horoscope.language;
        if (hlang != null && hlang.equals(currentLang)) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first invalid slot. For example, with slots 0 and 1 valid and slot 2 holding
     * yesterday's text, currentDay advances twice and slot 2 is compared with today plus two days.
     * A non-error entry there is set to null and a redraw message is sent, and hsFound ends false.
     * Error entries are kept in place rather than cleared.
     */
    public synchronized void refresh() {
        boolean hsFound = false;
        GregorianCalendar currentDay = DateTools.getToday();
        for(int i = 0; i < horoscopes.length; i++) {
            if (isValid(horoscopes[i], currentDay, currentLanguage())) {
                hsFound = true;
                currentDay.add(Calendar.DATE, 1);
            } else {
                Horoscope horoscope = horoscopes[i];
                if (horoscope != null
                    && !horoscope.isError()) {
                    horoscopes[i] = null;
                    //Tell the handler that we need a re-draw of the horoscope
                    handler.sendEmptyMessage(0);
                }
                hsFound = false;
                break;
            }
        }
        //Only start a new thread if the caller is the main thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!hsFound) {
                if (refreshThread == null) {
                    refreshThread = new RefreshThread();
                    refreshThread.start();
                } else {
                    // An interrupt that reaches a thread sleeping between rounds starts the next
                    // round at once. If it comes while the thread is fetching, the flag stays set:
                    // a pending round then wakes from its sleep at once, and a finished thread's
                    // closing block starts a new RefreshThread.
                    refreshThread.interrupt();
                }
            }
        }
    }

    /**
     * Returns the first slot whose date is the same day, which may be an error entry; returns null
     * if no slot matches.
     */
    public Horoscope findCached(GregorianCalendar day) {
        for (int i = 0; i < horoscopes.length; i++) {
            Horoscope cachedHs = horoscopes[i];
            if (cachedHs != null) {
                if (DateTools.isSameDay(cachedHs.date, day)) {
                    return horoscopes[i];
                }
            }
        }
        return null;
    }

    private class RefreshThread extends Thread {

        /**
         * Set when any slot is still invalid after its fetch; it keeps the do-while looping.
         */
        boolean pending;
        /**
         * Set when at least one slot changed in a way worth redrawing, giving one message for the
         * whole round.
         */
        boolean changed;

        public void run() {
            HoroscopeRepository repo = HoroscopeRepository.getInstance(context);
            do {
                // Language and today are read once per round, so every slot in a round uses the
                // same values even if they change partway through.
                String currentLang = currentLanguage();
                changed = false;
                pending = false;
                GregorianCalendar currentDay = DateTools.getToday();
                for (int i = 0; i < horoscopes.length; i++) {
                    if (!isValid(horoscopes[i], currentDay, currentLang)) {
                        Horoscope previousHoroscope = horoscopes[i];
                        try {
                            // getHoroscope answers from the database when the text is stored there
                            // and fetches it otherwise; each checked exception becomes an error
                            // entry dated currentDay.
                            horoscopes[i] = repo.getHoroscope(currentLang, currentDay);
                        } catch (ConnectionException e) {
                            horoscopes[i] = Horoscope.createError(context.getString(R.string.ErrorUnknown), currentDay);
                        } catch (ServerException e) {
                            if (e instanceof MissingContentException) {
                                horoscopes[i] = Horoscope.createError(context.getString(R.string.ErrorServer), currentDay);
                            } else if (e instanceof ServerDataException) {
                                horoscopes[i] = Horoscope.createError(context.getString(R.string.ErrorServer), currentDay);
                            } else {
                                horoscopes[i] = Horoscope.createError("Unknown error on server, please retry later", currentDay);
                            }
                        }
                        boolean newValid = isValid(horoscopes[i], currentDay, currentLang);

                        //See if the pending flag should be set
                        if (!newValid) {
                            pending = true;
                        }
                        //See if the changed flag can be set
                        if (!changed) {
                            if (newValid) {
                                changed = true;
                            } else if (previousHoroscope == null ^ horoscopes[i] == null) {
                                changed = true;
                            } else if (previousHoroscope != null && horoscopes[i] != null
                                && previousHoroscope.isError() && horoscopes[i].isError()) {
                                String expected = previousHoroscope.getText();
                                String actual = horoscopes[i].getText();
                                try {
                                    if (!expected.equals(actual)) {
                                        changed = true;
                                    }
                                } catch (NullPointerException e) {
                                    changed = true;
                                }
                            }
                        }
                    }
                    // Advances on every pass, valid or not, so slot i always pairs with today plus
                    // i days.
                    currentDay.add(Calendar.DATE, 1);
                }
                if (changed) {
                    //Send a request for a new display
                    handler.sendEmptyMessage(0);
                }
                // Waits 100 ms while the detail screen is resumed, 5000 ms on the signs screen and
                // 3600000 ms (one hour) otherwise; an interrupt from refresh() ends the wait early
                // and the loop retries.
                if (pending) {
                    //wait for a bit before re-starting
                    try {
                        if (HoroscopeDetailActivity.isScreenResumed()) {
                            Thread.sleep(100);
                        } else if (SignsActivity.isScreenResumed()) {
                            Thread.sleep(5000);
                        } else {
                            Thread.sleep(3600000);
                        }
                    } catch (InterruptedException ignore) {
                    }
                }
            } while (pending);
            // Reached only once every slot is valid; removes stored texts older than today.
            repo.clearOutdated();
            // Uses the same monitor as refresh(), so an interrupt can't fall between the
            // interrupted() check and the field update; Thread.interrupted() also clears the flag.
            synchronized (HoroscopeCache.this) {
                // A refresh() that came after the last round interrupted this thread: start another.
                HoroscopeCache.this.refreshThread = interrupted() ? new RefreshThread() : null;
                if (HoroscopeCache.this.refreshThread != null) {
                    HoroscopeCache.this.refreshThread.start();
                }
            }
        }
    }
}
