/*
 * A horizontal slider for values from -100 to 100 with 0 at the centre. It draws a dim track, a
 * white segment from the thumb back to the centre, a white thumb, and the current number above the
 * thumb. Touch input maps the x position to progress and passes each DOWN, MOVE and UP action to
 * OnSeekChangeListener. The label appears while touching and fades out after release. setProgress
 * maps an outside value in -1..1 onto the same range without calling the listener.
 */
package com.elnenor.imgedit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

public class HeightSeekBar extends View {

    Context context;

    public HeightSeekBar(Context context) {
        this(context, null);
    }

    public HeightSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * minValue and maxValue fix a 200-step range. onDraw hardcodes 100 as the offset that matches
     * minValue.
     */
    private final int minValue = -100;
    private final int maxValue = 100;
    private int progress = 0;

    private Paint thumbPaint, progressPaint, trackPaint, textPaint;
    private int viewWidth, viewHeight;

    private int trackLength;
    private int strokeWidth;
    private int horizontalPadding;
    private int thumbRadius;

    /**
     * Holds the pending label fade so that a new touch can cancel it.
     */
    private ValueAnimator fadeAnimator;

    private void scheduleTextFade(int actionMode) {
        // After ACTION_UP, the label stays fully opaque for 1000 ms and then fades from 255 to 0
        // over 200 ms. Any other action cancels a pending fade and makes the label opaque again.
        // The old animator is always cancelled first, so two fades never drive the alpha at once.
        if (actionMode == MotionEvent.ACTION_UP) {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            fadeAnimator = ValueAnimator.ofInt(255, 0);
            fadeAnimator.setDuration(200L);
            fadeAnimator.setStartDelay(1000L);
            fadeAnimator.addUpdateListener(this::onFadeUpdate);
            fadeAnimator.start();
        } else {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            textPaint.setAlpha(255);
        }
    }

    private void initPaints() {
        strokeWidth = ScreenUtils.dpToPx(1.5f);
        thumbRadius = ScreenUtils.dpToPx(8f);
        horizontalPadding = ScreenUtils.dpToPx(16f);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0x4DFFFFFF);
        trackPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(13f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // setAlpha must follow setColor, because setColor(WHITE) resets alpha to 255. Starting at
        // 0 keeps the label invisible until the first touch.
        textPaint.setAlpha(0);
    }

    private void onFadeUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        textPaint.setAlpha(value);
        invalidate();
    }

    private void updateProgressFromTouch(float eventX, int actionMode) {
        // The x position is shifted by the left padding and clamped to [0, trackLength], so
        // touches beyond either end give -100 or 100. Example: with trackLength 300, a touch 75 px
        // past the padding gives 75 / 300 * 200 - 100 = -50. The int cast truncates toward zero.
        // If trackLength is 0, the division yields NaN, which casts to 0.
        float touchX = eventX - horizontalPadding;
        if (touchX < 0) {
            touchX = 0;
        }
        if (touchX > trackLength) {
            touchX = trackLength;
        }

        progress = (int) ((touchX / trackLength) * (maxValue - minValue) + minValue);

        // The listener is called on every DOWN, MOVE and UP, including repeats of the same value;
        // the action tells it whether the drag has ended.
        if (seekListener != null) {
            seekListener.onSeekChanged(progress, actionMode);
        }

        scheduleTextFade(actionMode);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts progress to a fraction of the track, (progress + 100) / 200, so -100, 0 and 100
        // map to 0, 0.5 and 1. For example, progress 50 gives 0.75, which puts the thumb three
        // quarters along the track.
        float centerProgress = (progress + 100) * 1.0f / (maxValue - minValue);

        float startX = horizontalPadding;
        float endX = startX + trackLength;
        float centerX = startX + trackLength / 2f;
        float thumbX = startX + trackLength * centerProgress;
        float trackY = viewHeight / 2f;

        // The three segments are drawn in order: the dim track up to the thumb, the white segment
        // between the thumb and the centre (drawLine accepts either direction), then the dim track
        // from the centre to the end.
        canvas.drawLine(startX, trackY, thumbX, trackY, trackPaint);
        canvas.drawLine(thumbX, trackY, centerX, trackY, progressPaint);
        canvas.drawLine(centerX, trackY, endX, trackY, trackPaint);

        canvas.drawCircle(horizontalPadding + trackLength * centerProgress, viewHeight / 2f, thumbRadius, thumbPaint);

        String text = String.valueOf(progress);
        // The value is drawn centred horizontally on the thumb, because textPaint aligns CENTER,
        // and 20 dp above the track line.
        canvas.drawText(text, thumbX, (viewHeight / 2f) - ScreenUtils.dpToPx(20f), textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used rather than the measured dimensions. trackLength leaves
        // horizontalPadding free on each side for the thumb.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        trackLength = viewWidth - horizontalPadding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Returning true for every event keeps the view as the gesture target, so it receives MOVE
        // and UP after DOWN. Other actions are consumed without changing progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(x, event.getAction());
                break;
        }
        return true;
    }

    private OnSeekChangeListener seekListener;

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekListener = listener;
    }

    public void setProgress(float value) {
        float range = 2;
        // Maps a value in -1..1 to -100..100: (value + 1) / 2 * 200 - 100. For example, 0.25 gives
        // 25. The input is not clamped and the listener is not notified.
        progress = (int) ((value - (-range / 2)) / range * (maxValue - minValue) + minValue);
        invalidate();
    }

    public interface OnSeekChangeListener {

        void onSeekChanged(int progress, int actionMode);
    }
}
