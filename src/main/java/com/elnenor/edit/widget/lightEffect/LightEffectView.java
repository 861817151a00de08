/*
 * Paints a layered picture into an off-screen cache bitmap and then copies that bitmap onto the
 * view. drawContent draws the background and frame, and, unless skipOverlay is set, the overlay
 * and then every entry of items, each with its own alpha and blend mode. onDraw creates the cache
 * once, clears it, fills it through drawContent and clears dirty. Touch down and up tell the
 * selection listener, cast to TouchListener, that touching has started or stopped, except when
 * mode is 2.
 */
package com.elnenor.edit.widget.lightEffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import cn.garmevio.character.BeautifyViewV3;
import cn.garmevio.graphics.CanvasItem;
import shape.ShapeExeBase;

public class LightEffectView extends BeautifyViewV3 {


    /**
     * When true, only the background and frame are drawn; the overlay and all light items are left
     * out.
     */
    protected boolean skipOverlay;

    @Override
    protected void drawContent(Canvas canvas, int sampleSize) {
        canvas.save();
        canvas.setDrawFilter(this.drawFilter);
        this.clipCanvas(canvas);
        this.drawBackground(canvas, this.background, this.bgColor);
        this.drawItem(canvas, this.frame);
        if (!this.skipOverlay) {
            this.drawItem(canvas, this.overlay);
            int i = 0;
            for (int N = this.items.size(); i < N; i++) {
                CanvasItem item = this.items.get(i);
                this.drawLight(canvas, item);
            }
        }
        canvas.restore();
    }

    protected void drawLight(Canvas canvas, CanvasItem item) {
        if (item != null) {
            // paint is shared, so it is reset for each item to keep the previous item's alpha and
            // xfermode from carrying over.
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            if (item instanceof ShapeExeBase) {
                ShapeExeBase light = (ShapeExeBase) item;
                // Maps an alpha of 0..120 onto 0..255, e.g. 60 / 120 * 255 = 127.5, which
                // truncates to 127.
                this.paint.setAlpha((int) ((light.alpha / 120.0F) * 255.0F));
                PorterDuffXfermode mode = new PorterDuffXfermode(light.blendMode);
                this.paint.setXfermode(mode);
            }
            // Items with no bitmap get their paint set up but draw nothing.
            if (item.bitmap != null) {
                this.applyTransform(this.matrix2, item);
                if (canvas != null) {
                    canvas.drawBitmap(item.bitmap, this.matrix2, this.paint);
                }
            }
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        super.onTouchDown(event);
        if (mode != 2) {
            ((TouchListener) this.selectionListener).setTouching(true);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);
        if (mode != 2) {
            ((TouchListener) this.selectionListener).setTouching(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until ready is set and pendingShape has a positive width and height.
        if (ready && this.pendingShape.width > 0 && this.pendingShape.height > 0) {
            if (cacheBitmap == null && this.shape.width > 0 && this.shape.height > 0) {
                cacheBitmap = Bitmap.createBitmap(this.shape.width, this.shape.height, Bitmap.Config.ARGB_8888);
            }
            if (cacheBitmap != null) {
                Canvas cacheCanvas = new Canvas(cacheBitmap);
                // Clears the reused cache to transparent so the previous frame does not show
                // through the new one.
                cacheCanvas.drawColor(0x0, PorterDuff.Mode.CLEAR);
                drawContent(cacheCanvas, mode);
                dirty = false;

                canvas.save();
                paint.reset();
                canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                canvas.restore();
            }
        }
    }
}
