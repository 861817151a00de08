/*
 * Checks the output sizes of BitmapLoader.transformBitmap and BitmapScaler.scale on an 800x600
 * ARGB_8888 bitmap, plus GeometryUtil.distance.
 */
package util2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sizes after turning, ratio cropping, limiting and fitting, and the 2-argument distance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapLoaderTest {
    private static final Bitmap.Config ARGB = Bitmap.Config.ARGB_8888;

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void transformTurnsCropsAndOnlyShrinks() {
        Bitmap src = Bitmap.createBitmap(800, 600, ARGB);
        // With the other arguments at 0 or -1, only the 90 degree turn acts, swapping the sides to
        // 600x800.
        assertEquals("600x800", size(BitmapLoader.transformBitmap(src, 90, 0, -1, -1, -1, ARGB)));
        // A ratio of 1f cuts the 800x600 image to 600x600, a square on its short side.
        assertEquals("600x600", size(BitmapLoader.transformBitmap(src, 0, 1, 1f, -1, -1, ARGB)));
        // A 400x1000 limit is bound by width, 400/800 = 0.5, giving 400x300; a 4096 limit larger
        // than the image leaves it at 800x600, so limiting never enlarges.
        assertEquals("400x300", size(BitmapLoader.transformBitmap(src, 0, 0, -1, 400, 1000, ARGB)));
        assertEquals("800x600", size(BitmapLoader.transformBitmap(src, 0, 0, -1, 4096, 4096, ARGB)));
    }

    @Test
    public void scaleFitsTheBoxKeepingTheShape() {
        Bitmap src = Bitmap.createBitmap(800, 600, ARGB);
        assertEquals("400x300", size(BitmapScaler.scale(src, 400, 300, 800f / 600, 0, ARGB)));
        // A 2000x1200 box is bound by height, 1200/600 = 2, so the result grows to 1600x1200 with
        // the 4:3 shape kept.
        assertEquals("1600x1200", size(BitmapScaler.scale(src, 2000, 1200, -1, 0, ARGB)));
        // With no box, the 270 degree turn alone swaps the sides.
        assertEquals("600x800", size(BitmapScaler.scale(src, -1, -1, -1, 270, ARGB)));
        // A 3-4-5 triangle: sqrt(9 + 16) = 5, and the negative component is squared away.
        assertEquals(5f, GeometryUtil.distance(3, -4), 0f);
    }
}
