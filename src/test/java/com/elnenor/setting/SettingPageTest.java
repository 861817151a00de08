/*
 * Checks the settings page's four slide switches against PrefCache: a click writes the stored
 * string, and a newly created page reads it back. switches walks the view tree depth-first, so the
 * list follows child order in the layout, and the test addresses each switch by its index.
 * Preferences are set or removed before the page is built so that every switch starts from a known
 * value, including one key that is left unset.
 */
package com.elnenor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.setting.CustomView.EasySlideBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.cache2.PrefCache;
import app.settings.SettingSite;

/** Settings: the four switches write "1"/"0" and a new page shows what was stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingPageTest {

    /**
     * Adds to the caller's list and returns it, so a new list can be passed inline; children are
     * still searched when a view is itself a ViewGroup.
     */
    private static List<EasySlideBtn> switches(View v, List<EasySlideBtn> out) {
        if (v instanceof EasySlideBtn) out.add((EasySlideBtn) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) switches(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void switchesArePersistedAndShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Known starting values: the open-camera and HD keys are "0", and the mirror key is
        // removed so its default is what gets tested.
        PrefCache.putString(activity, "cmr_open_camera_when_enter", "0");
        PrefCache.remove(activity, "cmr_self_timer_mirror");
        PrefCache.putString(activity, "cmr_img_quality", "0");
        // order on the page: open camera, shutter sound, selfie mirror, HD
        List<EasySlideBtn> first = switches(new SettingSite().createPage(activity), new ArrayList<>());
        assertEquals(4, first.size());
        assertTrue("the mirror is on while nothing is stored", first.get(2).getSwitchStatus());

        // Each click toggles one switch: open camera goes from 0 to 1, mirror from its default on
        // to "0", and HD from 0 to 1; the shutter sound switch is not touched.
        first.get(0).performClick();
        first.get(2).performClick();
        first.get(3).performClick();
        assertEquals("1", PrefCache.getString(activity, "cmr_open_camera_when_enter"));
        assertEquals("0", PrefCache.getString(activity, "cmr_self_timer_mirror"));
        assertEquals("1", PrefCache.getString(activity, "cmr_img_quality"));

        // A second page built from the same preferences must show the toggled states, which shows
        // that the page reads PrefCache when it is created.
        List<EasySlideBtn> again = switches(new SettingSite().createPage(activity), new ArrayList<>());
        assertTrue(again.get(0).getSwitchStatus());
        assertFalse(again.get(2).getSwitchStatus());
        assertTrue(again.get(3).getSwitchStatus());
    }
}
