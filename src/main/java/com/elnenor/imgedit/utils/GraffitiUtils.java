/*
 * Builds bitmap-backed pendants for the scrawl tab and places them with the same transform the
 * canvas views use. Text pendants are made by drawing the string into a bitmap sized to its
 * measured width and font line height; when redrawn, they keep their centre in view space. On
 * confirm, the stroke bitmap and the text pendant are merged into one PendantAddAction, whose
 * scale maps stroke-bitmap pixels back onto the draw area.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elnenor.edit.widget.graffiti.Pendant;
import com.elnenor.edit.widget.graffiti.PendantAddAction;
import com.elnenor.imgedit.widget.ImgTransformView;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.graphics.Shape;

/**
 * The scrawl tab's pendants: its text pendant (the text drawn into a bitmap) and the one pendant
 * that strokes and text are merged into on confirm.
 */
public class GraffitiUtils
{
    /** A text pendant centred on the view's photo; size is the text size in px. */
    public static Pendant createTextPendant(ImgTransformView view, String text, float size, int color)
    {
        Pendant pendant = new Pendant();
        pendant.scaleX = pendant.scaleY = 1f;
        updateTextPendant(pendant, text, size, color);
        // Puts the bitmap's centre on the photo's centre; x and y are the bitmap's top-left corner
        // in view space.
        pendant.x = view.imageShape.x + view.imageShape.width / 2f - pendant.centerX;
        pendant.y = view.imageShape.y + view.imageShape.height / 2f - pendant.centerY;
        return pendant;
    }

    /** Redraws the text; size -1 keeps the current size. The centre stays where it was. */
    public static void updateTextPendant(Pendant pendant, String text, float size, int color)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint is measured at 100 px first because line height grows in step with text size.
        // Example: a pendant 60 px tall whose line is 120 px at size 100 gets size 50.
        paint.setTextSize(100f);
        // Without a size, the one that gives the current height.
        paint.setTextSize(size > 0 ? size : pendant.height * 100f / (paint.descent() - paint.ascent()));
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Never below 1 px, because a bitmap needs positive sizes; empty text gives a bitmap 1 px
        // wide.
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent places the top of the tallest glyphs on the bitmap's top
        // edge.
        new Canvas(bmp).drawText(text, 0, -fm.ascent, paint);
        // Read before any field changes: this is the old centre in view space, so the new bitmap
        // stays centred on it.
        float cx = pendant.x + pendant.centerX, cy = pendant.y + pendant.centerY;
        pendant.bitmap = bmp;
        pendant.content = text;
        pendant.color = color;
        pendant.width = w;
        pendant.height = h;
        pendant.centerX = w / 2f;
        pendant.centerY = h / 2f;
        pendant.x = cx - pendant.centerX;
        pendant.y = cy - pendant.centerY;
    }

    /**
     * Merges the strokes (drawn over drawArea, in view pixels) and the text pendant into one
     * pendant; null when there is neither.
     */
    public static PendantAddAction createGraffitiPendant(Bitmap strokes, RectF drawArea, Pendant text, ImgTransformView view)
    {
        PendantAddAction item = new PendantAddAction();
        item.textPendant = text;
        if (strokes == null || drawArea == null)
        {
            if (text == null) return null;
            // Text only: the merged pendant takes the text's placement and shares its bitmap.
            item.copyFrom(text);
            item.bitmap = text.bitmap;
            return item;
        }
        // View pixels per stroke pixel: a drawArea 540 wide over a 1080 px bitmap gives 0.5.
        float s = drawArea.width() / strokes.getWidth();
        // A mutable copy, so drawing the text leaves the caller's strokes bitmap unchanged.
        Bitmap bmp = strokes.copy(Bitmap.Config.ARGB_8888, true);
        if (text != null)
        {
            Canvas canvas = new Canvas(bmp);
            // Scaling and then translating sends a view point p to (p - drawArea.left) / s in the
            // bitmap. With s 0.5 and left 30, view x 130 lands on 200.
            canvas.scale(1 / s, 1 / s);
            canvas.translate(-drawArea.left, -drawArea.top);
            canvas.drawBitmap(text.bitmap, matrixOf(text, new Matrix()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        item.bitmap = bmp;
        item.drawArea = new RectF(drawArea);
        item.width = bmp.getWidth();
        item.height = bmp.getHeight();
        item.centerX = item.centerY = 0;
        // With the centre at 0, matrixOf scales around the origin and then moves to drawArea's
        // corner, so bitmap x 200 returns to 30 + 200 * 0.5 = 130.
        item.scaleX = item.scaleY = s;
        item.x = drawArea.left;
        item.y = drawArea.top;
        return item;
    }

    /** Item space to view space, as the canvas views place their pendants. */
    static Matrix matrixOf(CanvasItem item, Matrix m)
    {
        // Reset so that a reused matrix keeps no earlier transform.
        m.reset();
        // Post order gives flip, then scale, then rotate, all about the item's centre, then the
        // move to x,y.
        if (item.flip == Shape.Flip.HORIZONTAL) m.postScale(-1, 1, item.centerX, item.centerY);
        else if (item.flip == Shape.Flip.VERTICAL) m.postScale(1, -1, item.centerX, item.centerY);
        m.postScale(item.scaleX, item.scaleY, item.centerX, item.centerY);
        m.postRotate(item.degree, item.centerX, item.centerY);
        m.postTranslate(item.x, item.y);
        return m;
    }
}
