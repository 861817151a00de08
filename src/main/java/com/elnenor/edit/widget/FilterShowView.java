/*
 * Draws filtered images onto one destination rectangle and can report a fixed size. In onDraw,
 * layers that are drawn later cover the earlier ones.
 */
package com.elnenor.edit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 滤镜显示容器
 */

public class FilterShowView extends View {
    private Bitmap primaryBitmap;
    private Bitmap secondaryBitmap;
    private Bitmap maskBitmap;
    private Matrix maskMatrix;
    private Bitmap overlayBitmap;
    private boolean dualMode;
    private Paint paint;
    private Paint overlayPaint;
    private RectF destRect;
    private int viewWidth, viewHeight;
    public boolean showPrimaryOnly;

    public FilterShowView(Context context) {
        super(context);
    }

    /**
     * Draw order sets what shows on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        // In this mode only the primary image is drawn, and the overlay and the mask are skipped.
        if (showPrimaryOnly) {
            canvas.drawBitmap(primaryBitmap, null, destRect, paint);
        } else {
            // In dual mode the secondary image is laid over the primary with overlayPaint. In
            // single mode only the secondary is drawn, with the plain paint.
            if (dualMode) {
                canvas.drawBitmap(primaryBitmap, null, destRect, paint);
                canvas.drawBitmap(secondaryBitmap, null, destRect, overlayPaint);
            } else {
                canvas.drawBitmap(secondaryBitmap, null, destRect, paint);
            }
            if (overlayBitmap != null) {
                canvas.drawBitmap(overlayBitmap, null, destRect, overlayPaint);
            }
            // The mask is placed by maskMatrix, not by destRect, so its size and position come
            // only from that matrix. Its paint follows the mode: overlayPaint in dual mode, the
            // plain paint otherwise.
            if (maskBitmap != null) {
                if (dualMode) {
                    canvas.drawBitmap(maskBitmap, maskMatrix, overlayPaint);
                } else {
                    canvas.drawBitmap(maskBitmap, maskMatrix, paint);
                }
            }
        }
    }

    /**
     * The view reports viewWidth × viewHeight once they are assigned; while either is 0 it
     * measures from the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewWidth == 0 || viewHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
