package app.beauty3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        assertTrue(Color.red(bmp.getPixel(1, 1)) > 100);

        Bitmap sat = gray();
        ImageFilters.adjustSaturation(sat, -100);
        int c = sat.getPixel(0, 0);
        assertEquals(Color.red(c), Color.blue(c), 1);

        Bitmap same = gray();
        ImageFilters.adjustBrightness(same, 0);
        ImageFilters.fadeImage(same, 0);
        assertEquals(Color.rgb(100, 120, 140), same.getPixel(2, 2));
    }
}
