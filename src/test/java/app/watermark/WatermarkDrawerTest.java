/*
 * Checks the watermark sizing rules against a 4096x2048 frame, whose shorter side of 2048 gives a
 * 470 box and a 67 margin, and checks that drawing happens on the photo passed in. An empty frame
 * or a missing bitmap gives 0 or null instead of throwing.
 */
package app.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mark takes 470/2048 of the shorter side, 67/2048 from the edges; missing input gives null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkDrawerTest {
    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void sizeAndMarginFollowTheShorterSide() {
        RectF frame = new RectF(0, 0, 4096, 2048);
        // 2048 x 67/2048 = 67; an empty RectF has a shorter side of 0, so its margin is 0.
        assertEquals(67, WatermarkDrawer.marginFor(frame));
        assertEquals(0, WatermarkDrawer.marginFor(new RectF()));
        // a 100 x 50 mark fits a 470 square by its width
        assertEquals(4.7f, WatermarkDrawer.watermarkScale(frame, bitmap(100, 50)), 1e-4f);
        // A 100x200 mark is limited by its height: 470 / 200 = 2.35.
        assertEquals(2.35f, WatermarkDrawer.watermarkScale(frame, bitmap(100, 200)), 1e-4f);
        // Scaling 100x50 by 4.7 gives 470x235; with an empty frame there is nothing to fit into,
        // so the result is null.
        Bitmap fitted = WatermarkDrawer.scaleToFit(frame, bitmap(100, 50));
        assertEquals(470, fitted.getWidth());
        assertEquals(235, fitted.getHeight());
        assertNull(WatermarkDrawer.scaleToFit(new RectF(), bitmap(100, 50)));
    }

    @Test
    public void drawsIntoThePhotoItselfAndNeedsBoth() {
        Bitmap photo = bitmap(400, 300);
        // The same photo object comes back, so the mark is drawn into the caller's bitmap; if
        // either input is null the result is null.
        assertSame(photo, WatermarkDrawer.drawWatermark(photo, bitmap(20, 10), false));
        assertNull(WatermarkDrawer.drawWatermark(photo, null, false));
        assertNull(WatermarkDrawer.drawWatermark(null, bitmap(20, 10), false));
    }
}
