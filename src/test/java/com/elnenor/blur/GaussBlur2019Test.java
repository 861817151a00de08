/*
 * Exercises the tilt-shift blur routines on small white bitmaps with black dots, using native
 * graphics so that pixel values are really computed. A plain blur must spread a dot into its
 * neighbours and keep full alpha. The two masks must be transparent at the focus and opaque away
 * from it. The combined circle blur must leave a dot at the focus centre exact while softening a
 * dot far outside it.
 */
package com.elnenor.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Tilt-shift: the blur spreads detail, the masks keep the focus zone sharp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaussBlur2019Test {
    /**
     * Produces a square, fully opaque white ARGB bitmap, so any drop in red or alpha afterwards
     * comes from the routine under test.
     */
    private static Bitmap white(int size) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        return bmp;
    }

    @Test
    public void blurSpreadsADotOverItsNeighbours() {
        Bitmap bmp = white(9);
        bmp.setPixel(4, 4, Color.BLACK);
        // The blur writes back into the same bitmap, so the black centre must gain some red and
        // its white neighbour at (5,4) must lose some.
        GaussBlur2019.blur(bmp, 5.0, 5);
        assertTrue(Color.red(bmp.getPixel(4, 4)) > 0);
        assertTrue(Color.red(bmp.getPixel(5, 4)) < 255);
        // The corner far from the dot must keep alpha 255, so blurring must not eat into opacity.
        assertEquals(255, Color.alpha(bmp.getPixel(0, 0)));
    }

    @Test
    public void masksAreClearInsideAndOpaqueOutside() {
        Bitmap circle = white(41);
        GaussBlur2019.circleMask(circle, 5, 15, 20, 20);
        assertEquals(0, Color.alpha(circle.getPixel(20, 20)));
        assertEquals(255, Color.alpha(circle.getPixel(0, 0)));
        // Pixel (30,20) is 10 pixels from the clear centre at (20,20), which lies between the 5
        // and the 15 passed in, so it must land in the partial ramp and not at either end.
        int ramp = Color.alpha(circle.getPixel(30, 20));
        assertTrue(ramp > 0 && ramp < 255);

        Bitmap band = white(41);
        // With these arguments the clear band runs along row 20, so (0,20) on that row stays
        // transparent while (20,0), 20 rows off it, is fully opaque.
        GaussBlur2019.linearMask(band, 15, 5, 0f, 20, 20);
        assertEquals(0, Color.alpha(band.getPixel(0, 20)));
        assertEquals(255, Color.alpha(band.getPixel(20, 0)));
    }

    @Test
    public void circleBlurKeepsTheFocusSharp() {
        Bitmap bmp = white(41);
        bmp.setPixel(20, 20, Color.BLACK);
        bmp.setPixel(2, 2, Color.BLACK);
        // The dot at the focus centre must come back exactly black, while the one at (2,2), near
        // the corner, must be lightened by the blur.
        GaussBlur2019.circleBlur(bmp, 6, 12, 20, 20, 5, 4);
        assertEquals(Color.BLACK, bmp.getPixel(20, 20));
        assertTrue(Color.red(bmp.getPixel(2, 2)) > 0);
    }
}
