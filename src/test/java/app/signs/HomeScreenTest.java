/*
 * Drives the Home activity under Robolectric: the sign grid and its item click, column counts in
 * portrait and landscape, the settings and info buttons and menu items that start Settings or
 * AboutBox with a Tab extra, detaching from AdManager on destroy, and menu visibility driven by
 * the app config.
 */
package app.signs;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.AppHolder;
import app.ads.AdManager;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.horoscope.core.Details;
import ch.garmevio.horoscope.core.Home;
import ch.garmevio.horoscope.core.R;
import ch.garmevio.horoscope.core.Settings;

import config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    private Home launch() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        return home;
    }

    @Test
    public void tapOnASignOpensItsScreen() {
        Home home = launch();
        GridView grid = home.findViewById(R.id.MyGridView_signs);
        assertEquals(12, grid.getChildCount());
        // Each grid cell is a view group whose second child holds the sign name; position 3 is
        // Cancer, matching the SignIndex checked below.
        assertEquals("Cancer", ((TextView) ((android.view.ViewGroup) grid.getChildAt(3)).getChildAt(1)).getText().toString());
        // The same index is passed as position and id, and the started intent must target Details
        // with SignIndex 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Details.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("SignIndex", -1));
    }

    @Test
    public void tallGridHasThreeColumns() {
        assertEquals(3, ((GridView) launch().findViewById(R.id.MyGridView_signs)).getNumColumns());
    }

    @Test
    @Config(qualifiers = "land")
    public void wideGridHasFourColumns() {
        assertEquals(4, ((GridView) launch().findViewById(R.id.MyGridView_signs)).getNumColumns());
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() {
        Home home = launch();
        ShadowActivity shadow = shadowOf(home);
        tap(home.findViewById(R.id.ImageView_settings));
        assertEquals(Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.ImageView_info));
        Intent about = shadow.getNextStartedActivity();
        assertEquals(AboutBox.class.getName(), about.getComponent().getClassName());
        // The info button opens the first tab; the three menu items open tabs 0, 1 and 2 in array
        // order.
        assertEquals(0, about.getIntExtra("Tab", -1));
        int[] items = {R.id.menu_item_about, R.id.menu_item_helptranslate, R.id.menu_item_more};
        for (int tab = 0; tab < items.length; tab++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[tab]));
            assertEquals(tab, shadow.getNextStartedActivity().getIntExtra("Tab", -1));
        }
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_settings));
        assertEquals(Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDestroyedHomeScreenNoLongerFollowsTheAdService() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        View about = controller.get().findViewById(R.id.ImageView_info);
        controller.pause().stop().destroy();
        // Hiding the view by hand before recording an interaction means any reaction of the
        // destroyed screen would show as a changed visibility.
        about.setVisibility(View.GONE);
        AdManager.INSTANCE.recordInteraction();
        assertEquals(View.GONE, about.getVisibility());
    }

    @Test
    public void menuHidesAboutAndHelpTranslateWhenTheConfigHidesThem() {
        Home home = launch();
        RoboMenu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_item_about).isVisible());
        // Swaps the config held by the AppHolder singleton through reflection for one that hides
        // the about tabs; the same menu is prepared again to see the change.
        ReflectionHelpers.setField(AppHolder.getInstance(), "appConfig", new AppConfig() {
            @Override
            public int getMode() {
                return 0;
            }

            @Override
            public boolean hidesAboutTabs() {
                return true;
            }
        });
        home.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_item_about).isVisible());
        assertFalse(menu.findItem(R.id.menu_item_helptranslate).isVisible());
        // Settings stays visible, so only the about-related items depend on the config.
        assertTrue(menu.findItem(R.id.menu_item_settings).isVisible());
    }
}
