/*
 * Positions and draws image and SVG layers on a canvas. The layout methods read a layer's pixel
 * size and align it inside the canvas size kept in TextRenderer's static fields, using the align
 * letter. They then shift it by posX and posY and store the result in bounds. The draw methods
 * build a Matrix from bounds plus the layer's translate, scale and rotation, and paint the bitmap
 * or Picture. Layout must run before drawing, because the draw methods read bounds.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import color.ColorParser;
import app.imagecache.Region;

public class TextInfoRenderer {
    /**
     * Holds the most recent filter created by either draw method.
     */
    protected PorterDuffColorFilter colorFilter;

    /** Text layers are laid out and drawn by TextRenderer; the base renderer draws only images. */
    public void layoutText(Context context, TextLayer layer) {
    }

    public void drawText(Context context, Canvas canvas, Paint paint, TextLayer layer) {
    }

    /**
     * A zero size means nothing is loaded. Layout is skipped and bounds keeps its previous value.
     */
    public void layoutSvg(Context context, SvgTextInfo info) {
        int[] size = info.getSize(context);
        int width = size[0];
        int height = size[1];

        if (width == 0 || height == 0) {
            return;
        }

        layoutSvg(info, width, height);
    }

    public void layoutBitmap(Context context, BitmapTextInfo info) {
        int[] size = info.getSize(context);
        int width = size[0];
        int height = size[1];

        if (width == 0 || height == 0) {
            return;
        }

        // Canvas size is read from TextRenderer's static fields, not from the Canvas being drawn.
        int canvasWidth = TextRenderer.canvasWidth;
        int canvasHeight = TextRenderer.canvasHeight;
        float bitmapLeftPos = 0;
        float bitmapTopPos = 0;
        //-------计算target（相对于canvas原点）--------------
        if ("a".equals(info.align)) { //左上角
            bitmapLeftPos = 0;
            bitmapTopPos = 0;
        } else if ("b".equals(info.align)) { //上中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = 0;
        } else if ("c".equals(info.align)) { //上右
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = 0;
        } else if ("e".equals(info.align)) { //正中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("d".equals(info.align)) { //中左
            bitmapLeftPos = 0;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("f".equals(info.align)) { //中右
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("g".equals(info.align)) { //下左
            bitmapLeftPos = 0;
            bitmapTopPos = canvasHeight - height;
        } else if ("h".equals(info.align)) { //下中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = canvasHeight - height;
        } else if ("i".equals(info.align)) { //右下
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = canvasHeight - height;
        }

        RectF rectF = new RectF();
        // posX and posY shift the layer from its aligned place.
        rectF.left = (bitmapLeftPos + info.posX);
        rectF.top = (bitmapTopPos + info.posY);
        rectF.right = rectF.left + width;
        rectF.bottom = rectF.top + height;
        info.bounds = rectF;
    }

    /**
     * Same alignment as layoutBitmap, reached through layoutSvg(Context, info) once a non-zero
     * size is known.
     */
    protected void layoutSvg(SvgTextInfo info, int width, int height) {
        int canvasWidth = TextRenderer.canvasWidth;
        int canvasHeight = TextRenderer.canvasHeight;
        float bitmapLeftPos = 0;
        float bitmapTopPos = 0;
        //-------计算target（相对于canvas原点）--------------
        if ("a".equals(info.align)) { //左上角
            bitmapLeftPos = 0;
            bitmapTopPos = 0;
        } else if ("b".equals(info.align)) { //上中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = 0;
        } else if ("c".equals(info.align)) { //上右
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = 0;
        } else if ("e".equals(info.align)) { //正中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("d".equals(info.align)) { //中左
            bitmapLeftPos = 0;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("f".equals(info.align)) { //中右
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = (canvasHeight - height) / 2.0f;
        } else if ("g".equals(info.align)) { //下左
            bitmapLeftPos = 0;
            bitmapTopPos = canvasHeight - height;
        } else if ("h".equals(info.align)) { //下中
            bitmapLeftPos = (canvasWidth - width) / 2.0f;
            bitmapTopPos = canvasHeight - height;
        } else if ("i".equals(info.align)) { //右下
            bitmapLeftPos = canvasWidth - width;
            bitmapTopPos = canvasHeight - height;
        }

        RectF rectF = new RectF();
        rectF.left = (bitmapLeftPos + info.posX);
        rectF.top = (bitmapTopPos + info.posY);
        rectF.right = rectF.left + width;
        rectF.bottom = rectF.top + height;
        info.bounds = rectF;
    }

    public void drawBitmap(Context context, Canvas canvas, Paint paint, BitmapTextInfo info) {
        Bitmap bitmap = info.getBitmap(context);
        if (bitmap != null) {
            float[] src = new float[8];
            float[] dst = new float[8];

            int[] size = info.getSize(context);
            int width = size[0];
            int height = size[1];
            Matrix matrix = new Matrix();
            RectF bounds = info.bounds;
            canvas.save();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Alpha is scaled by opacity: 255 * 0.5 gives 127.
            paint.setAlpha((int) (info.alpha * info.opacity));
            // A color of 0 means no tint. Otherwise SRC_IN keeps the image's shape and paints it
            // in that color.
            if (info.color != 0) {
                // SRC_IN keeps the image's alpha and replaces its color with the layer's color.
                paint.setColorFilter(colorFilter = new PorterDuffColorFilter(info.color, PorterDuff.Mode.SRC_IN));
            }
            //--------------计算变换--------------
            {
                matrix.reset();

                //平移到目标区域左上角
                matrix.postTranslate(bounds.left, bounds.top);

                //保持点(originX，originY)的坐标不变
                float originX = bounds.left;
                float originY = bounds.top;
                // Scale 1 leaves the matrix unchanged, so at this point it holds only the move to
                // bounds.
                matrix.postScale(1, 1, originX, originY);

                //计算文字的中点坐标
                float center[] = {src[0] = 0, src[1] = 0,
                        src[2] = width, src[3] = 0,
                        src[4] = width, src[5] = height,
                        src[6] = 0, src[7] = height};
                // Maps the image's corners to find its center after that move, which is
                // bounds.left + width / 2 and bounds.top + height / 2.
                matrix.mapPoints(dst, src);
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;

                //对齐文字中点到基准点
                float scaleX = info.scaleX;
                float scaleY = info.scaleY;
                // Scale and rotation pivot on the center found before translateX and translateY
                // are added.
                matrix.postTranslate(info.translateX, info.translateY);
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(info.rotation, centerX, centerY);
            }
            //--------------绘制图片--------------
            canvas.drawBitmap(bitmap, matrix, paint);
            // canvas.drawBitmap with a matrix does not change canvas state. The save and restore
            // just bracket the draw.
            canvas.restore();
        }
    }

    public void drawSvg(Context context, Canvas canvas, Paint paint, SvgTextInfo info) {
        Object draw = info.getDrawable(context);
        if (draw != null) {
            float[] src = new float[8];
            float[] dst = new float[8];

            int[] size = info.getSize(context);
            int width = size[0];
            int height = size[1];
            Matrix matrix = new Matrix();
            RectF bounds = info.bounds;
            canvas.save();
            // Bitmaps come from a frame sheet or a decoded image file. Pictures come from rendered
            // SVGs.
            if (draw instanceof Bitmap) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setAlpha((int) (info.alpha * info.opacity));
                if (info.tintColor != null) {
                    paint.setColorFilter(colorFilter = new PorterDuffColorFilter(info.tintColor, PorterDuff.Mode.SRC_IN));
                }
                // Bitmaps get their shadow from the paint, while an SVG Picture has its shadow
                // applied when it is built.
                int argb = ColorParser.parse(info.shadowColor);
                argb = ColorParser.blend((int) (info.opacity * info.alpha), argb, info.shadowColor);
                paint.setShadowLayer(info.shadowRadius, info.shadowDx, info.shadowDy, argb);
                matrix.reset();

                //平移到目标区域左上角
                matrix.postTranslate(bounds.left, bounds.top);
                // Corner points come from the layer's own size, the first frame's size for frame
                // sheets.
                int size2 = size[0];
                float originX = bounds.left;
                int size3 = size[1];
                float originY = bounds.top;
                matrix.postScale(1, 1, originX, originY);

                //计算文字的中点坐标
                float center[] = {src[0] = 0, src[1] = 0,
                        src[2] = size2, src[3] = 0,
                        src[4] = size2, src[5] = size3,
                        src[6] = 0, src[7] = size3};
                matrix.mapPoints(dst, src);
                float centerX = (dst[0] + dst[4]) / 2.0f;
                float centerY = (dst[1] + dst[5]) / 2.0f;

                //对齐文字中点到基准点
                float scaleX = info.scaleX;
                float scaleY = info.scaleY;
                matrix.postTranslate(info.translateX, info.translateY);
                matrix.postScale(scaleX, scaleY, centerX, centerY);
                matrix.postRotate(info.rotation, centerX, centerY);
                // After concat, drawing at the origin lands in the layer's transformed space.
                canvas.concat(matrix);
                Region region = info.getCurrentCell();
                // With a current cell, a layer-sized rectangle is cut from the sheet at that
                // region. Region (200, 0) and width 100 give source columns 200..300.
                if (region != null) {
                    Rect src1 = new Rect(region.x, region.y, region.x + width, region.y + height);
                    Rect dst1 = new Rect(0, 0, width, height);
                    canvas.drawBitmap((Bitmap) draw, src1, dst1, paint);
                } else {
                    canvas.drawBitmap((Bitmap) draw, 0, 0, paint);
                }
            } else if (draw instanceof Picture) {
                // A nested save, restored after the Picture is drawn. The outer save is restored
                // at the end.
                canvas.save();
                //--------------计算变换--------------
                {
                    matrix.reset();

                    //平移到目标区域左上角
                    matrix.postTranslate(bounds.left, bounds.top);
                    // Scales the Picture to the size of bounds. layoutSvg makes bounds exactly the
                    // Picture's size, so the factor is 1 unless bounds is set elsewhere.
                    matrix.postScale(bounds.width() / (float) width, bounds.height() / (float) height, bounds.left, bounds.top);

                    //计算文字的中点坐标
                    float center[] = {src[0] = 0, src[1] = 0,
                            src[2] = width, src[3] = 0,
                            src[4] = width, src[5] = height,
                            src[6] = 0, src[7] = height};
                    matrix.mapPoints(dst, src);
                    float centerX = (dst[0] + dst[4]) / 2.0f;
                    float centerY = (dst[1] + dst[5]) / 2.0f;

                    //对齐文字中点到基准点
                    float scaleX = info.scaleX;
                    float scaleY = info.scaleY;
                    matrix.postTranslate(info.translateX, info.translateY);
                    matrix.postScale(scaleX, scaleY, centerX, centerY);
                    matrix.postRotate(info.rotation, centerX, centerY);
                    canvas.concat(matrix);
                }
                ((Picture) draw).draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
    }
}
