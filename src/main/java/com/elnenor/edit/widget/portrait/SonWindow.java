/*
 * Shows a bitmap shifted by a pixel offset, both set together through setImage, which also asks
 * for a redraw.
 */
package com.elnenor.edit.widget.portrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class SonWindow extends View {
    protected Bitmap bitmap;
    protected int offsetX, offsetY;
    private final Matrix matrix = new Matrix();

    public SonWindow(Context context) {
        super(context);
    }

    public SonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SonWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap bmp, int tx, int ty) {
        offsetX = tx;
        offsetY = ty;
        bitmap = bmp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing when no bitmap is set, for example after setImage(null, ...), or when the
        // bitmap has been recycled elsewhere.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The matrix field is reused across draws and reset each time, so only the current
            // offset applies.
            matrix.reset();
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
