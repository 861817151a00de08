package natives;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;

import com.elnenor.image.PocoNativeFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native photo effects library (PocoImage): nothing is loaded. Plain pixel loops
 * and colour matrices written from the callers' values (strengths -100..100 unless said):
 * copying, the 64 lookup table (512x512, 8x8 tiles of 64), the blur composites, brightness/contrast,
 * saturation, fade, white balance, tone (green/magenta), curves (a natural cubic spline through the
 * control points: a master table then red/green/blue), highlights/shadows, highlight and shadow
 * tints, darkened corners, sharpening and clarity (the picture minus a box blur of it, added back),
 * grain (fixed per-pixel noise), frosted glass (box blur plus a colour wash), the overlay
 * composite, and blemish removal (each touched disc filled from the ring around it). The members
 * that need face points keep Robolectric's defaults (return 0, picture unchanged).
 */
@Implements(value = PocoNativeFilter.class, isInAndroidSdk = false)
public class ShadowPocoNativeFilter {
    /**
     * Robolectric runs this empty body instead of PocoNativeFilter's own static initializer, so
     * none of that initializer's code runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int copyImage(Bitmap dst, Bitmap src) {
        new Canvas(dst).drawBitmap(src, 0, 0, null);
        return 0;
    }

    /** Blurs the picture where the upright mask is light (black keeps it sharp); a wide picture reads the mask turned. */
    @Implementation
    protected static int circleBlurComposite(Bitmap src, Bitmap circleBlurBmp) {
        int w = src.getWidth(), h = src.getHeight(), mw = circleBlurBmp.getWidth();
        int[] px = pixels(src), mask = pixels(circleBlurBmp), blurred = blur(px, w, h, Math.max(1, Math.min(w, h) / 40));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int m = w > h ? mask[x * mw + y] : mask[y * mw + x];
                px[y * w + x] = mix(px[y * w + x], blurred[y * w + x], ((m >> 16) & 255) / 255f);
            }
        }
        return put(src, px);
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

    @Implementation
    protected static int ToneAdjust(Bitmap bmp, int level) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f - level / 2000f, 1f + level / 1000f, 1f - level / 2000f, 1f);
        return apply(bmp, matrix);
    }

    private static int[] pixels(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static int put(Bitmap bmp, int[] px) {
        bmp.setPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return 0;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static float luma(int c) {
        return (0.299f * ((c >> 16) & 255) + 0.587f * ((c >> 8) & 255) + 0.114f * (c & 255)) / 255f;
    }

    /** Each channel moved by k towards t's channel; alpha kept. */
    private static int mix(int c, int t, float k) {
        int out = c & 0xFF000000;
        for (int s = 16; s >= 0; s -= 8) {
            int v = (c >> s) & 255;
            out |= clamp(v + (((t >> s) & 255) - v) * k) << s;
        }
        return out;
    }

    /** Each channel plus k times its distance from the blurred picture (k < 0 softens). */
    private static int[] boost(int[] px, int[] blur, float k) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            out[i] = px[i] & 0xFF000000;
            for (int s = 16; s >= 0; s -= 8) {
                int v = (px[i] >> s) & 255;
                out[i] |= clamp(v + (v - ((blur[i] >> s) & 255)) * k) << s;
            }
        }
        return out;
    }

    /** Box blur of radius r (running sums, edges repeated). */
    private static int[] blur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length], out = new int[px.length];
        blurLines(px, tmp, w, h, 1, w, r);
        blurLines(tmp, out, h, w, w, 1, r);
        return out;
    }

    private static void blurLines(int[] in, int[] out, int n, int lines, int step, int lineStep, int r) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int[] sum = new int[3];
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.max(0, Math.min(n - 1, i)) * step];
                for (int k = 0; k < 3; k++) sum[k] += (c >> (16 - 8 * k)) & 255;
            }
            for (int i = 0; i < n; i++) {
                int o = in[base + i * step] & 0xFF000000;
                for (int k = 0; k < 3; k++) o |= (sum[k] / (2 * r + 1)) << (16 - 8 * k);
                out[base + i * step] = o;
                int add = in[base + Math.min(n - 1, i + r + 1) * step], sub = in[base + Math.max(0, i - r) * step];
                for (int k = 0; k < 3; k++) sum[k] += ((add >> (16 - 8 * k)) & 255) - ((sub >> (16 - 8 * k)) & 255);
            }
        }
    }

    /** Natural cubic spline through n (x, y) points from p[off], read at x = 0..size-1. */
    private static int[] spline(int[] p, int off, int n, int size) {
        double[] x = new double[n], y = new double[n], m = new double[n], c = new double[n], d = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = p[off + 2 * i];
            y[i] = p[off + 2 * i + 1];
        }
        for (int i = 1; i < n - 1; i++) {
            double h0 = Math.max(1, x[i] - x[i - 1]), h1 = Math.max(1, x[i + 1] - x[i]);
            double b = (h0 + h1) / 3 - h0 / 6 * c[i - 1];
            c[i] = h1 / 6 / b;
            d[i] = ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0 - h0 / 6 * d[i - 1]) / b;
        }
        for (int i = n - 2; i > 0; i--) m[i] = d[i] - c[i] * m[i + 1];
        int[] out = new int[size];
        for (int X = 0, k = 0; X < size; X++) {
            while (k < n - 2 && X > x[k + 1]) k++;
            double v;
            if (X <= x[0]) v = y[0];
            else if (X >= x[n - 1]) v = y[n - 1];
            else {
                double h = Math.max(1, x[k + 1] - x[k]), a = (x[k + 1] - X) / h, b = (X - x[k]) / h;
                v = a * y[k] + b * y[k + 1] + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
            }
            out[X] = (int) Math.max(0, Math.min(size - 1, Math.round(v)));
        }
        return out;
    }

    /** As ImageFilters.createCurves calls it: the table and its size, then the points and their count. */
    @Implementation
    protected static int CreateCurves(int[] curve, int size, int[] points, int count) {
        System.arraycopy(spline(points, 0, count, size), 0, curve, 0, size);
        return 0;
    }

    /** Points 0..255 as x,y pairs for the master, red, green and blue curves; counts per curve. */
    @Implementation
    protected static int CurveAdjustAll(Bitmap bmp, int[] points, int[] counts) {
        int[][] lut = new int[4][];
        for (int k = 0, off = 0; k < 4; off += 2 * counts[k++]) lut[k] = spline(points, off, counts[k], 256);
        int[] px = pixels(bmp);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], out = c & 0xFF000000;
            for (int k = 1; k < 4; k++) out |= lut[k][lut[0][(c >> (24 - 8 * k)) & 255]] << (24 - 8 * k);
            px[i] = out;
        }
        return put(bmp, px);
    }

    /** Pixels brighter than area percent move by highlight, darker ones by shadow (-200..200). */
    @Implementation
    protected static int HighlightShadowAdjust(Bitmap bmp, int highlight, int shadow, int area) {
        float split = area / 100f;
        int[] px = pixels(bmp);
        for (int i = 0; i < px.length; i++) {
            float l = luma(px[i]);
            float delta = 0.4f * (l > split ? highlight * (l - split) / (1 - split) : shadow * (split - l) / split);
            px[i] = mix(px[i], delta > 0 ? 0xFFFFFFFF : 0xFF000000, Math.abs(delta) / 255f);
        }
        return put(bmp, px);
    }

    /** Darkens (range > 0) or lightens with the distance from the middle, to the power round/4. */
    @Implementation
    protected static int DarkenCornerAdjsut(Bitmap bmp, int strength, int range, int round) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = pixels(bmp);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (2f * x + 1) / w - 1, dy = (2f * y + 1) / h - 1;
                double r = Math.sqrt((dx * dx + dy * dy) / 2);
                float k = (float) (0.8 * strength / 100 * range / 100 * Math.pow(r, round / 4f));
                px[y * w + x] = mix(px[y * w + x], k > 0 ? 0xFF000000 : 0xFFFFFFFF, Math.abs(k));
            }
        }
        return put(bmp, px);
    }

    private static int tint(Bitmap bmp, int color, int percent, boolean highlights) {
        float lc = Math.max(luma(color), 1 / 255f);
        int[] px = pixels(bmp);
        for (int i = 0; i < px.length; i++) {
            float l = luma(px[i]), weight = highlights ? l * l : (1 - l) * (1 - l), f = l / lc;
            int t = clamp(((color >> 16) & 255) * f) << 16 | clamp(((color >> 8) & 255) * f) << 8 | clamp((color & 255) * f);
            px[i] = mix(px[i], t, percent / 75f * weight);
        }
        return put(bmp, px);
    }

    /** The colour, at each pixel's own brightness, mixed into the bright parts (percent 0..30). */
    @Implementation
    protected static int HighLightTint(Bitmap bmp, int color, int percent) {
        return tint(bmp, color, percent, true);
    }

    @Implementation
    protected static int ShadowTint(Bitmap bmp, int color, int percent) {
        return tint(bmp, color, percent, false);
    }

    /** res = ori sharpened by force (0..80) against its 3x3 blur. */
    @Implementation
    protected static int sharpenImageFast(Bitmap res, Bitmap ori, int force) {
        int[] px = pixels(ori);
        return put(res, boost(px, blur(px, ori.getWidth(), ori.getHeight(), 1), force / 40f));
    }

    /** Grain: the same noise each time, level 1..20 giving up to +-level*2 per pixel. */
    @Implementation
    protected static int NoiseAdjust(Bitmap bmp, int level) {
        int[] px = pixels(bmp);
        for (int i = 0; i < px.length; i++) {
            int hash = i * 0x9E3779B1;
            hash = (hash ^ hash >>> 15) * 0x85EBCA6B;
            int n = (((hash ^ hash >>> 13) >>> 24) - 128) * level / 64;
            px[i] = mix(px[i], n > 0 ? 0xFFFFFFFF : 0xFF000000, Math.abs(n) / 255f);
        }
        return put(bmp, px);
    }

    /** Clarity: local contrast against a blur of a 24th of the short side. */
    @Implementation
    protected static int oneKeyRetinexAdjust(Bitmap bmp, int level) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = pixels(bmp);
        return put(bmp, boost(px, blur(px, w, h, Math.max(2, Math.min(w, h) / 24)), level / 150f));
    }

    /** Frosted glass: two box blurs of radius/3, then the colour washed over by its alpha. */
    @Implementation
    protected static int fakeGlass(Bitmap bmp, int radius, int color) {
        int w = bmp.getWidth(), h = bmp.getHeight(), r = Math.max(1, radius / 3);
        int[] px = blur(blur(pixels(bmp), w, h, r), w, h, r);
        for (int i = 0; i < px.length; i++) px[i] = mix(px[i], color, (color >>> 24) / 255f);
        return put(bmp, px);
    }

    /** The blend rectangle laid over the picture at the offset in overlay mode, by its alpha. */
    @Implementation
    protected static int composite(Bitmap bmp, Bitmap blend, int x1, int y1, int x2, int y2, int xOffset,
                                   int yOffset, int level, int type, int localMode, int type1, int lightMode) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = pixels(bmp), over = pixels(blend);
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                int tx = x - x1 + xOffset, ty = y - y1 + yOffset;
                if (tx < 0 || ty < 0 || tx >= w || ty >= h) continue;
                int c = px[ty * w + tx], b = over[y * blend.getWidth() + x], t = 0;
                for (int s = 16; s >= 0; s -= 8) {
                    int v = (c >> s) & 255, o = (b >> s) & 255;
                    t |= (v < 128 ? 2 * v * o / 255 : 255 - 2 * (255 - v) * (255 - o) / 255) << s;
                }
                px[ty * w + tx] = mix(c, t, (b >>> 24) / 255f);
            }
        }
        return put(bmp, px);
    }

    /** Blurs outside an ellipse around the faces' points (8 ints a face), fading in over its size. */
    @Implementation
    protected static int circleBlurCompositeV2(Bitmap bmp, int[] points, int faces) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int minX = w, minY = h, maxX = 0, maxY = 0;
        for (int i = 0; i < faces * 8; i += 2) {
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]);
            maxY = Math.max(maxY, points[i + 1]);
        }
        float cx = (minX + maxX) / 2f, cy = (minY + maxY) / 2f, rx = Math.max(1, maxX - minX), ry = Math.max(1, maxY - minY);
        int[] px = pixels(bmp), blurred = blur(px, w, h, Math.max(1, Math.min(w, h) / 40));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = Math.hypot((x - cx) / rx, (y - cy) / ry);
                px[y * w + x] = mix(px[y * w + x], blurred[y * w + x], (float) Math.max(0, Math.min(1, d - 1)));
            }
        }
        return put(bmp, px);
    }

    /** As ImageFilters.removeBlemishes calls it: x,y pairs, a radius each, and the spot count. */
    @Implementation
    protected static int remove_blemish_continuous(Bitmap bmp, int[] pos, int[] radius, int count) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = pixels(bmp);
        for (int s = 0; s < count; s++) {
            int cx = pos[2 * s], cy = pos[2 * s + 1], r = Math.max(1, radius[s]), ring = r * 3 / 2 + 1, n = 0;
            long[] sum = new long[3];
            for (int y = Math.max(0, cy - ring); y <= Math.min(h - 1, cy + ring); y++) {
                for (int x = Math.max(0, cx - ring); x <= Math.min(w - 1, cx + ring); x++) {
                    int d2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                    if (d2 <= r * r || d2 > ring * ring) continue;
                    for (int k = 0; k < 3; k++) sum[k] += (px[y * w + x] >> (16 - 8 * k)) & 255;
                    n++;
                }
            }
            if (n == 0) continue;
            int fill = 0xFF000000 | (int) (sum[0] / n) << 16 | (int) (sum[1] / n) << 8 | (int) (sum[2] / n);
            for (int y = Math.max(0, cy - r); y <= Math.min(h - 1, cy + r); y++) {
                for (int x = Math.max(0, cx - r); x <= Math.min(w - 1, cx + r); x++) {
                    float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (float) (r * r);
                    if (d2 <= 1) px[y * w + x] = mix(px[y * w + x], fill, Math.min(1, 2 * (1 - d2)));
                }
            }
        }
        return put(bmp, px);
    }
}
