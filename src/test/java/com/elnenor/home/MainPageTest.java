/*
 * Starts the app on MainPage and checks where each home button and side-menu entry leads, judged
 * by the top site afterwards. Views are tapped by their id names through AppStart. A double back
 * quits the app. Storage stats faked through ShadowStatFs before start-up make the low-memory
 * dialog appear.
 */
package com.elnenor.home;

import android.os.Environment;

import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import album3.SimpleWebViewSite;
import app.settings.SettingSite;
import app.site.ChoosePhotoSite;
import app.sites.CameraSite;
import app.ui2.CameraPatchDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page's buttons and its side menu. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainPageTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    @Test
    public void cameraButtonOpensTheCamera() {
        AppStart app = AppStart.home();
        assertEquals(MainPage.class.getName(), app.topPage());
        // Views are found by the id name passed to tap.
        app.tap("home_page_camera");
        assertTrue(app.topSite() instanceof CameraSite);
    }

    @Test
    public void editButtonOpensThePicker() {
        AppStart app = AppStart.home();
        app.tap("home_page_edit");
        assertTrue(app.topSite() instanceof ChoosePhotoSite);
    }

    @Test
    public void secondBackWithinTwoSecondsQuits() {
        AppStart app = AppStart.home();
        // The first back only arms the quit; the activity keeps running.
        app.back();
        assertFalse(app.activity.isFinishing());
        // The second back follows at once, well inside the two-second window, and finishes the
        // activity.
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void sideMenuOpensSettings() {
        AppStart app = AppStart.home();
        // The side menu must be opened first, since its entries are tapped by id afterwards.
        app.tap("home_page_left");
        app.tap("left_menu_setting");
        assertTrue(app.topSite() instanceof SettingSite);
    }

    @Test
    public void sideMenuOpensFeedbackWebPage() {
        AppStart app = AppStart.home();
        app.tap("home_page_left");
        app.tap("left_menu_suggest");
        assertTrue(app.topSite() instanceof SimpleWebViewSite);
    }

    @Test
    public void lowStorageShowsTheMemoryTip() {
        // Registered before the app starts, because the low-storage dialog is expected to show
        // while home starts up.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10); // 40 KiB free
        AppStart.home();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CameraPatchDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
