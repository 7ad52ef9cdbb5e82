/*
 * Drives user actions on the sign screen: the calendar's tap cycle and its premium day list, the
 * three share buttons, the print button, the back button shown only when opened from the widget,
 * the options menu, and switching language through SelectLanguage. open passes the sign and the
 * widget flag as intent extras. The share and language tests use AppTest's server and refresh wait
 * before reading what the screen shows.
 */
package app.signs;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppHolder;
import app.horoscope.HoroscopeCache;

import ch.garmevio.horoscope.core.Details;
import ch.garmevio.horoscope.core.Home;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.SelectLanguage;
import ch.garmevio.horoscope.core.custom_views.CalendarView;

import dates.DateTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignScreenActionsTest extends AppTest {

    /**
     * Sets both extras the screen reads, SignIndex and FromWidget, then runs it through setup.
     */
    private static Details open(int sign, boolean fromWidget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("SignIndex", sign).putExtra("FromWidget", fromWidget);
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    @Test
    public void calendarTapsCycleTodayTomorrowYesterday() {
        Details details = open(0, false);
        CalendarView calendar = details.findViewById(R.id.calendarView);
        // Without premium each tap advances one step in the order tomorrow, yesterday, today,
        // ending where it began.
        GregorianCalendar[] expected = {DateTools.getTomorrow(), DateTools.getYesterday(), DateTools.getToday()};
        for (GregorianCalendar day : expected) {
            tap(calendar);
            assertTrue(DateTools.isSameDay(day, calendar.getDate()));
        }
        // The private weekLabel field, read through reflection, is "Today" once the cycle returns
        // to today.
        assertEquals("Today", org.robolectric.util.ReflectionHelpers.getField(calendar, "weekLabel"));
    }

    @Test
    public void extendedCalendarListsEightDaysAndShowsThePickedOne() {
        // Premium replaces the cycle with a dialog listing eight days.
        AppHolder.setPremium(true);
        Details details = open(0, false);
        CalendarView calendar = details.findViewById(R.id.calendarView);
        tap(calendar);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Yesterday", list.getAdapter().getItem(0));
        TextView todayRow = (TextView) list.getAdapter().getView(1, null, list);
        assertTrue(isBold(todayRow));
        assertFalse(isBold((TextView) list.getAdapter().getView(2, null, list)));
        // Row 0 is yesterday and row 1 today, so row n is today plus n-1 days; row 4 gives today
        // plus 3.
        shadowOf(dialog).clickOnItem(4);
        GregorianCalendar picked = DateTools.getToday();
        picked.add(Calendar.DATE, 3);
        assertTrue(DateTools.isSameDay(picked, calendar.getDate()));
    }

    private static boolean isBold(TextView row) {
        Typeface typeface = row.getTypeface();
        // A row counts as bold whether the paint fakes it or the typeface carries the bold style.
        return row.getPaint().isFakeBoldText() || (typeface != null && typeface.getStyle() == Typeface.BOLD);
    }

    @Test
    public void shareViewsSendTheLongText() throws Exception {
        startServer();
        Details details = open(4, false);
        awaitRefresh();
        // The expected text is the first decan of sign 4 from the cached reading for today, title
        // and text on separate lines.
        app.model.Horoscope.Decan decan = HoroscopeCache.getInstance().findCached(DateTools.getToday()).signs[4].decans[0];
        String reading = decan.title + "\n" + decan.text;
        for (int id : new int[]{R.id.shareOne, R.id.shareTwo, R.id.shareThree}) {
            tap(details.findViewById(id));
            Intent chooser = shadowOf(details).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // Each of the three buttons sends the same long text: sign name and formatted date
            // first, then the decan's birth range and reading, a signature with the store link,
            // and last a path holding the date with underscores and a trailing space.
            assertTrue(text.startsWith("Leo\n\n" + DateTools.formatDate(DateTools.getToday(), details) + "\n\n"));
            assertTrue(text.contains("Born 23 July – 1 August\n\n\n" + reading));
            assertTrue(text.contains("Sent with Daily Horoscope\nhttps://play.google.com/store/apps/details?id=ch.garmevio.horoscope.core&referrer=utm_source%3D1%26utm_medium%3D3"));
            assertTrue(text.endsWith("/horoscope/en/leo/" + ch.garmevio.common.tools.Tools.formatDate(DateTools.getToday(), "_") + " "));
            assertEquals("Daily Horoscope (Android)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void printHandsTheReadingToThePrintService() {
        ShadowLog.clear();
        Details details = open(2, false);
        assertEquals(View.VISIBLE, details.findViewById(R.id.printButton).getVisibility());
        tap(details.findViewById(R.id.printButton));
        // The tap is checked through the first log line under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("DetailsPrint: PrintButtonClicked"));
    }

    @Test
    public void backShowsOnlyFromTheWidgetAndGoesHome() {
        // Opened normally the back button is gone; from the widget it shows, starts Home and
        // finishes the screen.
        assertEquals(View.GONE, open(0, false).findViewById(R.id.backButton).getVisibility());
        Details details = open(0, true);
        View back = details.findViewById(R.id.backButton);
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(back);
        assertEquals(Home.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void menuOpensAboutTabsAndSettings() {
        Details details = open(0, false);
        RoboMenu menu = new RoboMenu(details);
        details.onPrepareOptionsMenu(menu);
        // The prepared menu holds four items, and the upgrade button stays hidden.
        assertEquals(4, menu.size());
        ShadowActivity shadow = shadowOf(details);
        int[] items = {R.id.menu_item_about, R.id.menu_item_helptranslate, R.id.menu_item_more};
        for (int tab = 0; tab < items.length; tab++) {
            details.onOptionsItemSelected(new RoboMenuItem(items[tab]));
            assertEquals(tab, shadow.getNextStartedActivity().getIntExtra("Tab", -1));
        }
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_settings));
        assertEquals("ch.garmevio.horoscope.core.Settings", shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, details.findViewById(R.id.upgradeButton).getVisibility());
    }

    @Test
    public void languageButtonOpensTheListAndTheResumedScreenReadsThePickedLanguage() throws Exception {
        startServer();
        // No SignIndex extra is given, so the screen opens with whatever sign it uses by default.
        ActivityController<Details> controller = Robolectric.buildActivity(Details.class).setup();
        Details details = controller.get();
        awaitRefresh();
        ArrayList<View> found = new ArrayList<>();
        // The language control is found by its visible text, so the test depends on the English
        // label "Language".
        details.getWindow().getDecorView().findViewsWithText(found, "Language", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(SelectLanguage.class.getName(), started.getComponent().getClassName());
        // Pausing before the picker and resuming after mirrors leaving and returning, so the
        // resumed screen reloads in the picked language.
        controller.pause();
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, started).setup().get();
        // Row 1 of the list is expected to be the language served as "de", whose first text field
        // the reloaded page must contain.
        select.getListView().performItemClick(select.getListView(), 1, 1);
        assertTrue(select.isFinishing());
        controller.resume();
        awaitRefresh();
        String page = shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(served("de", DateTools.getToday())[1]));
    }
}
