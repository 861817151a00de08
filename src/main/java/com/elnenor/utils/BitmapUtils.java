/*
 * Static helpers that tint views and return ARGB_8888 bitmaps made from existing bitmaps or
 * decoded image sources: a source centred on a resized canvas, a mirrored copy, a filtered and
 * colour-washed copy, and a circular crop with an optional ring. The decode helpers share one
 * path. For a String source, FileUtil.getImageInfo supplies a rotation in element 0.
 * MediaUtils2.decodeImage then decodes near the target size, and BitmapScaler.scale applies size
 * and rotation. decodeScaled and the fit-width branch of decodeSampled recycle the decoded
 * intermediate unless it is the very object passed in as data.
 */
package com.elnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import cn.garmevio.imagecore.Utils;

import app.beauty3.ImageFilters;

import util2.BitmapScaler;
import util2.FileUtil;
import util2.ScreenUtils;

public class BitmapUtils {
    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colours with color. A null view is
     * ignored.
     */
    public static void setTintColor(Context context, ImageView imageView, int color) {
        if (null == imageView) {
            return;
        }
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }


    /**
     * 图片 比例缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // The new bitmap has the scaled size, but the matrix only translates. The source is drawn
        // unscaled with its centre on the new bitmap's centre, so a scale below 1 keeps the middle
        // region. Example: 200x100 at scale 0.5 gives a 100x50 bitmap and a shift of (-50, -25). A
        // null source returns null.
        Bitmap bmp = null;
        if (bitmap != null) {
            int targetW = (int) (bitmap.getWidth() * scale);
            int targetH = (int) (bitmap.getHeight() * scale);
            bmp = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            matrix.postTranslate(-(bitmap.getWidth() - targetW) / 2f, -(bitmap.getHeight() - targetH) / 2f);
            Canvas canvas = new Canvas(bmp);
            PaintFlagsDrawFilter pfdFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfdFilter);
            Paint paint = new Paint();
            // 抗锯齿
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return bmp;
    }

    /**
     * Scaling x by -1 about the centre maps column x to width minus x, so the mirrored image stays
     * on the canvas instead of landing left of it. bitmap must not be null.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap fb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fb);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1, width / 2f, height / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
        return fb;
    }

    /**
     * Replaces the top byte of color with alpha scaled to 0..255; alpha is expected within 0..1.
     * Example: alpha 0.5 gives (int) 127.5 = 127 = 0x7F, so 0xFF336699 becomes 0x7F336699.
     */
    public static int withAlpha(int color, float alpha) {
        return (((int) (alpha * 255)) << 24) | (color & 0xffffff);
    }

    /**
     * The first constant is painted over the result and the second is handed to applyFakeGlass.
     */
    public static Bitmap addDefaultOverlay(Bitmap bitmap, int width, int height) {
        return addColorOverlay(bitmap, width, height,
                0x60ffffff, 0x90ffffff);

    }

