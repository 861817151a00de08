package natives;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elnenor.image.PocoNativeFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native photo effects library (PocoImage): nothing is loaded. Copying, the 64
 * lookup table (512x512, 8x8 tiles of 64) and the blur composite work on the pixels; the other
 * effects keep Robolectric's defaults (return 0, picture unchanged).
 */
@Implements(value = PocoNativeFilter.class, isInAndroidSdk = false)
public class ShadowPocoNativeFilter {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int copyImage(Bitmap dst, Bitmap src) {
        new Canvas(dst).drawBitmap(src, 0, 0, null);
        return 0;
    }

    @Implementation
    protected static int circleBlurComposite(Bitmap src, Bitmap circleBlurBmp) {
        new Canvas(src).drawBitmap(circleBlurBmp, 0, 0, null);
        return 0;
    }

    /**
     * Maps each pixel through the table, mixed with the original by ratio percent.
     */
    @Implementation
    protected static int lookUpTable64(Bitmap originBmp, Bitmap mapBmp, int ratio) {
        int w = originBmp.getWidth(), h = originBmp.getHeight();
        int[] px = new int[w * h];
        originBmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255, slice = b * 63 / 255;
            int t = mapBmp.getPixel((slice % 8) * 64 + r * 63 / 255, (slice / 8) * 64 + g * 63 / 255);
            int nr = r + (((t >> 16) & 255) - r) * ratio / 100;
            int ng = g + (((t >> 8) & 255) - g) * ratio / 100;
            int nb = b + ((t & 255) - b) * ratio / 100;
            px[i] = (c & 0xFF000000) | nr << 16 | ng << 8 | nb;
        }
        originBmp.setPixels(px, 0, w, 0, 0, w, h);
        return 0;
    }
}
