/*
 * Draws a pendant's bitmap at its own alpha, placed by the shared item transform.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elnenor.edit.widget.graffiti.GraffitiItem;
import com.elnenor.imgedit.widget.ImgTransformView;

/**
 * Draws a merged scrawl pendant on the editor canvas.
 */
public class GraffitiDrawHelper
{
    public static void drawGraffiti(Canvas canvas, GraffitiItem item, ImgTransformView view)
    {
        // A hidden item, or one without a bitmap, draws nothing.
        if (item.bitmap == null || !item.visible) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(item.alpha);
        // item.matrix is overwritten with the current transform on every draw.
        canvas.drawBitmap(item.bitmap, GraffitiUtils.matrixOf(item, item.matrix), paint);
    }
}
