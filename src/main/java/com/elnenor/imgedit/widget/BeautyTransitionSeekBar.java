/*
 * Draws a horizontal slider with a thumb and a white segment that runs from the value-0 point to
 * the thumb, plus a seconds label above the thumb. onTouchEvent passes each DOWN, MOVE and UP to
 * updateProgressFromTouch. That method maps the x position to a progress between minProgress and
 * maxProgress, reports it to the BeautySeekBar.OnSeekChangeListener, starts or resets the label
 * fade and requests a redraw. setProgress and setRange change the value from code without telling
 * the listener. The track geometry is set only in onMeasure, so touch mapping and drawing depend
 * on a measure pass having run.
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

//转场的拖动条
public class BeautyTransitionSeekBar extends View {
    private Paint progressPaint, thumbPaint, trackPaint, textPaint;
    /**
     * padding is the inset on both ends of the track, and trackWidth is the span between those
     * insets; trackWidth is set only in onMeasure.
     */
    private int viewWidth, viewHeight, padding, trackWidth, strokeWidth, circleRadius;

    Context context;
    private int progress = 0; //0-100
    /**
     * Starts at Integer.MAX_VALUE so that the first MOVE never equals it and is always reported.
     */
    private int lastProgress = Integer.MAX_VALUE;
    private int minProgress = 0;
    private int maxProgress = 100;

    //是否绘制时间文字
    private boolean needDrawText = true;
    private BeautySeekBar.OnSeekChangeListener seekListener;
    //动画
    private ValueAnimator alphaAnimator;

    public BeautyTransitionSeekBar(Context context) {
        this(context, null);
    }

    public BeautyTransitionSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyTransitionSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * On UP, any running fade is cancelled and a new one waits 1000 ms, then takes the label alpha
     * from 255 to 0 over 200 ms. DOWN and MOVE instead make the label fully opaque at once.
     */
    private void animateTextFade(int action) {
        if (action == MotionEvent.ACTION_UP) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.setDuration(200);
            alphaAnimator.setStartDelay(1000);
            alphaAnimator.addUpdateListener(this::onAlphaAnimUpdate);
            alphaAnimator.start();
        } else {
            textPaint.setAlpha(255);
        }
    }

    private void initPaints() {
        strokeWidth = ScreenUtils.dpToPx(1.5f);
        circleRadius = ScreenUtils.dpToPx(8f);
        padding = ScreenUtils.dpToPx(16f);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);//白色
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent white for the unfilled track, against the opaque white progress segment.
        trackPaint.setColor(0x4dFFFFFF);
        trackPaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(13f));
        textPaint.setColor(Color.WHITE);
        // The label starts fully transparent, so it stays invisible until the first touch sets
        // alpha to 255.
        textPaint.setAlpha(0);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void onAlphaAnimUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        textPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Turns progress into a pixel offset along the track. With range 0..100, trackWidth 300
        // and progress 25, the offset is 0.25 * 300 = 75 px from padding.
        float progressLeafWidth = (1.0f * (progress - minProgress) / (maxProgress - minProgress)) * trackWidth;
        float progressX = padding + progressLeafWidth;

        float cy = viewHeight / 2f;
        //左侧轨道
        canvas.drawLine(padding, cy, progressX, cy, trackPaint);
        //右侧轨道
        float zeroX = padding + (1.0f * trackWidth * (0 - minProgress)) / (maxProgress - minProgress);
        // zeroX is where the value 0 falls on the track. With range -50..50 and trackWidth 200 it
        // is padding + 100, so the white segment grows left of centre for negative values and
        // right of centre for positive ones. With min 0 it equals padding.
        canvas.drawLine(zeroX, cy, padding + trackWidth, cy, trackPaint);
        //值，白色进度
        canvas.drawLine(zeroX, cy, progressX, cy, progressPaint);
        //拖动块
        canvas.drawCircle(padding + progressLeafWidth, viewHeight / 2f, circleRadius, thumbPaint);
        // The label is computed from progress and maxProgress only. With max 3000 and progress
        // 1500: 1500/3000*2900 + 100 = 1550, then /100 = 15.5, rounded to 16, then /10 gives
        // "1.6s". With max 100 the middle term is 0, so the label is always "0.1s".
        if (needDrawText) {

            //显示时间

            canvas.drawText(Math.round(((float) (progress) * 1.0f / maxProgress * (maxProgress - 100) + 100) / 100) / 10f + "s", progressX, viewHeight / 2f - ScreenUtils.dpToPx(4f) - circleRadius, textPaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the raw spec sizes. With a width of 360 px and padding of 48 px, the track is 360 -
        // 96 = 264 px wide.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        trackWidth = viewWidth - 2 * padding;
    }

    private boolean uiEnable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are still consumed, so the progress stays put and views behind
        // this one get nothing.
        if (!uiEnable) return true;
        float x = event.getX();
        // Only DOWN, UP and MOVE are handled; CANCEL and pointer actions fall through and change
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(x, event.getAction());
                break;
        }
        return true;
    }

    public void setNeedDrawText(boolean needDrawText) {
        this.needDrawText = needDrawText;
    }

    public void setOnSeekChangeListener(BeautySeekBar.OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    private void updateProgressFromTouch(float x, int action) {
        // Clamps the touch to the track so that drags past either end pin the value at min or max.
        float clampedX = x - padding;
        if (clampedX < 0) clampedX = 0;
        if (clampedX > trackWidth) clampedX = trackWidth;

        float percent = clampedX / trackWidth;
        // The cast truncates toward zero. With range -50..50 and percent 0.255, the result is -50
        // + 25.5 = -24.5, which becomes -24.
        progress = (int) (minProgress + percent * (maxProgress - minProgress));
        // Only MOVE is filtered for repeats, so DOWN and UP reach the listener even when the value
        // has not changed.
        if (action == MotionEvent.ACTION_MOVE && lastProgress == progress) {
            return;
        }
        lastProgress = progress;

        //通知出去
        if (seekListener != null) {
            // The listener receives the raw MotionEvent action, so it can tell the start, middle
            // and end of a drag apart.
            seekListener.onSeekChange(progress, action);
        }
        animateTextFade(action);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps into [minProgress, maxProgress] but does not notify seekListener and does not
        // show the label.
        this.progress = progress;
        if (this.progress < minProgress) {
            this.progress = minProgress;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        invalidate();
    }

    /** Sets the value range and keeps the progress inside it. */
    public void setRange(int min, int max) {
        minProgress = min;
        maxProgress = max;
        // Re-clamps the current value into the new range. For example, progress 80 becomes 50
        // after setRange(-50, 50).
        setProgress(progress);
    }

    //UI能不能操作
    public void setUiEnable(boolean uiEnable) {
        this.uiEnable = uiEnable;
    }
}
