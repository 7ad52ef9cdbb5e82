/*
 * Drives the main screen: a grid of the twelve signs, settings and about buttons, a banner, and an
 * options menu whose items open other screens. The sign list is static and built by loadSigns, so
 * getSign and getSigns also serve other callers and load it on first use. After the grid lays out
 * its children, a message to a weakly held handler measures the grid and sets its columns and
 * adapter. The static resumed flag tracks whether the screen is in the foreground, and the ad
 * listener is added in onCreate and removed in onDestroy.
 */
package app.signs;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.horoscope.HoroscopeCache;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.SelectLanguage;
import ch.garmevio.horoscope.core.Settings;
import ch.garmevio.horoscope.core.custom_views.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.ads.AdManager;
import app.AppHolder;
import base.BaseActivity;
import app.grid.SignGridAdapter;
import app.model.SignInfo;
import app.privacy.ConsentHelper;
import app.privacy.PrivacyHelper;
import app.startup.StartupHelper;
import app.util.DeviceChecks;
import app.util.SignImages;

public abstract class SignsActivity extends BaseActivity
{
	/**
	 * Shared by every instance; rebuilt on each onCreate, and built by the static getters only
	 * while still null.
	 */
	private static List<SignInfo> signs;
	/**
	 * Static, so it reflects the latest onResume or onPause of any instance.
	 */
	private static boolean resumed = false;
	private MyGridView signGrid;
	private ImageView settingsButton;
	private ImageView aboutButton;
	private ImageView bannerView;

	public static String getAppTitle() {
		return AppHolder.getInstance().getResources().getString(R.string.signs_app_title);
	}

	/**
	 * Returns null for an index outside 0..11; index 0 holds the sign whose number is 1.
	 */
	public static SignInfo getSign(Context context, int index) {
		if (signs == null) {
			loadSigns(context);
		}
		if (index < 0 || index >= signs.size()) {
			return null;
		} else {
			return signs.get(index);
		}
	}

	public static List<SignInfo> getSigns(Context context) {
		if (signs == null) {
			loadSigns(context);
		}
		return signs;
	}

	public static boolean isScreenResumed() {
		return resumed;
	}

	/**
	 * Replaces the list with twelve entries. Entry i gets number i+1 and its name from the string
	 * resource "sign"+i. It gets image variant 2 on large or extra-large screens or at 340 dpi and
	 * above, otherwise variant 1; for example, a normal screen at 320 dpi gets variant 1.
	 */
	private static void loadSigns(Context context) {
		signs = new ArrayList<SignInfo>();
		for (int i = 0; i < 12; i++) {
			SignInfo sign = new SignInfo();
			sign.number = i+1;
			// Larger images for large screens or high densities
			if (Tools.isLargeScreen() || Tools.isXLargeScreen() || Tools.getDensityDpi() >= 340) {
				sign.image = SignImages.getImage(context, i, 2);
			} else {
				sign.image = SignImages.getImage(context, i, 1);
			}
			sign.name = Tools.getStringResource("sign" + String.valueOf(i));
			signs.add(sign);
		}
	}

	public static void openLanguageSelector(Context context) {
		Intent intent = new Intent(context, SelectLanguage.class);
		context.startActivity(intent);
	}

	private void setButtonListeners() {
		settingsButton.setOnTouchListener(touchListener);
		aboutButton.setOnTouchListener(touchListener);
	}

	/**
	 * The "Tab" extra picks the AboutBox tab: 0 for the about button and menu item, 1 for help
	 * translating, 2 for more.
	 */
	public static void openAboutTab2(Context context) {
		Intent intent = new Intent(context, AboutBox.class);
		intent.putExtra("Tab", 2);
		context.startActivity(intent);
	}

	public static void openAboutTab0(Context context) {
		Intent intent = new Intent(context, AboutBox.class);
		intent.putExtra("Tab", 0);
		context.startActivity(intent);
	}

	public static void openAboutTab1(Context context) {
		Intent intent = new Intent(context, AboutBox.class);
		intent.putExtra("Tab", 1);
		context.startActivity(intent);
	}

	public static void openSettings(Context context) {
		Intent intent = new Intent(context, Settings.class);
		context.startActivity(intent);
	}

	/**
	 * Sets the column count on every call but builds a new adapter only when none exists or the
	 * current one does not match the size and column count, so repeated layouts at one size keep
	 * the adapter.
	 */
	private void updateGrid(int width, int height, int numColumns) {
		SignGridAdapter adapter = (SignGridAdapter) signGrid.getAdapter();
		signGrid.setNumColumns(numColumns);
		if (adapter == null || !adapter.matches(width, height, numColumns)) {
			signGrid.setAdapter(new SignGridAdapter(this, SignsActivity.getSigns(this), width, height, numColumns));
		}
		signGrid.setOnItemClickListener(itemClickListener);
	}

	private final MyGridView.OnLayoutChildrenListener gridSizeListener = new MyGridView.OnLayoutChildrenListener()
	{
		@Override
		public void onChildrenLaidOut()
		{
			// Posts a message rather than resizing here, so updateGrid runs later from the
			// handler's queue and not inside the layout callback.
			Message m = Message.obtain();
			sizeHandler.sendMessage(m);
		};
	};

	private static class GridSizeHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep a destroyed activity alive; handleMessage does
		 * nothing once the reference is cleared.
		 */
		private final WeakReference activityRef;

