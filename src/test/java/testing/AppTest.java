package testing;

import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import app.AppHolder;
import app.horoscope.HoroscopeCache;
import app.horoscope.HoroscopeDao;
import app.horoscope.HoroscopeDbHelper;
import app.signs.HoroscopeDetailActivity;
import app.signs.SignsActivity;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh application: the app's singletons of an earlier test are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer server;

    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        HoroscopeDbHelper helper = new HoroscopeDbHelper(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(HoroscopeDao.INSTANCE, "dbHelper", helper);
        ReflectionHelpers.setField(HoroscopeDao.INSTANCE, "database", helper.getWritableDatabase());
        dropCache();
        // No test asks the real content server: unless a test starts the stand-in, nothing answers.
        System.setProperty("horoscope.server", "http://127.0.0.1:9/getdailynew?");
    }

    @After
    public void stopAll() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("horoscope.server");
        ((HoroscopeDbHelper) ReflectionHelpers.getField(HoroscopeDao.INSTANCE, "dbHelper")).close();
        AppHolder.setPremium(false);
        ReflectionHelpers.setStaticField(HoroscopeDetailActivity.class, "resumed", false);
        ReflectionHelpers.setStaticField(HoroscopeDetailActivity.class, "selectedDate", null);
        ReflectionHelpers.setStaticField(SignsActivity.class, "resumed", false);
        dropCache();
    }

    /** Forgets the readings in memory, as a new start of the app does; SQLite keeps its rows. */
    protected static void dropCache() {
        HoroscopeCache cache = ReflectionHelpers.getStaticField(HoroscopeCache.class, "hsCache");
        if (cache != null) {
            Thread thread = ReflectionHelpers.getField(cache, "refreshThread");
            if (thread != null) {
                thread.interrupt();
            }
        }
        ReflectionHelpers.setStaticField(HoroscopeCache.class, "hsCache", null);
    }

    /** Starts the content server stand-in on a free port and points the app at it. */
    protected void startServer(Path dataDir) throws Exception {
        server = ContentServer.start(0, dataDir);
        System.setProperty("horoscope.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/getdailynew?");
    }

    protected void startServer() throws Exception {
        startServer(Paths.get("stubs", "data"));
    }

    /** The fields of the stand-in's answer for a language and day, read straight from it. */
    protected static String[] served(String lang, java.util.GregorianCalendar day) {
        return ch.garmevio.common.tools.Tools.fetchUrl(System.getProperty("horoscope.server") + "lang=" + lang
                + "&day=" + day.get(java.util.Calendar.DAY_OF_MONTH) + "&month=" + (day.get(java.util.Calendar.MONTH) + 1)
                + "&year=" + day.get(java.util.Calendar.YEAR)).split("§");
    }

    /** Waits until the cache's fetch has ended, then delivers what it posted to the main thread. */
    protected static void awaitRefresh() throws InterruptedException {
        HoroscopeCache cache = HoroscopeCache.getInstance();
        for (int i = 0; i < 100 && ReflectionHelpers.getField(cache, "refreshThread") != null; i++) {
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Waits until the cache holds a reading, maybe an error one, for the day and has told the
     * main thread, then delivers it.
     */
    protected static void awaitReading(java.util.GregorianCalendar day) throws InterruptedException {
        for (int i = 0; i < 100 && HoroscopeCache.getInstance().findCached(day) == null; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle();
    }

    /** A finger down and up inside the view. */
    protected static void tap(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
