/*
 * Extends PhotoView to draw a second bitmap, set by setWaterBitmap, over the displayed image.
 * layoutWater places it inside the box the drawable fills when fitted by aspect ratio, using the
 * gravity and margins of a FrameLayout.LayoutParams, and stores that offset in baseMatrix; it runs
 * on layout, on update, and when the bitmap or params change. The attacher's matrix-change
 * callback passes suppMatrix to copyMatrixTo and redraws, so the overlay is drawn through
 * baseMatrix followed by suppMatrix. This view's own matrix and tap listeners are stored here and
 * called from the attacher callbacks installed in init.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class WaterPhotoView extends PhotoView {
    /**
     * Overlay transforms, separate from PhotoView's: baseMatrix holds the offset from layoutWater,
     * suppMatrix is refreshed on each matrix change, and drawMatrix is scratch space combining
     * them.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so each returned rect is this object.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private Bitmap waterBitmap;
    private OnMatrixChangeListener matrixChangeListener;
    private OnViewTapListener tapListener;
    /**
     * Created on the first placement with the overlay bitmap's size and a default gravity when no
     * params were set.
     */
    private FrameLayout.LayoutParams waterParams;

    public WaterPhotoView(Context context) {
        this(context, null);
    }

    public WaterPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Matrix getDrawMatrix() {
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.suppMatrix);
        return this.drawMatrix;
    }

    /**
     * Height of the content box inside the padding; layoutWater fits the drawable into this box.
     */
    private int getImageViewHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

    private int getImageViewWidth() {
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    /**
     * Installs the attacher callbacks that keep the overlay matrix in step and forward events to
     * this view's listeners.
     */
    @Override
    protected void init() {
        super.init();
        super.attacher.setOnMatrixChangeListener(new OnMatrixChangeListener() {
            // The user's listener gets the rect first, then the overlay matrix is refreshed and
            // the view redrawn.
            public void onMatrixChanged(RectF rect) {
                if(WaterPhotoView.this.matrixChangeListener != null) {
                    WaterPhotoView.this.matrixChangeListener.onMatrixChanged(rect);
                }

                WaterPhotoView.super.attacher.copyMatrixTo(WaterPhotoView.this.suppMatrix);
                WaterPhotoView.this.invalidate();
            }
        });
        super.attacher.setOnViewTapListener(new OnViewTapListener() {
            // Tests the tap against the overlay rect, then forwards it to the tap listener;
            // without one, the tap is reported as unhandled.
            public boolean onViewTap(View view, float x, float y) {
                WaterPhotoView.this.getDisplayRect();
                if(WaterPhotoView.this.getDisplayRect().contains(x, y)) {
                    // the watermark click listener is not kept, so nothing is dispatched here
                }

                if(WaterPhotoView.this.tapListener != null) {
                    return WaterPhotoView.this.tapListener.onViewTap(view, x, y);
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void update() {
        // Each base update is followed by a fresh overlay placement.
        super.update();
        this.layoutWater();
    }

    /**
     * Bounds of the overlay bitmap after placement and zoom, or an empty rect at the origin when
     * there is no overlay.
     */
    public RectF getDisplayRect() {
        if(this.waterBitmap != null) {
            this.displayRect.set(0.0F, 0.0F, (float)this.waterBitmap.getWidth(), (float)this.waterBitmap.getHeight());
            Matrix m = this.getDrawMatrix();
            m.mapRect(this.displayRect);
        } else {
            this.displayRect.set(0.0F, 0.0F, 0.0F, 0.0F);
        }

        return this.displayRect;
    }

    /**
     * Runs only when the content box has some size and an overlay exists. The drawable's aspect
     * ratio, taken from its minimum width and height, decides the fitted box; without a drawable
     * the box is the whole content area.
     */
    protected void layoutWater() {
        if(this.getImageViewWidth() > 0 || this.getImageViewHeight() > 0) {
            if(this.waterBitmap == null) {
                return;
            }

            if(this.waterParams == null) {
                this.waterParams = new FrameLayout.LayoutParams(this.waterBitmap.getWidth(), this.waterBitmap.getHeight());
                this.waterParams.gravity = 8388691;
            }

            float viewRatio = (float)this.getImageViewWidth() * 1.0F / (float)this.getImageViewHeight();
            float drawableRatio = viewRatio;
            if(this.getDrawable() != null) {
                drawableRatio = (float)this.getDrawable().getMinimumWidth() * 1.0F / (float)this.getDrawable().getMinimumHeight();
            }

            int resultWidth;
            int resultHeight;
            // Example: content of 1000 x 500 (ratio 2) with a square drawable (ratio 1) is wider,
            // so the box is 500 x 500 and the horizontal leftover is 500, or 250 on each side.
            if(viewRatio > drawableRatio) {
                resultHeight = this.getImageViewHeight();
                resultWidth = (int)((float)resultHeight * drawableRatio + 0.5F);
            } else {
                resultWidth = this.getImageViewWidth();
                resultHeight = (int)((float)resultWidth / drawableRatio + 0.5F);
            }

            int leftMargin = this.getImageViewWidth() - resultWidth;
            // Halves the leftover space, rounding odd values up: 251 gives (251 + 1) / 2 = 126.
            int toalLeftMargin = (leftMargin + (leftMargin & 1)) / 2;
            int topMarrgin = this.getImageViewHeight() - resultHeight;
            int toalTopMargin = (topMarrgin + (topMarrgin & 1)) / 2;
            int drawLeft = 0;
            int drawTop = 0;
            int gravity = this.waterParams.gravity;
            // A gravity of -1, which FrameLayout.LayoutParams hold when none was given, falls back
            // to the same default used above.
            if(gravity == -1) {
                gravity = 8388691;
            }

            // Start and end gravity are resolved to left and right for layout direction 0. The
            // cases below center the overlay in the box, align its right edge less rightMargin, or
            // otherwise align its left edge plus leftMargin.
            int absoluteGravity = Gravity.getAbsoluteGravity(gravity, 0);
            int verticalGravity = gravity & 112;
            switch(absoluteGravity & 7) {
                case 1:
                    drawLeft = toalLeftMargin + (resultWidth - this.waterBitmap.getWidth()) / 2 + this.waterParams.leftMargin - this.waterParams.rightMargin;
                    break;
                case 5:
                    drawLeft = toalLeftMargin + resultWidth - this.waterBitmap.getWidth() - this.waterParams.rightMargin;
                    break;
                default:
                    drawLeft = toalLeftMargin + this.waterParams.leftMargin;
            }

            // Vertically the cases center the overlay, align its bottom less bottomMargin, or
            // otherwise align its top plus topMargin.
            switch(verticalGravity) {
                case 16:
                    drawTop = toalTopMargin + (resultHeight - this.waterBitmap.getHeight()) / 2 + this.waterParams.topMargin - this.waterParams.bottomMargin;
                    break;
                case 80:
                    drawTop = toalTopMargin + resultHeight - this.waterBitmap.getHeight() - this.waterParams.bottomMargin;
                    break;
                default:
                    drawTop = toalTopMargin + this.waterParams.topMargin;
            }

            // Placement is a translation only, so the overlay keeps its bitmap size until
            // suppMatrix applies the zoom.
            this.baseMatrix.reset();
            this.baseMatrix.postTranslate((float)drawLeft, (float)drawTop);
        }

    }

    protected void onDraw(Canvas canvas) {
        // Drawing after super puts the overlay on top of the main image.
        super.onDraw(canvas);
        if(this.waterBitmap != null) {
            canvas.drawBitmap(this.waterBitmap, this.getDrawMatrix(), null);
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Placement depends on the laid-out size, so it is recomputed after every layout.
        super.onLayout(changed, left, top, right, bottom);
        this.layoutWater();
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Re-places and redraws at once; null stops the overlay from being drawn and makes its tap
     * rect empty.
     */
    public void setWaterBitmap(Bitmap bitmap) {
        this.waterBitmap = bitmap;
        this.layoutWater();
        this.invalidate();
    }

    public void setWaterClickListener(WaterClickListener listener) {
    }

    /**
     * Null params are replaced by the defaults on the next layoutWater.
     */
    public void setWaterParams(FrameLayout.LayoutParams params) {
        this.waterParams = params;
        this.layoutWater();
        this.invalidate();
    }

}
