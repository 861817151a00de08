/*
 * Draws a tapered size slider and reports a 0..1 progress. Touch x positions are clamped onto the
 * track and divided by its length. The listener receives each DOWN, MOVE and UP along with the raw
 * action, so callers can react differently while dragging and on release. onMeasure must run
 * before progress is meaningful, because trackLength is derived from the measured width.
 * setProgress only stores and redraws.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

public class SizeSeekBar extends View {
    private final Context context;
    private int minValue = 0;
    private int maxValue = 100;
    private int sidePadding;
    private int trackLength;
    private float progress;
    private int thumbRadius;
    private OnSeekChangeListener seekListener;
    private Paint textPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint backgroundPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Static, so every instance shares these two values, and each construction overwrites them in
     * initPaints.
     */
    private static int recycleWidth;
    private static int lineWidth;

    public SizeSeekBar(Context context) {
        this(context, null);
    }

    public SizeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        lineWidth = ScreenUtils.dpToPx(2);
        recycleWidth = ScreenUtils.dpToPx(8);
        thumbRadius = ScreenUtils.dpToPx(8);
        sidePadding = ScreenUtils.dpToPx(16);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(0xffffffff);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xffffffff);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x4dffffff);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(13));
        textPaint.setColor(0xffffffff);
        // The value label starts fully transparent and only appears after setTextVisible(true).
        textPaint.setAlpha(0);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumb offset from the track's left edge, in pixels.
        float thumbCenterX = trackLength * progress;

        // Foreground wedge from the left edge to the thumb. Its height grows from lineWidth at the
        // start to lineWidth + (recycleWidth - lineWidth) × progress at the thumb.
        Path forePath = new Path();
        forePath.moveTo(sidePadding, viewHeight / 2f - lineWidth);
        forePath.lineTo(sidePadding, viewHeight / 2f);
        forePath.lineTo(sidePadding + thumbCenterX, viewHeight / 2f);
        forePath.lineTo(sidePadding + thumbCenterX, viewHeight / 2f - lineWidth -(recycleWidth - lineWidth) * progress);
        forePath.close();
        canvas.drawPath(forePath, progressPaint);

        // Background wedge from the thumb to the right end, where it reaches the full
        // recycleWidth.
        Path backPath = new Path();
        backPath.moveTo(sidePadding + thumbCenterX, viewHeight / 2f - lineWidth -(recycleWidth - lineWidth) * progress);
        backPath.lineTo(sidePadding + thumbCenterX, viewHeight / 2f);
        backPath.lineTo(sidePadding + trackLength, viewHeight / 2f);
        backPath.lineTo(sidePadding + trackLength, viewHeight / 2f - recycleWidth);
        backPath.close();
        canvas.drawPath(backPath, backgroundPaint);

        canvas.drawCircle(sidePadding + thumbCenterX, viewHeight / 2f - recycleWidth / 2f, thumbRadius, thumbPaint);

        // Label rounds half up. For example, with the default 0..100 range and progress 0.456, it
        // shows 46.
        String text = String.valueOf((int) (minValue + progress * (maxValue - minValue) + 0.5f));
        canvas.drawText(text, sidePadding + thumbCenterX, viewHeight / 2f - ScreenUtils.dpToPx(30), textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The track excludes sidePadding on both sides.
        trackLength = viewWidth - sidePadding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                updateProgress(x, event.getAction());
                break;
        }
        // Returning true keeps later MOVE and UP events coming to this view.
        return true;
    }

    private void updateProgress(float x, int action) {
        // Offsets x by the thumb radius, clamps it to 0..trackLength and divides. For example,
        // with trackLength 300, x = 158 and a radius of 8, the progress is 150 / 300 = 0.5.
        float newProgress = x - thumbRadius;
        if (newProgress < 0) {
            newProgress = 0;
        }
        newProgress = newProgress > trackLength ? trackLength : newProgress;
        progress = (newProgress) / trackLength;
        invalidate();
        if (null != seekListener) {
            seekListener.onProgressChanged(progress, action);
        }
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(float progress, int touch);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setTextVisible(boolean show) {
        if (show) {
            textPaint.setAlpha(255);
        } else {
            textPaint.setAlpha(0);
        }
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekListener = seekChangeListener;
    }

    /**
     * Unlike touch input, this neither clamps nor calls the listener, so callers can sync the bar
     * without re-entering their own handler.
     */
    public void setProgress(float newProgress) {
        progress = newProgress;
        invalidate();
    }
}
