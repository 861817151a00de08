/*
 * Builds a 4x2 picture with a red left half and a blue right half, plus two 2x2 regions at x 0 and
 * x 2, then checks that each frame bitmap comes from its own region. getFrame(1) is called before
 * frame 1's bitmap is asked for, so that call order is part of what the test checks.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Frames of a cache picture: each index gives the pixels of its own region. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCacheTest {
    @Test
    public void frameBitmapFollowsTheFrameAskedForLast() {
        Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        // Columns 2 and 3 turn blue, so the region at x 2 sees only blue and the region at x 0
        // only red.
        for (int x = 2; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                src.setPixel(x, y, Color.BLUE);
            }
        }
        FrameCache cache = new FrameCache();
        cache.frames = new Region[]{region(0), region(2)};

        assertEquals(Color.RED, cache.getFrameBitmap(src, 0).getPixel(0, 0));
        cache.getFrame(1);
        assertEquals(Color.BLUE, cache.getFrameBitmap(src, 1).getPixel(0, 0));
    }

    /**
     * Only x, width and height are set, so the two regions differ only in x.
     */
    private static Region region(int x) {
        Region r = new Region();
        r.x = x;
        r.width = 2;
        r.height = 2;
        return r;
    }
}
