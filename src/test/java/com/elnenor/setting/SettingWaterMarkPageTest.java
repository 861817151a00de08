/*
 * Opens the watermark settings page through an anonymous SettingWaterMarkSite whose
 * openWatermarkOptions copies its params into a local map instead of navigating, so the values the
 * page hands back on leaving can be asserted. The page is measured and laid out at screen size by
 * hand, the list is found in the tree, and one row is clicked. The stored cmr_watermark value, the
 * preview bitmap and the returned key_have_selected flag are then checked in that order.
 */
package com.elnenor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import app.cache2.PrefCache;
import app.settings.SettingWaterMarkSite;
import util2.ScreenUtils;

/** Watermark settings: a picked watermark is stored, previewed on the sample photo and reported on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingWaterMarkPageTest {

    /**
     * Depth-first search that returns the first view of the given type, including the root itself,
     * or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void pickedWatermarkIsStoredDrawnAndReturned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ScreenUtils.init runs before createPage, so any size the page reads from it is already
        // set.
        ScreenUtils.init(activity);
        // Starting from watermark "0" makes the later click on position 3 a real change.
        PrefCache.putString(activity, "cmr_watermark", "0");
        HashMap<String, Object> returned = new HashMap<>();
        SettingWaterMarkSite site = new SettingWaterMarkSite() {
            @Override
            public void openWatermarkOptions(Context context, HashMap<String, Object> params) {
                returned.putAll(params);
            }
        };
        SettingWaterMarkPage page = (SettingWaterMarkPage) site.createPage(activity);
        page.onPageData(new HashMap<>());
        // laid out on the phone's screen: the list lies on it, under the preview
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
        // The page is never set as the activity's content, so exact specs at the full screen width
        // and height lay it out by hand.
        page.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, w, h);
        RecyclerView list = find(page, RecyclerView.class);
        Rect onPage = new Rect(0, 0, list.getWidth(), list.getHeight());
        // Converts the list's own bounds into page coordinates, so the check sees where the list
        // sits below the preview.
        page.offsetDescendantRectToMyCoords(list, onPage);
        // The list must lie inside the screen height and be tall enough to show at least one whole
        // row; the Rect text serves as the failure message.
        assertTrue(onPage.toString(), onPage.top >= 0 && onPage.bottom <= h && onPage.height() >= list.getChildAt(0).getHeight());

        ImageView preview = page.findViewById(R.id.watermark_image_iv);
        // The current bitmap is kept so its identity can be compared after the pick.
        Bitmap before = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Clicks the row bound to adapter position 3, whose view holder exists only because of the
        // layout pass above.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        assertEquals("3", PrefCache.getString(activity, "cmr_watermark"));
        // the sample photo is shown again, now decorated with the chosen mark
        Bitmap after = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertNotNull(after);
        // Object identity is compared, not pixels: a new bitmap object shows that the preview was
        // redrawn.
        assertTrue(after != before);

        // Leaving through onBack must pass key_have_selected = true to openWatermarkOptions, which
        // the override captures.
        page.onBack();
        assertEquals(Boolean.TRUE, returned.get("key_have_selected"));
    }
}