		GridSizeHandler(SignsActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message m) {
			SignsActivity activity = (SignsActivity) activityRef.get();
			if (activity != null) {
				int width = activity.signGrid.getWidth();
				int height = activity.signGrid.getHeight();
				// Skips sizing until the grid has a real size.
				if (width == 0 || height == 0) return;

				// Portrait gets 3 columns, landscape or square gets 4; for example, 1080 by 1920
				// gives 3 and 1920 by 1080 gives 4.
				int numColumns = width < height ? 3 : 4;
				activity.updateGrid(width, height, numColumns);
			}
		}
	}//end of class GridSizeHandler

	private final SignsActivity.GridSizeHandler sizeHandler = new SignsActivity.GridSizeHandler(this);

	private View.OnTouchListener touchListener = new View.OnTouchListener ()
	{
		@Override
		public boolean onTouch (View v, MotionEvent event)
		{
			// Pressing dims the button to alpha 100 and returns true, so the move and up events of
			// the same gesture also arrive here.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				((ImageView) v).setAlpha(100);
				return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				((ImageView) v).setAlpha(255);
				// Acts only when the finger lifts inside the view's bounds, so dragging off the
				// button cancels the tap.
				if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight() )
				{
					if (v == settingsButton)
					{
						openSettings(SignsActivity.this);
					}
					if (v == aboutButton)
					{
						openAboutTab0(SignsActivity.this);
					}
				}
				return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Moving outside the bounds restores full opacity before release.
				if (event.getX() < 0 || event.getY() < 0 || event.getX() >= v.getWidth() || event.getY() >= v.getHeight() )
				{
					((ImageView) v).setAlpha(255);
				}
				return true;
			}
			else
			{
				return false;
			}
		}
	};

	private final AdapterView.OnItemClickListener itemClickListener =  new AdapterView.OnItemClickListener ()
	{
		@Override
		public void onItemClick (AdapterView parent, View v, int position, long id)
		{
			openSignDetail(position);
		}
	};
	private AdManager.AdListener adListener = new AdManager.AdListener() {
		@Override
		public void onStateChanged() {
			AdManager m = AdManager.INSTANCE;
			m.updateViews(aboutButton, bannerView);
			// Refreshes the about button and banner first, then shows the ad only when AdManager
			// reports it should.
			if (m.shouldShow()) {
				m.show(SignsActivity.this);
			}
		}
	};

	public void openSignDetail(int position)
	{
		Intent intent = new Intent(this, AppHolder.getInstance().getSignActivityClass());
		intent.putExtra("SignIndex", position);
		startActivity(intent);
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up its views, and bindViews must run
		// before setButtonListeners uses them.
		setContentView(R.layout.activity_signs_fir);

		bindViews();

		setButtonListeners();

		// Pads the root by the system bars and display cutout, then consumes the insets so child
		// views do not apply them again.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.FrameLayout_root), (v, windowInsets) -> {
			Insets sysBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
			v.setPadding(sysBars.left, sysBars.top, sysBars.right, sysBars.bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		// Rebuilds the shared sign list on every create, so image variants follow the current
		// screen.
		loadSigns(this);

		signGrid.setOnLayoutChildrenListener(gridSizeListener);
		AdManager.INSTANCE.addListener(adListener);
		// Called once directly so the views show the ad state at creation, not only after the next
		// change.
		adListener.onStateChanged();

		// On test devices or with privacy mode enabled, both buttons are marked red and the
		// privacy helper is shown.
		if (DeviceChecks.isTestDevice() || PrivacyHelper.isEnabled()) {
			settingsButton.setBackgroundColor(0xffff0000);
			aboutButton.setBackgroundColor(0xffff0000);
			PrivacyHelper.show(this);
		}

		ConsentHelper.requestConsent(this);
		StartupHelper.INSTANCE.start(this);
	}

	private void bindViews() {
		signGrid = findViewById(R.id.MyGridView_signs);
		settingsButton = findViewById(R.id.ImageView_settings);
		aboutButton = findViewById(R.id.ImageView_info);
		bannerView = findViewById(R.id.ImageView_banner);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true keeps the menu; its items are built in onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		if (itemId == R.id.menu_item_about)
		{
			openAboutTab0(SignsActivity.this);
			return true;
		}
		else if (itemId == R.id.menu_item_helptranslate)
		{
			openAboutTab1(SignsActivity.this);
			return true;
		}
		else if (itemId == R.id.menu_item_more)
		{
			openAboutTab2(SignsActivity.this);
			return true;
		}
		else if (itemId == R.id.menu_item_settings)
		{
			openSettings(SignsActivity.this);
			return true;
		}

		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Paired with the addListener in onCreate, so the singleton keeps no destroyed screen.
		AdManager.INSTANCE.removeListener(adListener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		resumed = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Cleared before inflating because this runs each time the menu is prepared, and inflating
		// again would duplicate the items.
		menu.clear();

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);

		// The config can hide the about and help-translate items; settings and more stay visible.
		if (AppHolder.getInstance().getAppConfig().hidesAboutTabs())
		{
			menu.findItem(R.id.menu_item_about).setVisible(false);
			menu.findItem(R.id.menu_item_helptranslate).setVisible(false);
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		resumed = true;

		HoroscopeCache.getInstance().refresh();

		// get() waits on the calling thread until the query for "HoroscopeWorkName" finishes;
		// either failure is rethrown wrapped in a RuntimeException.
		Future<List<WorkInfo>> future = WorkManager.getInstance(this).getWorkInfosForUniqueWork("HoroscopeWorkName");
		try {
			for (WorkInfo workInfo : future.get()) {
				workInfo.getState().name();
			}
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
