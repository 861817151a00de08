/*
 * A magnifier-style color picker that draws over a displayed image and reports the pixel color
 * under a movable point. setImage supplies the image's on-screen rectangle and its bitmap, which
 * must be set before any sampling because sampleColor reads both. Touches that start inside the
 * rectangle move the point, and sampleColor clamps it, reads the pixel and repaints. onDraw then
 * draws a diamond marker with a teardrop bubble filled with that color, and the listener gets each
 * sampled color with its touch action.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

public class ColorSuckerView extends View {

    private final Context context;
    private Paint crosshairPaint;
    private Paint borderPaint;
    private Paint colorPaint;
    private static final int tipRadius = ScreenUtils.dpToPx(5.0F);
    private static final int bubbleRadius = ScreenUtils.dpToPx(36.0F);
    private float centerX, centerY;
    /**
     * On-screen rectangle of the image in this view's coordinates; the touch test, the point
     * clamping and the pixel offsets all use it.
     */
    private RectF bounds;
    private Bitmap bitmap;
    private boolean pressedInside;
    /**
     * Only set by sampleColor: true on a down action, false on up or cancel; onDraw draws nothing
     * while false.
     */
    private boolean visible = false;

    private ColorListener colorListener;

    public ColorSuckerView(Context context) {
        this(context, null);
    }

    public ColorSuckerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSuckerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.bounds = new RectF();
        initPaints();
    }

    private void initPaints() {
        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setStrokeWidth(ScreenUtils.dpToPx(2.0F));
        crosshairPaint.setColor(Color.WHITE);
        crosshairPaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(ScreenUtils.dpToPx(4.0F));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setStrokeWidth(ScreenUtils.dpToPx(4.0F));
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setColor(Color.RED);
    }

    /**
     * Deferred through post to a later turn of the UI thread's queue, since resetPosition reads
     * the measured height.
     */
    public void postResetPosition() {
        post(this::resetPosition);
    }

    private void resetPosition() {
        centerX = bounds.left + (bounds.width() / 2f);
        // Vertical centering uses only the part of the image inside the view: with top -100,
        // bottom 900 and height 800 the range becomes 0 to 800, so centerY is 400.
        float top = bounds.top < 0 ? 0 : bounds.top, bottom = bounds.bottom > getMeasuredHeight() ? getMeasuredHeight() : bounds.bottom;
        centerY = (top + bottom) / 2f;
        // Action 0 is ACTION_DOWN, so the bubble becomes visible and its color updates, while
        // silent keeps the listener from being called.
        sampleColor(0, true);
    }

    public void setImage(RectF displayBounds, Bitmap bitmap) {
        this.bounds = displayBounds;
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) return;
        canvas.save();
        // Near the top edge the bubble is turned sideways so it stays on screen
        if (centerY < ScreenUtils.dpToPx(44.0F))
            canvas.rotate(centerX > getMeasuredWidth() / 2 ? -90 : 90, centerX, centerY);
        Path crosshairPath = new Path();
        crosshairPath.moveTo(centerX, centerY - tipRadius);
        crosshairPath.lineTo(centerX + tipRadius, centerY);
        crosshairPath.lineTo(centerX, centerY + tipRadius);
        crosshairPath.lineTo(centerX - tipRadius, centerY);
        crosshairPath.close();
        canvas.drawPath(crosshairPath, crosshairPaint);
        // The bubble is the upper half of a circle centred 65dp above the point, closed by two
        // curves meeting 14dp above it; the white stroke is drawn first and the fill on top.
        Path bubble = new Path();
        PointF tl = new PointF(centerX - bubbleRadius, centerY - ScreenUtils.dpToPx(65.0F)),
                tr = new PointF(centerX + bubbleRadius, centerY - ScreenUtils.dpToPx(65.0F)),
                tip = new PointF(centerX, centerY - ScreenUtils.dpToPx(14.0F));
        PointF lcp = new PointF(tl.x, tl.y + ScreenUtils.dpToPx(25.0F)), rcp = new PointF(tr.x, tr.y + ScreenUtils.dpToPx(25.0F));
        bubble.addArc(new RectF(tl.x, tl.y - bubbleRadius, tr.x, tr.y + bubbleRadius), -180, 180);
        bubble.quadTo(rcp.x, rcp.y, tip.x, tip.y);
        bubble.quadTo(lcp.x, lcp.y, tl.x, tl.y);
        bubble.close();
        canvas.drawPath(bubble, borderPaint);
        canvas.drawPath(bubble, colorPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            pressedInside = bounds.contains(event.getX(), event.getY());
        if (!pressedInside) return true;
        centerX = event.getX();
        // The sample point sits above the finger so it is not covered
        centerY = event.getY() - ScreenUtils.dpToPx(40.0F);
        sampleColor(event.getAction(), false);
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void sampleColor(int action, boolean silent) {
        if (action == MotionEvent.ACTION_DOWN)
            visible = true;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            visible = false;
        // The later clamps win, so the point stays within both the image and the view; for centerY
        // -10 with bounds.top -50, it becomes 0.
        if (centerX < bounds.left) centerX = bounds.left;
        if (centerX > bounds.right) centerX = bounds.right;
        if (centerY < 0) centerY = 0;
        if (centerY < bounds.top) centerY = bounds.top;
        if (centerY > getMeasuredHeight()) centerY = getMeasuredHeight();
        if (centerY > bounds.bottom) centerY = bounds.bottom;
        float offsetX = centerX - bounds.left;
        // The offset inside the rectangle is used directly as the pixel coordinate, capped at the
        // last column: left 100 and centerX 250 give x 150, or 119 if the bitmap is 120 wide.
        int x = (int) offsetX > bitmap.getWidth() - 1 ? bitmap.getWidth() - 1 : (int) offsetX;
        float offsetY = centerY - bounds.top;
        int y = (int) offsetY > bitmap.getHeight() - 1 ? bitmap.getHeight() - 1 : (int) offsetY;
        int color = bitmap.getPixel(x, y);
        colorPaint.setColor(color);
        invalidate();
        if (!silent && colorListener != null) colorListener.onColorSampled(color, action);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public interface ColorListener {
        /**
         * The action is the MotionEvent action that caused the sample, so an up or cancel value
         * marks the final color of a gesture.
         */
        void onColorSampled(int color, int action);
    }
}
