/*
 * Tests PageRouter against a real CamHomme started on the home page. Each router call is followed
 * by app.run so that its effects are in place before the site list, the current index and the top
 * page are checked. Plain opens push a popup layer and clearing opens replace the bottom layer.
 * back falls through to HomeSite and finally finishes the activity. ClosingSite counts page
 * closes, to show that a plain back closes the page it leaves.
 */
package com.elnenor.framework;

import android.content.Context;

import com.elnenor.home.MainPage;
import com.elnenor.mancamera2017.AppStart;
import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;

import app.settings.SettingSite;
import app.site2.HomeSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How PageRouter's calls land in the site stacks, from the home page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PageRouterTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    @Test
    public void openSiteIsAPopupThatClosePageRemoves() {
        AppStart app = AppStart.home();
        CamHomme a = (CamHomme) app.activity;
        // The four-argument openSite pushes a new layer, so the current index goes from 0 to 1.
        PageRouter.openSite(a, SettingSite.class, null, 0);
        app.run(1000);
        assertEquals(1, a.GetCurrentIndex());
        assertTrue(app.topSite() instanceof SettingSite);
        // closePage pops that layer and returns to index 0, which shows MainPage again.
        PageRouter.closePage(a, null, 0);
        app.run(1000);
        assertEquals(0, a.GetCurrentIndex());
        assertEquals(MainPage.class.getName(), app.topPage());
    }

    @Test
    public void clearingOpenReplacesTheLowestLayer() {
        AppStart app = AppStart.home();
        CamHomme a = (CamHomme) app.activity;
        // With true, the opened site replaces the bottom layer: the index stays 0 and the list
        // holds one site.
        PageRouter.openSite(a, true, SettingSite.class, null, 0);
        app.run(1000);
        assertEquals(0, a.GetCurrentIndex());
        assertEquals(1, a.GetCurrentSiteList().size());
        assertTrue(app.topSite() instanceof SettingSite);
    }

    @Test
    public void backFromTheOnlySiteGoesHomeUnlessHomeIsShown() {
        AppStart app = AppStart.home();
        CamHomme a = (CamHomme) app.activity;
        PageRouter.openSite(a, true, SettingSite.class, null, 0);
        app.run(1000);
        // Backing out of the only site lands on HomeSite rather than finishing the activity.
        PageRouter.back(a, null, 0);
        app.run(1000);
        assertTrue(app.topSite() instanceof HomeSite);
        assertTrue(PageRouter.getCurrentPage(a.getApplicationContext()) instanceof MainPage);
        assertFalse(a.isFinishing());
        // A back taken while home is already showing finishes the activity.
        PageRouter.back(a, null, 0);
        assertTrue(a.isFinishing());
    }

    /** A site whose page counts its onClose calls. */
    public static class ClosingSite extends BaseSite {
        /**
         * A static counter shared by every instance. Only plainBackClosesTheLeavingPage opens this
         * site, so exactly one close is expected.
         */
        static int closed;

        public ClosingSite() {
            // The site is constructed with the id 9001.
            super(9001);
        }

        @Override
        public IPage createPage(Context context) {
            return new IPage(context, this) {
                @Override
                public void onPageData(HashMap<String, Object> data) {
                }

                @Override
                public void onBack() {
                }

                @Override
                public void onClose() {
                    // The page's only observable effect, read by the test after back.
                    closed++;
                }
            };
        }
    }

    @Test
    public void plainBackClosesTheLeavingPage() {
        AppStart app = AppStart.home();
        CamHomme a = (CamHomme) app.activity;
        // With false, this overload opens the site without clearing the stack, so back has a page
        // beneath it to return to.
        PageRouter.openSite(a, false, ClosingSite.class, null, 0);
        app.run(1000);
        assertTrue(app.topSite() instanceof ClosingSite);
        PageRouter.back(a, null, 0);
        app.run(1000);
        assertEquals(MainPage.class.getName(), app.topPage());
        assertEquals(1, ClosingSite.closed);
    }
}
