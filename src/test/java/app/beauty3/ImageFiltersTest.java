/*
 * Robolectric tests for ImageFilters on small synthetic bitmaps. gray() gives a uniform 4x4
 * colour, and ramp() gives a 16-column grey ramp where column x has value x * 16, so each
 * assertion reads a pixel whose input is known. Some calls change the bitmap passed in and others
 * return a bitmap that is read instead. The circle-blur test asks for native graphics so that real
 * pixel blending runs.
 */
package app.beauty3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Editor adjustments change the picture in place; a zero strength leaves it alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFiltersTest {
    private static Bitmap gray() {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(100, 120, 140));
        return bmp;
    }

    @Test
    public void adjustmentsWorkInPlaceAndSkipZero() {
        Bitmap bmp = gray();
        ImageFilters.adjustBrightness(bmp, 50);
        // Any brightening lifts red above its input of 100.
        assertTrue(Color.red(bmp.getPixel(1, 1)) > 100);

        Bitmap sat = gray();
        ImageFilters.adjustSaturation(sat, -100);
        int c = sat.getPixel(0, 0);
        // At -100 saturation the pixel must be grey, so red and blue match within 1.
        assertEquals(Color.red(c), Color.blue(c), 1);

        Bitmap same = gray();
        ImageFilters.adjustBrightness(same, 0);
        ImageFilters.fadeImage(same, 0);
        // Zero strengths must leave every channel exactly as it was erased.
        assertEquals(Color.rgb(100, 120, 140), same.getPixel(2, 2));
    }

    private static Bitmap ramp() {
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) bmp.setPixel(x, y, Color.rgb(x * 16, x * 16, x * 16));
        return bmp;
    }

    @Test
    public void raisedCurvePointBrightens() {
        int[] table = new int[2 * 256];
        // The points are the x,y pairs (0,0), (0.5,0.7) and (1,1), and 3 is their count. The table
        // holds two ints for each of 256 steps, and the second int of step 128 must pass 160, near
        // 0.7 * 255 = 178.
        ImageFilters.createCurves(new float[]{0, 0, 0.5f, 0.7f, 1, 1}, 3, table, 256, 256);
        assertTrue(table[2 * 128 + 1] > 160);

        Bitmap bmp = gray();
        // Four curves of 3, 2, 2 and 2 points lie end to end. Only the first raises a midpoint,
        // and the rest run straight from 0 to 1. Red starts at 100 and blue at 140, and both must
        // rise.
        ImageFilters.applyCurves(bmp, new float[]{0, 0, 0.5f, 0.7f, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1}, new int[]{3, 2, 2, 2});
        assertTrue(Color.red(bmp.getPixel(1, 1)) > 120 && Color.blue(bmp.getPixel(1, 1)) > 160);
    }

    @Test
    public void darkenCornersDarkensCornersNotMiddle() {
        Bitmap bmp = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 200, 200));
        ImageFilters.darkenCorners(bmp, 60);
        // At strength 60 the corner must fall from 200 to below 120, while the centre (10,10) of
        // the 21x21 image stays within 2 of 200.
        assertTrue(Color.red(bmp.getPixel(0, 0)) < 120);
        assertEquals(200, Color.red(bmp.getPixel(10, 10)), 2);
    }

    @Test
    public void acneToolSmoothsTheTouchedSpot() {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(220, 180, 160));
        // A 3x3 dark spot centred at (50,70) sits at the fractions 0.5 and 0.7 of the 100x100
        // image. The second array holds 0.03 for that one spot.
        for (int x = 49; x <= 51; x++) for (int y = 69; y <= 71; y++) bmp.setPixel(x, y, Color.rgb(90, 30, 30));
        ImageFilters.removeBlemishes(bmp, new float[]{0.5f, 0.7f}, new float[]{0.03f}, 1);
        // The spot's centre must come back exactly to the surrounding skin colour.
        assertEquals(Color.rgb(220, 180, 160), bmp.getPixel(50, 70));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleBlurKeepsTheMiddleAndSoftensTheEdges() {
        Bitmap bmp = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // The columns alternate red and blue, so any blur mixes them. Column 40 is even, so an
        // untouched centre stays pure red.
        for (int x = 0; x < 80; x++) for (int y = 0; y < 40; y++) bmp.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.BLUE);
        ImageFilters.applyCircleBlur(bmp, RuntimeEnvironment.getApplication());
        assertEquals(Color.RED, bmp.getPixel(40, 20));
        int edge = bmp.getPixel(0, 20);
        // Green stays 0 because neither input colour has any.
        assertTrue(Color.red(edge) < 200 && Color.blue(edge) > 50 && Color.green(edge) == 0);
    }

    @Test
    public void otherAdjustmentsWorkAsNamed() {
        Bitmap light = ImageFilters.adjustHighlightShadow(ramp(), 0, 50);
        // With only the second strength set, 224 at column 14 rises while 16 at column 1 stays
        // exact; setting only the first strength does the reverse.
        assertTrue(Color.red(light.getPixel(14, 0)) > 224 && Color.red(light.getPixel(1, 0)) == 16);
        Bitmap shadow = ImageFilters.adjustHighlightShadow(ramp(), 50, 0);
        assertTrue(Color.red(shadow.getPixel(1, 0)) > 16 && Color.red(shadow.getPixel(14, 0)) == 224);
        Bitmap tone = ImageFilters.adjustTone(ramp(), -50);
        // At column 8 (grey 128), a negative tone leaves green above red.
        assertTrue(Color.green(tone.getPixel(8, 0)) > Color.red(tone.getPixel(8, 0)));
        Bitmap tint = ImageFilters.highlightTint(ramp(), Color.RED, 100);
        assertTrue(Color.red(tint.getPixel(14, 0)) > Color.blue(tint.getPixel(14, 0)) + 20);
        Bitmap shadowTint = ImageFilters.shadowTint(ramp(), Color.BLUE, 100);
        assertTrue(Color.blue(shadowTint.getPixel(2, 0)) > Color.red(shadowTint.getPixel(2, 0)) + 5);
        Bitmap sharp = ImageFilters.applySharpen(ramp(), 100);
        // Sharpening pushes the ramp's end (240 at column 15) past 245 yet leaves column 8 at
        // exactly 128.
        assertTrue(Color.red(sharp.getPixel(15, 0)) > 245 && Color.red(sharp.getPixel(8, 0)) == 128);
        Bitmap clear = ImageFilters.applyRetinex(ramp(), 100);
        // The ends spread apart: column 15 must pass 240 and column 1 must drop below its 16.
        assertTrue(Color.red(clear.getPixel(15, 0)) > 240 && Color.red(clear.getPixel(1, 0)) < 16);
        Bitmap grain = ImageFilters.addNoise(gray(), 100);
        // The noise must make two neighbours of a uniform bitmap differ.
        assertTrue(grain.getPixel(0, 0) != grain.getPixel(1, 0));
        // 0x80000000 is half-transparent black, and it must pull column 15 (240) below 160.
        Bitmap glass = ImageFilters.applyFakeGlass(ramp(), 0x80000000);
        assertTrue(Color.red(glass.getPixel(15, 0)) < 160);
    }
}
