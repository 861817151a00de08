/*
 * Draws one bitmap in the view, either stretched to fill both axes or scaled uniformly to cover
 * the view and centered, with the overflow cropped. setImage decodes the source bounded by the
 * screen size and clears the cached paint and matrix. onDraw rebuilds them lazily from the current
 * view size, and onSizeChanged clears them so that the next draw recomputes them.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.imagecore.Utils;

import util2.BitmapScaler;
import util2.ScreenUtils;

public class FullScreenView extends View {
    protected Bitmap bitmap;
    protected Paint paint;
    protected Matrix matrix;
    protected boolean stretch;

    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Once the bitmap is recycled, onDraw draws nothing until setImage supplies a new one.
     */
    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void setImage(Object img, boolean stretch) {
        this.stretch = stretch;
        Bitmap bmp = Utils.DecodeImage(getContext(), img, 0, -1, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        if (bmp != null) {
            // Only a bitmap larger than the screen in both dimensions is scaled down; one that is
            // larger in only one dimension is kept as it is.
            if (bmp.getWidth() > ScreenUtils.screenWidth && bmp.getHeight() > ScreenUtils.screenHeight) {
                this.bitmap = BitmapScaler.scale(bmp, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -1, 0, Bitmap.Config.ARGB_8888);
            } else {
                this.bitmap = bmp;
            }
            // The cached paint and matrix are cleared only for a usable bitmap. If decoding fails,
            // both the old bitmap and its matrix stay in place.
            if (this.bitmap != null && this.bitmap.getWidth() > 0 && this.bitmap.getHeight() > 0) {
                paint = null;
                matrix = null;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
            }
            if (matrix == null) {
                matrix = new Matrix();

                if (stretch) {
                    // Example: a 540x960 bitmap in a 1080x1680 view gets scaleX 2 and scaleY 1.75,
                    // so the image is distorted to fill the view exactly.
                    float scaleX = (float) getWidth() / this.bitmap.getWidth();
                    float scaleY = (float) getHeight() / this.bitmap.getHeight();
                    matrix.postScale(scaleX, scaleY);
                } else {
                    // The bitmap is centered first and then scaled about the view's center by the
                    // larger ratio. Example: a 720x1280 bitmap in a 1080x1680 view moves by (180,
                    // 200) and scales by max(1.5, 1.3125) = 1.5. Its 1920 px height then overflows
                    // by 240, with 120 cropped at the top and 120 at the bottom.
                    matrix.postTranslate(
                            (getWidth() - this.bitmap.getWidth()) / 2f,
                            (getHeight() - this.bitmap.getHeight()) / 2f
                    );

                    float scale = Math.max((float) getWidth() / this.bitmap.getWidth(), (float) getHeight() / this.bitmap.getHeight());
                    matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                }
            }
            canvas.drawBitmap(this.bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The matrix depends on the view size, so it is dropped here and rebuilt on the next draw.
        paint = null;
        matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
