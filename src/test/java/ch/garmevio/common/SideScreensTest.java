/*
 * Drives the app's secondary screens under Robolectric and checks what they show and what they
 * start or store when tapped: the about box, the share screen, the review and promotion popups,
 * the problem report chain and the message box dialog. Each screen is built and resumed through
 * open(), which puts the screen class on the given intent, so the extras a test adds reach the
 * activity. Started activities are read back from each shadow's queue, and stored answers are read
 * from shared preferences after the taps. Premium state switched on by a test is reset by the base
 * class after it.
 */
package ch.garmevio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppHolder;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.common.feedback.ProblemEntryActivity;
import ch.garmevio.common.feedback.ShareActivity;
import ch.garmevio.common.promotions.PromoPopupActivity;
import ch.garmevio.common.reviewpopup.ReviewPopupActivity;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.HoroscopeProblemList;
import ch.garmevio.horoscope.core.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SideScreensTest extends AppTest {

    /**
     * Default preferences of the test application, which hold the interaction and dismiss counters
     * that the review popup's buttons write.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Sets the component of the passed intent to the screen and returns the activity. setup() runs
     * create, start, post-create, resume and visible, so views and click listeners exist when
     * get() hands the activity back.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The view is cast to TextView, so an id that is missing or not a text view fails with an
     * exception instead of an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutBoxShowsTheTabOfItsExtra() {
        // Without a Tab extra the first tab is shown, and the extras 1 and 2 select the other two.
        // Each check builds its own activity.
        assertEquals("Daily Horoscope", text(open(AboutBox.class, new Intent()), R.id.aboutTitle));
        assertEquals("Version 1.0", text(open(AboutBox.class, new Intent()), R.id.aboutText));
        assertEquals("Help translate", text(open(AboutBox.class, new Intent().putExtra("Tab", 1)), R.id.aboutTitle));
        assertEquals("More", text(open(AboutBox.class, new Intent().putExtra("Tab", 2)), R.id.aboutTitle));
    }

    @Test
    public void shareScreenRatesAndSharesTheApp() {
        ShareActivity share = open(ShareActivity.class, new Intent());
        assertEquals("Share the app", share.getSupportActionBar().getTitle());
        ConstraintLayout icons = share.findViewById(R.id.shareIcons);
        assertEquals(8, icons.getChildCount());
        // Eight icons sit on a circle: the last child is constrained to child 0 at an angle of 300
        // degrees.
        ConstraintLayout.LayoutParams last = (ConstraintLayout.LayoutParams) icons.getChildAt(7).getLayoutParams();
        assertEquals(icons.getChildAt(0).getId(), last.circleConstraint);
        assertEquals(300f, last.circleAngle, 0f);
        Button rate = share.findViewById(R.id.rateButton);
        assertEquals("Rate on Google Play", rate.getText().toString());
        rate.performClick();
        assertEquals("market://details?id=ch.garmevio.horoscope.core", shadowOf(share).getNextStartedActivity().getDataString());
        share.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser, so the send intent is read from its EXTRA_INTENT extra. Its
        // text ends with the store link of the app's package, with a referrer added.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I read my daily horoscope with this app.\nDaily readings for the twelve signs.\n"
                + "https://play.google.com/store/apps/details?id=ch.garmevio.horoscope.core&referrer=utm_source%3D3 \n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewPopupButtonsRecordTheAnswer() {
        ReviewPopupActivity popup = open(ReviewPopupActivity.class, new Intent());
        // The premium-only view stays hidden here because premium is off at the start of each
        // test.
        assertEquals(View.GONE, popup.findViewById(R.id.premiumOnlyView).getVisibility());
        assertEquals("Review Daily Horoscope", text(popup, R.id.reviewButton));
        popup.findViewById(R.id.reviewButton).performClick();
        assertEquals("market://details?id=ch.garmevio.horoscope.core", shadowOf(popup).getNextStartedActivity().getDataString());
        // Opening the store leaves the popup open, while close and never-ask finish it.
        assertFalse(popup.isFinishing());
        popup.findViewById(R.id.problemButton).performClick();
        assertEquals(HoroscopeProblemList.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        // The review tap and the problem tap each add one, so the count is 2. Close raises the
        // dismiss counter instead.
        assertEquals(2, prefs.getInt("AdManager_Interactions", 0));
        popup.findViewById(R.id.closeButton).performClick();
        assertEquals(1, prefs.getInt("AdManager_Dismisses", 0));
        assertTrue(popup.isFinishing());

        // A new popup reads the same preferences, so never-ask raises the interaction counter from
        // 2 to 3.
        ReviewPopupActivity again = open(ReviewPopupActivity.class, new Intent());
        again.findViewById(R.id.neverAskButton).performClick();
        assertEquals(3, prefs.getInt("AdManager_Interactions", 0));
        assertTrue(again.isFinishing());
        // Premium is switched on only for the last popup, which then shows the premium-only view.
        AppHolder.setPremium(true);
        assertEquals(View.VISIBLE, open(ReviewPopupActivity.class, new Intent()).findViewById(R.id.premiumOnlyView).getVisibility());
    }

    @Test
    public void promotionPopupShowsThePromotionAndStoresTheChoice() {
        // Promotion state lives in its own preferences file, with keys that end in the promotionID
        // extra, here upgrade.
        SharedPreferences promotions = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PromotionCampaignsManager_SharedPreferences", 0);
        Intent intent = new Intent().putExtra("promotionID", "upgrade");
        PromoPopupActivity popup = open(PromoPopupActivity.class, intent);
        CharSequence message = ((TextView) popup.findViewById(R.id.promoMessage)).getText();
        assertEquals("Get Daily Horoscope without limits.", message.toString());
        // The first StyleSpan must cover characters 4 to 19. "Get " takes 4 characters and "Daily
        // Horoscope" takes 15, so the span covers 4 + 15 = 19.
        StyleSpan bold = ((Spanned) message).getSpans(0, message.length(), StyleSpan.class)[0];
        assertEquals(4, ((Spanned) message).getSpanStart(bold));
        assertEquals(19, ((Spanned) message).getSpanEnd(bold));
        ImageView image = popup.findViewById(R.id.promoImage);
        assertEquals(R.drawable.promo_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The click handlers are called directly with a null view. Never-ask stores state 2 and
        // finishes the popup.
        popup.onNeverAskMeAgainClick(null);
        assertEquals(2, promotions.getInt("PromotionCampaignsManager_State_upgrade", -1));
        assertTrue(popup.isFinishing());

        PromoPopupActivity later = open(PromoPopupActivity.class, intent);
        later.onTryNowClick(null);
        assertEquals(1, promotions.getInt("PromotionCampaignsManager_State_upgrade", -1));
        // 7 * 24 * 3600000 = 604800000 ms. The stored later-time must be within one minute of now
        // plus that.
        long inSevenDays = System.currentTimeMillis() + 7 * 24 * 3600000L;
        assertTrue(Math.abs(promotions.getLong("PromotionCampaignsManager_Later_upgrade", 0) - inSevenDays) < 60000);
        assertTrue(shadowOf(later).getNextStartedActivity().getDataString().contains("utm_source%3D1%26utm_medium%3D2"));
        assertTrue(later.isFinishing());

        // An id without a promotion falls back to the app's short description as the message.
        PromoPopupActivity unknown = open(PromoPopupActivity.class, new Intent().putExtra("promotionID", "none"));
        assertEquals("Daily readings for the twelve signs.", text(unknown, R.id.promoMessage));
    }

    @Test
    public void problemReportChainClosesTogether() {
        HoroscopeProblemList list = open(HoroscopeProblemList.class, new Intent());
        assertEquals("Known problems and what helps", text(list, R.id.problemListHeader));
        ListView problems = list.findViewById(R.id.problemList);
        assertEquals(2, problems.getAdapter().getCount());
        // Clicking position 1 of the two rows starts the entry screen with that problem's title as
        // the title extra.
        problems.performItemClick(problems, 1, 1);
        ShadowActivity shadow = shadowOf(list);
        Intent entry = shadow.getNextStartedActivity();
        assertEquals("The reminder does not show", entry.getStringExtra("title"));

        // The intent the list started is reused here, so its extras carry the chosen problem to
        // the entry screen.
        ProblemEntryActivity report = open(ProblemEntryActivity.class, entry);
        assertEquals("Allow notifications in the settings and switch the daily reminder on.", text(report, R.id.problemText));
        ((TextView) report.findViewById(R.id.problemDescription)).setText("No reminder on Sunday");
        report.findViewById(R.id.problemSendButton).performClick();
        Intent send = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The sent text starts with the typed description, a blank line and the version 1.0. The
        // entry screen sets result code 10 and finishes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("No reminder on Sunday\n\n1.0\n"));
        assertEquals(10, shadowOf(report).getResultCode());
        assertTrue(report.isFinishing());
        // Delivering result 10 for the entry intent back to the list makes the list finish too, so
        // the chain closes together.
        shadow.receiveResult(entry, 10, null);
        assertTrue(list.isFinishing());

        HoroscopeProblemList other = open(HoroscopeProblemList.class, new Intent());
        // The list's own button starts the entry screen with a generic title.
        other.findViewById(R.id.problemListButton).performClick();
        assertEquals("Another problem", shadowOf(other).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void messageBoxShowsTitleTextAndOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Tools.MessageBoxDialogFragment box = new Tools.MessageBoxDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", "Note");
        arguments.putString("text", "Readings are updated daily.");
        box.setArguments(arguments);
        box.show(activity.getFragmentManager(), "box");
        // A plain activity hosts the fragment. idle() runs the pending fragment transaction, so
        // the dialog exists before getLatestDialog reads it.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Note", shadowOf(dialog).getTitle().toString());
        assertEquals("Readings are updated daily.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
