package natives;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;

import com.elnenor.image.PocoNativeFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native photo effects library (PocoImage): nothing is loaded. Copying, the 64
 * lookup table (512x512, 8x8 tiles of 64), the blur composite, brightness/contrast, saturation,
 * fade and white balance work on the pixels (colour matrices, strengths -100..100); the other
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

    private static int apply(Bitmap bmp, ColorMatrix matrix) {
        float[] m = matrix.getArray();
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            int out = c & 0xFF000000;
            for (int k = 0; k < 3; k++) {
                float v = m[k * 5] * r + m[k * 5 + 1] * g + m[k * 5 + 2] * b + m[k * 5 + 4];
                out |= Math.max(0, Math.min(255, Math.round(v))) << (16 - 8 * k);
            }
            px[i] = out;
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return 0;
    }

    @Implementation
    protected static int newContrastAndBright(Bitmap bmp, int contrast, int brightness) {
        float scale = 1f + contrast / 100f, offset = 128f * (1f - scale) + brightness * 1.28f;
        return apply(bmp, new ColorMatrix(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0}));
    }

    @Implementation
    protected static int changeSaturation(Bitmap bmp, int level) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + level / 100f);
        return apply(bmp, matrix);
    }

    @Implementation
    protected static int FadeAdjust(Bitmap bmp, int level) {
        float keep = 1f - level / 200f;
        float lift = 255f * (1f - keep) * 0.5f;
        return apply(bmp, new ColorMatrix(new float[]{keep, 0, 0, 0, lift, 0, keep, 0, 0, lift, 0, 0, keep, 0, lift, 0, 0, 0, 1, 0}));
    }

    @Implementation
    protected static int whiteBalance(Bitmap bmp, float level) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f + 0.2f * level, 1f, 1f - 0.2f * level, 1f);
        return apply(bmp, matrix);
    }
}
