/*
 * Shows one sign's horoscope for a chosen date. A calendar sets the date, the cached horoscope for
 * it is rendered as HTML in a WebView, and the same text feeds sharing and printing. onCreate
 * binds views and applies the launching Intent. onResume registers for content-update broadcasts
 * and redraws through refreshDisplay, showSignData and loadDetailsHtml. The picked date is a
 * static field shared by every instance, cleared in finish and onBackPressed, after which the date
 * falls back to today.
 */
package app.signs;

import analytics.Analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.horoscope.HoroscopeCache;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.Settings;
import ch.garmevio.horoscope.core.custom_views.CalendarView;
import ch.garmevio.horoscope.core.custom_views.SignOnPlateauView;

import app.AppHolder;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;

import app.model.Horoscope;
import app.model.Language;

import navigation.IntentNavigator;

import print.PrintData;

import printer.PrintController;

import printing.PrintAdapter;

import share.ShareMethod;

import dates.DateTools;
import app.util.SignImages;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.GregorianCalendar;

public abstract class HoroscopeDetailActivity extends BaseActivity
{
	/**
	 * Null means today (see currentDate); the field is static, so every instance in the process
	 * shares it.
	 */
	private static GregorianCalendar selectedDate = null;

	/**
	 * This is set in onResume and cleared in onPause, and other code reads it through
	 * isScreenResumed.
	 */
	private static boolean resumed = false;

	/**
	 * The receiver is registered in onResume and unregistered in onPause, so updates are only
	 * handled while the screen is resumed.
	 */
	private final HoroscopeDetailActivity.ContentUpdateReceiver contentReceiver = new HoroscopeDetailActivity.ContentUpdateReceiver();

	/**
	 * Holds the last horoscope that passed the validity check, so the receiver can compare against
	 * it and skip redraws that aren't needed.
	 */
	private Horoscope currentHoroscope;

	/**
	 * Comes from the SignIndex Intent extra and defaults to 0.
	 */
	private int signIndex;

