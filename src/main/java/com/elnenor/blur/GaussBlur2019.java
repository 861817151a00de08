/*
 * blur approximates a Gaussian with repeated box passes, each run along the rows and then down the
 * columns through a scratch array. A running sum keeps the cost per pixel independent of the
 * radius. circleBlur and linearBlur blur a copy, make a hole of transparency in that copy with a
 * mask, draw it over the original and recycle it. The two masks share applyMask and differ only in
 * the distance each one measures: from a point, or from a line.
 */
package com.elnenor.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Gaussian blur and the focus masks of the tilt-shift tool. All work in place on ARGB_8888
 * bitmaps. A mask leaves the bitmap transparent inside the sharp zone (inner), opaque beyond
 * outer, with a linear ramp between, so drawing it over the sharp picture blends the two.
 */
public class GaussBlur2019 {
    /**
     * Blurs bitmap with a Gaussian of spread radius, approximated by passes box blurs (passes is
     * rounded and kept in 1..5; each pass has a box of radius / passes).
     */
    public static void blur(Bitmap bitmap, double passes, int radius) {
        if (bitmap == null || radius < 1) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // passes 2.6 with radius 10 gives n = 3 and a box radius of 3, a window of 7 pixels.
        int n = (int) Math.max(1, Math.min(5, Math.round(passes)));
        int r = Math.max(1, radius / n);
        for (int i = 0; i < n; i++) {
            boxBlur(pixels, tmp, w, h, r, true);
            // The column pass writes back into pixels, so after every loop the result is in pixels
            // again.
            boxBlur(tmp, pixels, h, w, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One box pass along rows of src (w x h) into dst; transposed reads columns of a h x w image.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean rows) {
        int width = rows ? w : h;
        for (int line = 0; line < h; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            // The window for the first pixel reaches past the edge; clamping repeats the edge
            // pixel there.
            for (int k = -r; k <= r; k++) {
                int c = src[index(line, Math.max(0, Math.min(w - 1, k)), w, width, rows)];
                a += c >>> 24; red += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
            }
            int size = 2 * r + 1;
            for (int x = 0; x < w; x++) {
                dst[index(line, x, w, width, rows)] = (int) (a / size) << 24 | (int) (red / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
                // Slide the window one step: drop the pixel leaving on the left and add the one
                // entering on the right, both clamped to the line.
                int out = src[index(line, Math.max(0, x - r), w, width, rows)];
                int in = src[index(line, Math.min(w - 1, x + r + 1), w, width, rows)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 255) - ((out >> 16) & 255);
                g += ((in >> 8) & 255) - ((out >> 8) & 255);
                b += (in & 255) - (out & 255);
            }
        }
    }

    private static int index(int line, int pos, int w, int width, boolean rows) {
        return rows ? line * width + pos : pos * width + line;
    }

    private static void applyMask(Bitmap bitmap, int inner, int outer, Distance distance) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = distance.of(x, y);
                // With inner 100 and outer 200, a pixel at distance 150 gets t 0.5, so alpha 255
                // becomes 128.
                double t = d <= inner ? 0 : d >= outer ? 1 : (d - inner) / Math.max(1, outer - inner);
                int i = y * w + x;
                // Only alpha is scaled; the colour channels are kept.
                int alpha = (int) Math.round((pixels[i] >>> 24) * t);
                pixels[i] = alpha << 24 | (pixels[i] & 0xFFFFFF);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private interface Distance {
        double of(int x, int y);
    }

    /**
     * Sharp inside the circle of radius inner around (cx, cy), fully blurred beyond outer.
     */
    public static void circleMask(Bitmap bitmap, int inner, int outer, int cx, int cy) {
        applyMask(bitmap, inner, outer, (x, y) -> Math.hypot(x - cx, y - cy));
    }

    /**
     * Sharp within inner of the line through (cx, cy) at angle (radians), fully blurred beyond
     * outer.
     */
    public static void linearMask(Bitmap bitmap, int outer, int inner, float angle, int cx, int cy) {
        double sin = Math.sin(angle), cos = Math.cos(angle);
        // Perpendicular distance to the line with direction (cos, sin); angle 0 gives |y - cy|, a
        // horizontal sharp band.
        applyMask(bitmap, inner, outer, (x, y) -> Math.abs((y - cy) * cos - (x - cx) * sin));
    }

    public static void circleBlur(Bitmap bitmap, int inner, int outer, int cx, int cy, int passes, int radius) {
        // bitmap must be mutable, because drawOver draws into it through a Canvas.
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        blur(blurred, passes, radius);
        circleMask(blurred, inner, outer, cx, cy);
        drawOver(bitmap, blurred);
    }

    public static void linearBlur(Bitmap bitmap, int outer, int inner, float angle, int cx, int cy, int passes, int radius) {
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        blur(blurred, passes, radius);
        linearMask(blurred, outer, inner, angle, cx, cy);
        drawOver(bitmap, blurred);
    }

    private static void drawOver(Bitmap bitmap, Bitmap layer) {
        new Canvas(bitmap).drawBitmap(layer, 0, 0, null);
        layer.recycle();
    }
}
