/*
 * Draws a square view with a stroked outline and, on top of it, a white stroke traced along that
 * outline, driven by a progress value from 0 to 1. Without auto-loading, the stroke grows
 * clockwise from the middle of the top edge and closes the loop at progress 1; callers drive it
 * through setProgress. With auto-loading, an endless two-second linear animator feeds progress. In
 * that mode only an L-shaped piece, one side long and bent around a corner, is drawn, so it
 * appears to chase around the square. The shared path is reset and rebuilt on every draw.
 */
package com.elnenor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

public class BeautifyLoadingView extends View {
    private Paint backgroundPaint;
    private Paint pathPaint;
    /**
     * Created only by startAnimation, so it stays null until auto-loading is first turned on.
     */
    private ValueAnimator loadingAnimator;
    /**
     * Fraction of the perimeter covered; onDraw multiplies it by four times the width.
     */
    private float progress;
    private Context context;
    /**
     * Picks between the moving corner segment (true) and the growing trail (false) in drawLoading.
     */
    private boolean autoLoading = false;
    private final Path path = new Path();
    public BeautifyLoadingView(Context context) {
        this(context, null);
    }

    public BeautifyLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautifyLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)    {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    /**
     * Any earlier animator is cancelled first so two never feed progress at once. Linear
     * interpolation makes progress rise evenly from 0 to 1, then jump back to 0 on each repeat.
     */
    private void startAnimation() {
        cancelAnimation();
        loadingAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(this::updateProgress);
        loadingAnimator.start();
    }

    /**
     * Both strokes are 4dp wide. The background paint is drawn first, so the path paint covers it.
     */
    private void initPaints(Context context) {
        this.context = context;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFF3D3D3D);
        backgroundPaint.setStrokeWidth(ScreenUtils.dpToPx(4f));
        backgroundPaint.setStyle(Paint.Style.STROKE);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(ScreenUtils.dpToPx(4f));
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        setProgress(value);
    }

    /**
     * Only a running animator is cancelled. The reference is kept, and progress holds its last
     * value.
     */
    public void cancelAnimation() {
        if (loadingAnimator != null && loadingAnimator.isRunning()){
            loadingAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLoading(canvas);
    }

    /**
     * Only the width is used because onMeasure makes the view square. currentPerimeter is the
     * distance travelled clockwise from the top-middle point. The thresholds w/2, 3w/2, 5w/2 and
     * 7w/2 are where that distance reaches each corner.
     */
    private void drawLoading(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        float perimeter = (float) measuredWidth * 4;
        float currentPerimeter = perimeter * progress;
        canvas.drawRect(0,0,measuredWidth,measuredWidth,backgroundPaint);
        // The auto-loading segment is an L around a corner; its end point's y equals its start point's x
        float startX = 0;
        float startY = 0;
        float cornerX = 0;
        float cornerY = 0;
        float endX = 0;
        path.reset();
        // Each branch puts the corner ahead of the start point, so the two legs always add up to
        // one side. For example, w=100 and progress 0.3 give 120, which falls in the second
        // branch: start (100,70), corner (100,100), end (30,100), with legs of 30 and 70.
        if (autoLoading){
            if (currentPerimeter < measuredWidth / 2f) {
                startX = currentPerimeter + measuredWidth / 2f;
                startY = 0;
                cornerX = measuredWidth;
                cornerY = 0;
                endX = measuredWidth;
            } else if (currentPerimeter < measuredWidth * 3 / 2f) {
                startX = measuredWidth;
                startY = currentPerimeter - measuredWidth / 2f;
                cornerX = measuredWidth;
                cornerY = measuredWidth;
                endX = measuredWidth - (currentPerimeter - measuredWidth / 2f);
            } else if (currentPerimeter < measuredWidth * 5 / 2f) {
                startX = measuredWidth - (currentPerimeter - measuredWidth * 3 / 2f);
                startY = measuredWidth;
                cornerX = 0;
                cornerY = measuredWidth;
                endX = 0;
            } else if (currentPerimeter < measuredWidth * 7 / 2f) {
                startX = 0;
                startY = measuredWidth - (currentPerimeter - measuredWidth * 5 / 2f);
                cornerX = 0;
                cornerY = 0;
                endX = currentPerimeter - measuredWidth * 5 / 2f;
            } else if (!(currentPerimeter <= perimeter)) {
                startX = 0;
                startY = 0;
                cornerX = 0;
                cornerY = 0;
                endX = 0;
            } else {
                // This is the last stretch of the top edge, with start x from 0 to w/2. At
                // progress 1 it meets the first branch's start at (w/2,0), so the loop joins
                // without a jump.
                startX = currentPerimeter - measuredWidth * 7 / 2f;
                startY = 0;
                cornerX = measuredWidth;
                cornerY = 0;
                endX = measuredWidth;
            }
            path.moveTo(startX, startY);
            path.lineTo(cornerX, cornerY);
            path.lineTo(endX, startX);
        }else {
            // For example, w=100 and progress 0.6 give 240: the trail runs from (50,0) to (100,0),
            // down to (100,100), then left to (10,100).
            path.moveTo(measuredWidth / 2f, 0);
            if (currentPerimeter < measuredWidth / 2f) {
                path.lineTo(currentPerimeter + measuredWidth / 2f, 0);
            } else if (currentPerimeter < measuredWidth * 3 / 2f) {
                path.lineTo(measuredWidth, 0);
                path.lineTo(measuredWidth, currentPerimeter - measuredWidth / 2f);
            } else if (currentPerimeter < measuredWidth * 5 / 2f) {
                path.lineTo(measuredWidth, 0);
                path.lineTo(measuredWidth, measuredWidth);
                path.lineTo(measuredWidth - (currentPerimeter - measuredWidth * 3 / 2f), measuredWidth);
            } else if (currentPerimeter < measuredWidth * 7 / 2f) {
                path.lineTo(measuredWidth, 0);
                path.lineTo(measuredWidth, measuredWidth);
                path.lineTo(0, measuredWidth);
                path.lineTo(0, measuredWidth - (currentPerimeter - measuredWidth * 5 / 2f));
            } else if (currentPerimeter <= perimeter) {
                path.lineTo(measuredWidth, 0);
                path.lineTo(measuredWidth, measuredWidth);
                path.lineTo(0, measuredWidth);
                path.lineTo(0, 0);
                path.lineTo(currentPerimeter - measuredWidth * 7 / 2f, 0);
            }
        }


        canvas.drawPath(path,pathPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored; the smaller of the two sizes becomes both dimensions.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }


    /**
     * Passing true restarts the animator from zero each time. Passing false only switches the
     * drawing mode and does not cancel a running animator; cancelAnimation does that.
     */
    public void setAutoLoading(boolean autoLoading){
        this.autoLoading = autoLoading;
        if (autoLoading){
            startAnimation();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Each progress change requests a redraw, which is how the animator's updates reach the
        // screen.
        invalidate();
    }
}