	/**
	 * Handles press feedback and clicks by hand for the back, share and print views. Down presses
	 * the view, move keeps it pressed only while inside its bounds, and up fires the matching
	 * action only when released inside.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setPressed(true);
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// Only a release inside the view counts as a click.
				if(event.getX() >= 0.0F && event.getY() >= 0.0F && event.getX() < view.getWidth() && event.getY() < view.getHeight()) {
					if(view == backButton) {
						launchHome();
					} else if(view == shareOneView) {
						shareDetails(ShareMethod.GENERAL);
					} else if(view == shareTwoView) {
						shareDetails(ShareMethod.GENERAL);
					} else if(view == shareThreeView) {
						shareDetails(ShareMethod.GENERAL);
					} else if(view == printButton) {
						printDetails();
					}
				}
				view.setPressed(false);
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				if(!(event.getX() < 0.0F) && !(event.getY() < 0.0F) && !(event.getX() >= view.getWidth()) && !(event.getY() >= view.getHeight())) {
					view.setPressed(true);
				} else {
					view.setPressed(false);
				}
				return true;
			}
			return false;
		}
	};

	private CalendarView calendarView;

	private TextView titleView;

	private SignOnPlateauView signPlateView;

	private Button upgradeButton;

	private WebView detailsWebView;

	private ImageView backButton;
	private PrintData printData;
	private ImageView shareOneView;
	private ImageView shareTwoView;
	private ImageView shareThreeView;
	private ImageView printButton;
	private final CalendarView.OnDateChangeListener dateChangeListener = calendar -> this.onDateSelected(calendar);

	/**
	 * Must run after setContentView and before any code that uses these view fields.
	 */
	private void bindViews(){
		this.calendarView = this.findViewById(R.id.calendarView);
		this.titleView = this.findViewById(R.id.titleView);
		this.upgradeButton = this.findViewById(R.id.upgradeButton);
		this.signPlateView = this.findViewById(R.id.signPlate);
		this.detailsWebView = this.findViewById(R.id.detailsWebView);
		this.backButton = this.findViewById(R.id.backButton);
		this.shareOneView = this.findViewById(R.id.shareOne);
		this.shareTwoView = this.findViewById(R.id.shareTwo);
		this.shareThreeView = this.findViewById(R.id.shareThree);
		this.printButton = this.findViewById(R.id.printButton);
	}
	/**
	 * Builds the body text for a sign, as HTML when asHTML is set and as plain lines otherwise.
	 * With no horoscope it gives the loading and connection notices. A horoscope that has a
	 * message gives only that message. Otherwise it writes one block for each run of identical
	 * decans.
	 */
	private String buildDetailsText(Horoscope horoscope, final int sign, boolean asHTML) {
		StringBuilder sb = new StringBuilder();
		if(horoscope == null) {
			sb.append(this.getString(R.string.loadingNotice) + " " + this.getString(R.string.connectionNotice));
		}
		else if(horoscope.hasMessage()) {
			sb.append(horoscope.getMessage());
		}
		else {
			int currentDecan = 0;
			while(currentDecan < 3) {
				int nextDecan = currentDecan + 1;
				// Resource names are built from one-based numbers: decan_n for the date ranges and
				// dec<sign>_n for the names.
				String decansDates = Tools.getStringResource("decan_" + nextDecan);
				String decansNames = Tools.getStringResource("dec" + sign + "_" + nextDecan);
				// The decans right after this one with the same title and text are merged into it
				// and skipped; the first one that differs ends the merge.
				int equalDecans = 0;
				while(nextDecan < 3) {
					Horoscope.Decan[] decans = horoscope.signs[sign].decans;
					if(decans[currentDecan].title.equals(decans[nextDecan].title) && decans[currentDecan].text.equals(decans[nextDecan].text)) {
						equalDecans++;
						decansDates = decansDates + (asHTML ? "<br>" : "\n") + "& " + Tools.getStringResource("decan_" + (nextDecan + 1));
						decansNames = decansNames + (asHTML ? "<br>" : "\n") + "& " + Tools.getStringResource("dec" + sign + "_" + (nextDecan + 1));
					} else {
						break;
					}
					++nextDecan;
				}
				sb.append(asHTML ? "<h3>" : "\n");
				sb.append(decansDates);
				sb.append(asHTML ? "</h3>" : "\n");
				// If formatting the decan line fails, ERROR is written in its place instead of
				// stopping the whole text.
				try {
					sb.append(asHTML ? "<span class='decandt'>" : "\n");
					sb.append(this.getString(R.string.decanLine).replace("#1", decansNames));
					sb.append(asHTML ? "</span>" : "\n");
				} catch(Exception e) {
					sb.append("ERROR");
				}

				try {
					sb.append(asHTML ? "<p>" : "\n");
					sb.append(asHTML ? "<span class='subtitle'>" : "\n");
					sb.append(horoscope.signs[sign].decans[currentDecan].title);
					sb.append(asHTML ? "</span><br/>" : "\n");
					sb.append(horoscope.signs[sign].decans[currentDecan].text);
					sb.append(asHTML ? "</p>" : "\n");
				} catch(Exception e) {
					sb.append("ERROR: sign=" + sign + " decan=" + currentDecan);
				}
				// Jumps past the merged decans. If decans 0 and 1 match but 2 differs, equalDecans
				// is 1, so the next pass starts at 2 and two blocks are written in all.
				currentDecan += 1 + equalDecans;
			}
		}
		return sb.toString();
	}
	/**
	 * Renders the details into the WebView with inline CSS, then copies the text, sign, month and
	 * day into printData.
	 */
	private void loadDetailsHtml(final int sign, GregorianCalendar date, Horoscope horoscope) {
		String language = Language.resolveCode(this, Settings.getContentLanguage(this));
		float subtitleFontSize = 1.1F;
		float titleFontSize = 1.3F;
		// For these language codes both sizes grow by a quarter: 1.1 becomes 1.375 and 1.3 becomes
		// 1.625.
		if(language.equals("ja") || language.equals("ko") || language.equals("zh")) {
			subtitleFontSize = 1.25F * subtitleFontSize;
			titleFontSize = 1.25F * titleFontSize;
		}

		// Line height follows the subtitle size: 1.1 gives 1.265em and 1.375 gives about 1.58em.
		double lineheight = subtitleFontSize * 1.15D;
		// stylesWhite keeps the body transparent and is used when a background image exists;
		// stylesBlack paints an opaque body.
		String stylesWhite = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><style type='text/css'>.subtitle{color:#FF8; font-weight:bold;padding-bottom:1em;} .decandt {opacity:0.7;} h1 {font-size" + titleFontSize + "px;margin:0;} p {margin-bottom:32px;}</style></head><body style='background-color: transparent;color:white;font-family:Helvetica;font-size:" + subtitleFontSize + "em;line-height:" + lineheight + "em;'>";
		String stylesBlack = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><style type='text/css'>.subtitle{color:#FF8; font-weight:bold;padding-bottom:1em;} .decandt {opacity:0.7;} h1 {font-size" + titleFontSize + "px;margin:0;} p {margin-bottom:32px;}</style></head><body style='background-color: #000D19;color:white;font-family:Helvetica;font-size:" + subtitleFontSize + "em;line-height:" + lineheight + "em;'>";
		String text = this.buildDetailsText(horoscope, sign, true);

		// Clear the previous page before loading the new one.
		this.detailsWebView.loadData("", "text/html", "UTF-8");
		try {
			Thread.sleep(10L);
		} catch(Exception e){}

		if(!Tools.hasBackgroundImage()) {
			this.detailsWebView.loadDataWithBaseURL(null, stylesBlack + text + "</body></html>", "text/html", "utf-8", "");
			// The same opaque color as the page body in stylesBlack.
			this.findViewById(R.id.detailsRoot).setBackgroundColor(ContextCompat.getColor(this, R.color.page));
		} else {
			this.detailsWebView.loadDataWithBaseURL(null, stylesWhite + text + "</body></html>", "text/html", "utf-8", "");
		}

		// printData is created only when a print service exists, so every use of it must keep this
		// guard.
		if(this.hasPrintService()) {
			this.printData.setHtml(text);
			this.printData.setSignIndex(sign);
			this.printData.setMonth(this.calendarView.getMonth());
			this.printData.setDay(this.calendarView.getDay());
		}
	}
	/**
	 * Resolves the content-language setting the same way loadDetailsHtml does, so the validity
	 * checks and the page agree on the language.
	 */
	private String currentLanguage() {
		return Language.resolveCode(this, Settings.getContentLanguage(this));
	}

	/**
	 * Today's date is used whenever no date was picked or the stored one was cleared.
	 */
	private GregorianCalendar currentDate() {
		return selectedDate != null? selectedDate : DateTools.getToday();
	}
	/**
	 * Assembles share text in one of three layouts. The link is filled only when the sign index
	 * falls inside the link-name array; otherwise it stays empty. The horoscope is read straight
	 * from the cache, so when nothing is cached the text carries the loading notice.
	 */
	private String buildShareText(ShareFormat format) {
		StringBuilder text = new StringBuilder();
		String signName = SignsActivity.getSign(this, this.signIndex).name;
		String dateStr = null;
		if(currentDate() != null) {
			dateStr = DateTools.formatDate(currentDate(), this);
		}

		Horoscope horoscope = HoroscopeCache.getInstance().findCached(currentDate());
		String detailsStr = this.buildDetailsText(horoscope, this.signIndex, false);
		String[] signNames = this.getResources().getStringArray(R.array.signLinkNames);
		String language = Language.resolveCode(this, Settings.getContentLanguage(this));
		String url = "";
		if(this.signIndex >= 0 && this.signIndex < signNames.length) {
			// Replaces #SIGN, #LANG and #DATE in the link template with the sign's link name, the
			// language code and the date formatted with an underscore separator.
			url = this.getString(R.string.shareLink).replace("#SIGN", signNames[this.signIndex]).replace("#LANG", language).replace("#DATE", Tools.formatDate(this.currentDate(), "_"));
		}

		switch (format) {
		case LINK_ONLY:
			text.append(url);
			break;
		case SHORT:
			text.append(this.getString(R.string.app_name) + ", " + signName + ":");
			text.append("\n");
			text.append(url + " ");
			break;
		case LONG:
			text.append(signName);
			text.append("\n\n");
			if(dateStr != null) {
				text.append(dateStr);
				text.append("\n\n");
			}

			text.append(detailsStr);
			text.append("\n\n");
			text.append(IntentNavigator.getShareFooter(1, 3));
			text.append("\n\n");
			// With an out-of-range index the LONG text ends here, without appending the empty link
			// and its trailing space.
			if(this.signIndex < 0 || this.signIndex >= signNames.length) {
				break;
			}
			text.append(url + " ");
		default:
			break;
		}

		return text.toString();
	}
	/**
	 * Reports the shared flag left by the most recent onResume or onPause of any instance.
	 */
	public static boolean isScreenResumed() {
		return resumed;
	}

	/**
	 * Checked again on each call; onCreate and each printData access depend on it giving the same
	 * answer every time.
	 */
	private boolean hasPrintService() {
		return this.getSystemService(Context.PRINT_SERVICE) != null;
	}

	private void onDateSelected(GregorianCalendar date) {
		setSelectedDate(date);
		this.refreshDisplay();
	}

	/**
	 * Serves both the first Intent and later ones from onNewIntent. The calendar is set to the
	 * stored date or today, never to a date taken from the Intent.
	 */
	private void applyIntent(Intent intent) {
		this.signIndex = intent.getIntExtra("SignIndex", 0);
		boolean isFromWidget = intent.getBooleanExtra("FromWidget", false);
		this.calendarView.setDate(this.currentDate());
		// The back button appears only when the screen was opened from the widget.
		this.backButton.setVisibility(isFromWidget?View.VISIBLE:View.GONE);
	}

	/**
	 * Hands printData to the print controller through an adapter and logs an analytics event. It
	 * is reachable only from the print button, which is hidden when there is no print service.
	 */
	private void printDetails() {
		PrintAdapter adapter = new PrintAdapter(this.printData, this);
		PrintController.INSTANCE.print(adapter);
		Analytics.logEvent(this, "DetailsPrint", "PrintButtonClicked");
	}
	private void clearSelectedDate() {
		selectedDate = null;
	}
	private void setTouchListeners() {
		this.backButton.setOnTouchListener(this.touchListener);
		this.shareOneView.setOnTouchListener(this.touchListener);
		this.shareTwoView.setOnTouchListener(this.touchListener);
		this.shareThreeView.setOnTouchListener(this.touchListener);
		this.printButton.setOnTouchListener(this.touchListener);
	}

	/**
	 * Stores a clone, so the caller's calendar object and the stored date can change
	 * independently.
	 */
	private static void setSelectedDate(GregorianCalendar date) {
		selectedDate = (GregorianCalendar)date.clone();
	}

	/**
	 * Sends the LONG share text as plain text, with the app name as subject, through a system
	 * chooser.
	 */
	private void shareDetails(ShareMethod shareMethod) {
		String appName = this.getString(R.string.app_name);
		String subject = appName + " (Android)";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String text = this.buildShareText(ShareFormat.LONG);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		this.startActivity(Intent.createChooser(intent, this.getString(R.string.shareChooserTitle)));
	}
	/**
	 * Shows the cached horoscope if it is valid for the date and language, or if it carries a
	 * message; otherwise passes null so the loading notice appears. Only a valid horoscope is
	 * remembered in currentHoroscope.
	 */
	private void refreshDisplay() {
		GregorianCalendar date = this.currentDate();
		Horoscope horoscope = HoroscopeCache.getInstance().findCached(date);
		String language = this.currentLanguage();
		if(HoroscopeCache.isValid(horoscope, date, language)) {
			this.showSignData(this.signIndex, date, horoscope);
			this.currentHoroscope = horoscope;
		} else if(horoscope != null && horoscope.hasMessage()) {
			this.showSignData(this.signIndex, date, horoscope);
		} else {
			this.showSignData(this.signIndex, date, null);
		}

	}
	/**
	 * Sets the window title, the title view and the sign image on the plate, then loads the HTML.
	 */
	private void showSignData(int signIndex, GregorianCalendar date, Horoscope horoscope) {
		String signName = Tools.getStringResource("sign" + signIndex);
		this.setTitle(signName);
		if(this.hasPrintService()) {
			this.printData.setSignName(signName);
		}
		this.titleView.setText(signName + " ");
		this.signPlateView.setBitmaps(SignImages.getImage(this, this.signIndex, 2), BitmapFactory.decodeResource(this.getResources(), R.drawable.plateau));
		this.loadDetailsHtml(signIndex, date, horoscope);
	}
	/**
	 * Starts the home screen in a new task and closes this one; finish also clears the stored
	 * date.
	 */
	private void launchHome() {
		Intent intent = new Intent(this, AppHolder.getInstance().getHomeActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		this.finish();
	}
	@Override
	public void finish() {
		this.clearSelectedDate();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.clearSelectedDate();
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_details);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// printData must exist before onResume reaches loadDetailsHtml through refreshDisplay.
		if(this.hasPrintService()) {
			this.printData = new PrintData();
		}
		this.bindViews();
		this.setTouchListeners();
		// Pads the root by the system-bar and cut-out insets and consumes them, so child views
		// receive none.
		ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.detailsRoot), (v, insets)->{
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return WindowInsetsCompat.CONSUMED;
			}
		);
		if(!this.hasPrintService()) {
			this.printButton.setVisibility(View.GONE);
		}

		this.calendarView.setBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.calendar_page));
		this.detailsWebView.setBackgroundColor(Color.TRANSPARENT);
		this.calendarView.setOnDateChangeListener(this.dateChangeListener);
		// Uses calendar mode 2 when the app uses the extended calendar, otherwise mode 1.
		this.calendarView.setMode(AppHolder.getInstance().usesExtendedCalendar()?2:1);
		// Uses calendarView and backButton, so it must come after bindViews.
		this.applyIntent(this.getIntent());
		if(!AppHolder.getInstance().getAppConfig().isUpgradeAvailable()) {
			this.upgradeButton.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items are added in onPrepareOptionsMenu, which runs each time the menu is shown.
		return true;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		this.applyIntent(intent);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_item_about) {
			SignsActivity.openAboutTab0(this);
			return true;
		} else if (itemId == R.id.menu_item_helptranslate) {
			SignsActivity.openAboutTab1(this);
			return true;
		} else if (itemId == R.id.menu_item_more) {
			SignsActivity.openAboutTab2(this);
			return true;
		} else if (itemId == R.id.menu_item_settings) {
			SignsActivity.openSettings(this);
			return true;
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.contentReceiver);
		resumed = false;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing first stops repeated preparations from adding the items twice.
		menu.clear();
		this.getMenuInflater().inflate(R.menu.main_menu, menu);
		if(AppHolder.getInstance().getAppConfig().hidesAboutTabs()) {
			menu.findItem(R.id.menu_item_about).setVisible(false);
			menu.findItem(R.id.menu_item_helptranslate).setVisible(false);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("ch.garmevio.horoscope.content_updated");
		LocalBroadcastManager.getInstance(this).registerReceiver(this.contentReceiver, filter);
		resumed = true;
		// Drawing follows the cache refresh, and content-updated broadcasts that arrive while
		// resumed can trigger more redraws.
		HoroscopeCache.getInstance().refresh();
		this.refreshDisplay();
	}
	public void onSelectLanguage(View view) {
		SignsActivity.openLanguageSelector(this);
	}
	private enum ShareFormat {
		LINK_ONLY,
		SHORT,
		LONG
	}

	/**
	 * Redraws only when the horoscope last shown is no longer valid for the current date and
	 * language, so a page that is already correct is not reloaded.
	 */
	private class ContentUpdateReceiver extends BroadcastReceiver {
		private ContentUpdateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!HoroscopeCache.isValid(HoroscopeDetailActivity.this.currentHoroscope, HoroscopeDetailActivity.this.currentDate(), HoroscopeDetailActivity.this.currentLanguage())) {
				HoroscopeDetailActivity.this.refreshDisplay();
			}

		}
	}
}
