/*
 * Shows a drawable through a single shared Matrix and lets the user pinch-zoom, double-tap through
 * zoom steps and drag an enlarged image. On the first global layout after a new bitmap, the image
 * is fitted and centered, and that fit becomes baseScale, with midScale and maxScale derived from
 * it. Each touch goes first to a GestureDetector for taps, then to a ScaleGestureDetector that
 * calls onScale, then to the drag code in onTouch. Each path edits drawMatrix, re-centers or
 * clamps it, and applies it with setImageMatrix, reporting zoom changes through ZoomListener.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义图片缩小和放大view,添加gestureDetector,scaleDetector,使用setZoomViewOnClickListener
 * 重写 onGlobalLayout()  onTouch()
 * <p>
 * onSingleTapConfirmed() 单击监听
 * <p>
 * onDoubleTap() 双击监听
 * <p>
 * implements OnScaleGestureListener查看 onScale() onScaleBegin() onScaleEnd()
 * <p>
 * onScale() 缩放后状态改变监听
 */
public class ZoomImageView extends AppCompatImageView
        implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Scale at which the image fits the view. Each fit in onGlobalLayout rewrites it, together
     * with midScale (2x) and maxScale (4x).
     */
    private float baseScale = 1.0f;
    private float midScale = 2.0f;
    private float maxScale = 4.0f;
    private final float[] matrixValues = new float[9];
    /**
     * The one matrix that gestures and the animator change. It only gets uniform scales and
     * translations, so its X scale entry is the zoom level.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Stays true while there is no drawable, so a later layout tries the fit again.
     */
    private boolean needsInit = true;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean canScrollVertical;
    private boolean canScrollHorizontal;
    private ZoomListener zoomListener;
    /**
     * Pointer count seen on the previous event. A value of 0 makes the next event reset the drag
     * baseline.
     */
    private int lastPointerCount;
    private final int touchSlop;
    private float lastFocusX;
    private float lastFocusY;
    private boolean isDragging;
    /**
     * Set while a ZoomAnimator runs, so further double taps are ignored.
     */
    private boolean isAnimating;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                if (isAnimating)
                    return true;
                float x = ev.getX();
                float y = ev.getY();
                // Double taps cycle the zoom: below mid goes to mid, from mid up to max goes to
                // max, and at max or above goes back to base. With baseScale 0.5 that is 0.5, then
                // 1, then 2, then 0.5.
                if (getCurrentScale() < getMidScale()) {
                    postDelayed(new ZoomAnimator(getMidScale(), x, y), 16);
                    isAnimating = true;
                } else if (getCurrentScale() >= getMidScale() && getCurrentScale() < getMaxScale()) {
                    postDelayed(new ZoomAnimator(getMaxScale(), x, y), 16);
                    isAnimating = true;
                } else {
                    postDelayed(new ZoomAnimator(baseScale, x, y), 16);
                    isAnimating = true;
                }
                return true;
            }

            //单击监听
            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                // Runs only after the detector knows the tap is not the first half of a double
                // tap.
                if (zoomListener != null) {
                    zoomListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
        // Minimum distance a finger must move before the movement counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //imageView 显示mode 默认矩阵形式
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    //返回当前矩阵矩形
    private RectF getMatrixRectF() {
        // Maps the drawable's natural bounds through drawMatrix to find where the image sits on
        // screen. With no drawable it returns an empty rect at the origin.
        Matrix matrix = drawMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    //返回当前缩放比例
    private float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private float getCurrentScale() {
        return getScale();
    }

    private float getMaxScale() {
        return maxScale;
    }

    private float getMidScale() {
        return midScale;
    }

    /**
     * 图片缩放后没有完全显示居中
     */
    private void centerImage() {
        // On each axis, an image at least as large as the view has any edge gap closed, and a
        // smaller image is centered. For example, view width 1080 and an image spanning 200 to 800
        // give dx = 540 - 800 + 300 = 40, which moves the image's center from 500 to 540.
        RectF rect = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                dx = -rect.left;
            }
            if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        }
        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                dy = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }
        if (rect.width() < viewWidth) {
            dx = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < viewHeight) {
            dy = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        drawMatrix.postTranslate(dx, dy);
    }

    /**
     * 拖动后图片边界离开view边界时，在canScrollHorizontal / canScrollVertical
     * 允许的方向上把图片拉回到view边界
     */
    private void clampTranslation() {
        // Pulls an edge back to the view border only on the axes onTouch marked scrollable, which
        // are those where the image is at least as large as the view.
        float dx = 0;
        float dy = 0;
        RectF rect = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rect.top > 0 && canScrollVertical) {
            dy = -rect.top;
        }
        if (rect.bottom < viewHeight && canScrollVertical) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.left > 0 && canScrollHorizontal) {
            dx = -rect.left;
        }
        if (rect.right < viewWidth && canScrollHorizontal) {
            dx = viewWidth - rect.right;
        }
        drawMatrix.postTranslate(dx, dy);
    }


    private boolean exceedsTouchSlop(float dx, float dy) {
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance >= touchSlop;
    }

    //取消放大监听
    public void clearZoomListener() {
        zoomListener = null;
    }

    //是否已经放大
    public boolean isZoomed() {
        return getCurrentScale() != baseScale;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsInit) {
            // Reset happens before the drawable check, so with no drawable the matrix stays
            // identity.
            drawMatrix.reset();
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();

            float widthScale = 1.0f;
            float heightScale = 1.0f;
            // Only a side that overflows the view is shrunk. If both sides overflow, the smaller
            // ratio is used for both so the whole image fits.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                widthScale = viewWidth * 1.0f / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                heightScale = viewHeight * 1.0f / drawableHeight;
            }
            if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
                widthScale = viewWidth * 1.0f / drawableWidth;
                heightScale = viewHeight * 1.0f / drawableHeight;
                widthScale = Math.min(widthScale, heightScale);
                heightScale = widthScale;

            }
            float scale = 1.0f;
            // An image smaller than the view in both directions keeps its natural size; otherwise
            // the smaller ratio wins. Example: a 1080x1920 view and a 2160x1920 image give
            // widthScale 0.5, heightScale 1 and scale 0.5, so mid is 1 and max is 2.
            if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min(widthScale, heightScale);
            }
            baseScale = scale;
            // midScale and maxScale are per instance, so each view keeps the values from its own
            // fit.
            midScale = 2 * baseScale;
            maxScale = 4 * baseScale;

            // initialize matrix (place image at center)
            drawMatrix.postTranslate((viewWidth - drawableWidth) / 2,
                    (viewHeight - drawableHeight) / 2);
            drawMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(drawMatrix);
            needsInit = false;

        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zooms in only while below maxScale and out only while above baseScale, then trims the
        // factor so the result stays in that range. For example, scale 3.8 with max 4 and factor
        // 1.1 becomes 4 / 3.8, about 1.053.
        float scale = getCurrentScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        if ((scale < maxScale && scaleFactor > 1.0f) ||
                (scale > baseScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < baseScale) {
                scaleFactor = baseScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX()
                    , detector.getFocusY());
            // Scaling about the finger focus can open gaps at the edges, so the image is
            // re-centered before the matrix is applied.
            centerImage();
            setImageMatrix(drawMatrix);
        }
        // Called on every scale event, even at a limit. The value passed is true when the image is
        // back at baseScale.
        if (zoomListener != null) {
            zoomListener.onZoomStateChanged(isZoomed() ? false : true);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the gesture detector reports as handled, such as double taps, end here. Resetting
        // the pointer count makes the next drag start from a fresh baseline.
        if (gestureDetector.onTouchEvent(event)) {
            lastPointerCount = 0;
            return true;
        }
        scaleDetector.onTouchEvent(event);

        float x = 0;
        float y = 0;

        // The focus is the average of all pointers, so one-finger and two-finger drags move the
        // image the same way.
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        // Adding or lifting a finger makes the average jump, so the baseline is reset and the drag
        // is cleared to avoid a sudden move.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;

        RectF rect = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the image is larger than the view, the parent is asked not to intercept,
                // so drags pan the image instead of scrolling the parent.
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                if (!isDragging) {
                    // Once past the touch slop, the drag stays active until the pointer count
                    // changes.
                    isDragging = exceedsTouchSlop(dx, dy);
                }

                if (isDragging && getDrawable() != null) {
                    // When the left edge sits at 0 and the drag goes right, or the right edge sits
                    // at the view width and the drag goes left, the parent may intercept again and
                    // scroll.
                    if (rect.left == 0 && dx > 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (rect.right == getWidth() && dx < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    canScrollVertical = true;
                    canScrollHorizontal = true;
                    // An axis where the image is smaller than the view gets no movement and no
                    // clamping, which keeps the centering from centerImage.
                    if (rect.width() < getWidth()) {
                        dx = 0;
                        canScrollHorizontal = false;
                    }
                    if (rect.height() < getHeight()) {
                        dy = 0;
                        canScrollVertical = false;
                    }

                    drawMatrix.postTranslate(dx, dy);
                    clampTranslation();
                    setImageMatrix(drawMatrix);
                }
                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Setting the flag makes the next global layout refit the image and recompute the zoom
        // levels for the new bitmap.
        needsInit = true;
        super.setImageBitmap(bm);
    }

    // CALLBACKS -------------------------------------------
    public void setZoomViewOnClickListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }


    public interface ZoomListener {
        /**
         * endZoom is true when the image is at baseScale and false while it is zoomed.
         */
        void onZoomStateChanged(boolean endZoom);

        void onSingleTap();
    }

    public void setmOnTouchListener(TouchCallback onTouchListener) {
    }

    public interface TouchCallback {
    }

    /**
     * Animates toward a target scale about the tap point by multiplying by a fixed step every 16
     * ms. It reposts itself until it reaches or passes the target, then divides out any overshoot.
     */
    private class ZoomAnimator implements Runnable {
        private final float targetScale;
        private final float focusX;
        private final float focusY;
        private final float stepFactor;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // Zooming in steps by 1.07 per frame and zooming out by 0.93. Going from scale 1 to 2
            // takes 11 steps and ends at about 2.105.
            if (getCurrentScale() < targetScale) {
                stepFactor = 1.07f;
            } else {
                stepFactor = 0.93f;
            }
        }

        @Override
        public void run() {
            drawMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            setImageMatrix(drawMatrix);
            if (zoomListener != null) {
                zoomListener.onZoomStateChanged(isZoomed() ? false : true);
            }

            float currentScale = getCurrentScale();
            if ((stepFactor > 1.0f && currentScale < targetScale) || (stepFactor < 1.0f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                // Removes the overshoot: in the example, 2 / 2.105 brings the scale back to
                // exactly 2.
                float deltaScale = targetScale / currentScale;
                drawMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(drawMatrix);
                if (zoomListener != null) {
                    zoomListener.onZoomStateChanged(targetScale == baseScale);
                }
                // Cleared only here, so double taps stay ignored until the animation ends.
                isAnimating = false;
            }
        }
    }
}