    /**
     * Works on the bitmap that BitmapScaler.scale returns at half the requested size with aspect
     * width/height. For example, 400x300 gives a 200x150 target at ratio 1.333. color1 goes to
     * applyFakeGlass first, and then color is painted over the whole canvas, so color's alpha sets
     * how much of the filtered image shows through. A null bitmap returns null.
     */
    public static Bitmap addColorOverlay(Bitmap bitmap, int width, int height, int color, int color1) {
        Bitmap sentBitmapForFilter = null;
        if (bitmap != null) {
            sentBitmapForFilter = BitmapScaler.scale(bitmap, width / 2, height / 2,
                    width * 1.0f / height, 0, Bitmap.Config.ARGB_8888);
            ImageFilters.applyFakeGlass(sentBitmapForFilter, color1);
            Canvas canvas = new Canvas(sentBitmapForFilter);
            PaintFlagsDrawFilter pfdFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfdFilter);
            canvas.drawColor(color);
        }
        return sentBitmapForFilter;
    }

    public static Bitmap decodeShowImage(Context context, String path) {
        int[] array = FileUtil.getImageInfo(path);
        // context must be an Activity because it is cast. Element 0 of the image info (used as the
        // rotation elsewhere here) and element 1 pass straight to Utils.DecodeShowImage.
        return Utils.DecodeShowImage((Activity) context, path, array[0], -1, array[1]);
    }

    public static Bitmap decodeScaled(Context context, Object data, int outWidth, int outHeight) {
        // Only a String source is read for a rotation; any other data uses 0.
        int degree = 0;
        if (data instanceof String) {
            int[] array = FileUtil.getImageInfo((String) data);
            degree = array[0];
        }
        // The decode targets outWidth by outHeight, and BitmapScaler.scale then applies that size
        // together with the rotation.
        Bitmap bitmap = MediaUtils2.decodeImage(context, data, degree, -1, outWidth, outHeight);
        Bitmap scaled = BitmapScaler.scale(bitmap, outWidth, outHeight, -1, degree, Bitmap.Config.ARGB_8888);
        // When decodeImage hands back data itself, recycling would free a bitmap the caller still
        // owns, so only a separate intermediate is freed.
        if (bitmap != null && bitmap != data) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap decodeFitSize(Context context, Object data, int width, int height) {
        int degree = 0;
        if (data instanceof String) {
            int[] array = FileUtil.getImageInfo((String) data);
            degree = array[0];
        }
        Bitmap bitmap = MediaUtils2.decodeImage(context, data, degree, -1, width, height);
        bitmap = BitmapScaler.scale(bitmap, width, height, -1, degree, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float xscale = width * 1.0f / bitmapWidth;
            float yScale = height * 1.0f / bitmapHeight;
            // The smaller ratio wins, so the whole image fits inside width x height with its
            // aspect kept. Example: 800x600 into 400x400 gives x 0.5 and y 0.667, so the scale is
            // 0.5 and the result is 400x300.
            float scale = xscale < yScale ? xscale : yScale;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }
        return bitmap;
    }

    public static Bitmap decodeSampled(Context context, Object data, boolean fitWidth, int height) {
        int degree = 0;
        if (data instanceof String) {
            int[] array = FileUtil.getImageInfo((String) data);
            degree = array[0];
        }
        Bitmap bitmap;
        // When fitWidth is true, the image is fitted inside screen width by height. When it is
        // false, height is ignored and the image is decoded at full size and rotated only if a
        // rotation is recorded.
        if (fitWidth) {
            Bitmap decode = MediaUtils2.decodeImage(context, data, degree, -1,
                    ScreenUtils.getScreenWidth(), height);
            bitmap = BitmapScaler.scale(decode, ScreenUtils.getScreenWidth(), height,
                    -1, degree, Bitmap.Config.ARGB_8888);
            if (decode != null && decode != data) {
                decode.recycle();
            }
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The same smaller-ratio rule as decodeFitSize, with the screen width in place of
                // a caller width.
                float xscale = ScreenUtils.getScreenWidth() * 1.0f / bitmapWidth;
                float yScale = height * 1.0f / bitmapHeight;
                float scale = xscale < yScale ? xscale : yScale;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap sizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                bitmap.recycle();
                bitmap = sizeBitmap;
            }
        } else {
            bitmap = MediaUtils2.decodeImage(context, data, degree, -1, -1, -1);
            // With no rotation, the decoded bitmap is returned as is, and no copy is made.
            if (degree == 0) {
                return bitmap;
            } else {
                Bitmap rotated = BitmapScaler.scale(bitmap, -1, -1, -1, degree, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    /**
     * The result is a new square whose side is the smaller of the bordered sides. A filled circle
     * of radius half the smaller source side is drawn first, and SRC_IN then keeps source pixels
     * only where that circle is opaque.
     */
    public static Bitmap toCircle(Bitmap bitmap, int borderSize, int borderColor) {
        if (null == bitmap) {
            return null;
        }
        int destWidth = bitmap.getWidth() + 2 * borderSize;
        int destHeight = bitmap.getHeight() + 2 * borderSize;

        int size = destWidth > destHeight ? destHeight : destWidth;
        Bitmap tempBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(size / 2f, size / 2f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        // Reset so the mask's fill style and flags do not carry into the bitmap pass.
        paint.reset();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Matrix matrix = new Matrix();
        // The shift equals borderSize on each axis, so for a non-square source the circle falls
        // over the image's top-left square. Example: 100x80 with border 5 gives a 90x90 canvas and
        // a radius-40 circle at (45, 45), with the image at (5, 5), so image columns 0..80 show.
        float dx = (destWidth - bitmap.getWidth()) / 2f;
        float dy = (destHeight - bitmap.getHeight()) / 2f;
        matrix.postTranslate(dx, dy);
        canvas.drawBitmap(bitmap, matrix, paint);

        // The stroke is centred on the same radius, so half of borderSize overlaps the image edge
        // and half lies outside. A border of 0 or less draws no ring.
        if (borderSize > 0) {
            paint.reset();
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
            canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        }

        return tempBitmap;
    }
}
