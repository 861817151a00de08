/*
 * Sets CalneVexBlur's static mode and focus parameters, blurs a white 200 by 200 image with two
 * black dots, one at the centre and one near a corner, and checks which dot stays sharp. The
 * settings are static, so the @After method resets them to keep one test's mode from leaking into
 * the next. Native graphics mode is on so that Bitmap pixels are actually drawn and read back.
 */
package my.CalneVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Tilt-shift on save: the chosen mode blurs outside the focus zone only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalneVexBlurTest {
    @After
    public void reset() {
        CalneVexBlur.resetDefaults();
    }

    /**
     * The dot at (100, 100) lies inside a focus zone centred at 0.5, 0.5, and the dot at (5, 5)
     * lies far outside it.
     */
    private static Bitmap dots() {
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(100, 100, Color.BLACK);
        bmp.setPixel(5, 5, Color.BLACK);
        return bmp;
    }

    @Test
    public void circleModeKeepsTheCentreAndBlursTheEdge() {
        CalneVexBlur.setBlurMode(0);
        CalneVexBlur.setCircleParams(0.5f, 0.5f, 0.1f, 0.1f);
        CalneVexBlur.setBlurScale(10);
        Bitmap out = CalneVexBlur.applyBlur(dots());
        assertEquals(Color.BLACK, out.getPixel(100, 100));
        // A red value above zero means white has mixed into the corner dot, so it was blurred,
        // while the centre dot stays pure black.
        assertTrue(Color.red(out.getPixel(5, 5)) > 0);
    }

    @Test
    public void linearModeKeepsTheBandAndOtherModesChangeNothing() {
        CalneVexBlur.setBlurMode(1);
        CalneVexBlur.setLinearParams(0.5f, 0.5f, 0.1f, 0.1f, 0f);
        CalneVexBlur.setBlurScale(10);
        Bitmap out = CalneVexBlur.applyBlur(dots());
        assertEquals(Color.BLACK, out.getPixel(100, 100));
        assertTrue(Color.red(out.getPixel(5, 5)) > 0);

        // For mode 2, applyBlur must return the very same bitmap object, with the corner dot
        // unchanged.
        CalneVexBlur.setBlurMode(2);
        Bitmap in = dots();
        assertSame(in, CalneVexBlur.applyBlur(in));
        assertEquals(Color.BLACK, in.getPixel(5, 5));
    }
}
