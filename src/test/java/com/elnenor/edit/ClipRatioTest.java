/*
 * Covers the crop tool: the fixed list of ratio items and their values, and a crop of a 400 by 300
 * photo at ratio 1 in a 1000 by 1000 view, checking the output size and the ClipInfo rectangle in
 * photo fractions.
 */
package com.elnenor.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnenor.edit.model.ClipScaleItem;
import com.elnenor.edit.widget.clip.ClipView;
import com.elnenor.edit.widget.clip.MyClipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Crop: the ratio list and a crop at a chosen ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class ClipRatioTest {
    @Test
    public void ratioItemsCarryTheRatioTheirLabelsName() {
        ArrayList<ClipScaleItem> items = ClipRatioUtils.getRatioItems();
        // Twelve items: Origin first, then Free, then fixed ratios.
        assertEquals(12, items.size());
        assertEquals("Origin", items.get(0).getName());
        assertEquals(0f, items.get(1).getRatio(), 0f); // Free: set while dragging
        assertEquals(1f, items.get(2).getRatio(), 0f);
        // Item 3 is 0.75, which is 3:4.
        assertEquals(0.75f, items.get(3).getRatio(), 1e-6f);
        // Item 8 is 16/9, about 1.778.
        assertEquals(16f / 9f, items.get(8).getRatio(), 1e-6f);
        assertEquals(2.35f, items.get(11).getRatio(), 1e-6f);
    }

    @Test
    public void cropKeepsTheChosenRatioAndReportsItsClipInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The photo goes straight to setImage with a null source, so the callback's loadBitmap has
        // nothing to supply here.
        MyClipView view = new MyClipView(activity, 1000, 1000, new ClipView.ClipCallback() {
            public void onScaleChanged(float scale) { }
            public Bitmap loadBitmap(Object source, int width, int height) { return null; }
        });
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.setImage(null, photo);
        // With these arguments the crop box is held at ratio 1f.
        view.setKeepAspectRatio(false, 1f);
        Bitmap out = view.cropBitmap(photo);
        assertEquals(out.getWidth(), out.getHeight());
        // The largest square in a 400 by 300 photo is 300 by 300: the 300 rows limit it, and 300
        // of the 400 columns are used.
        assertEquals(300, out.getHeight());
        MyClipView.ClipInfo info = view.getClipInfo();
        RectF r = info.rect; // in fractions of the photo: 300 of 400 wide, the full height
        assertEquals(0.75f, r.width(), 0.01f);
        assertEquals(1f, r.height(), 0.01f);
        // signX must be exactly 1f.
        assertEquals(1f, info.signX, 0f);
    }
}
