/*
 * Draws a filled rectangle half as wide as the view and slides it sideways by a progress value set
 * from outside, so it covers the left half at 0 and the right half at 1. setProgress and
 * onGlobalLayout both turn the stored progress into a pixel offset and redraw. A size change
 * resets the offset in onSizeChanged, and the layout pass that follows restores the position from
 * the saved progress.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.FloatRange;

/**
 * 自定义view 方块指示器
 * 进度改变时 色块位置偏移量也相应改变
 * 利用画布 画方块 根据偏移量移动的多少 画不同的位置
 */
public class TabIndicator extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private Paint paint;
    private int color;
    private int width;
    private int height;

    /**
     * Left edge of the block in pixels. width / 2 is integer division, so width 301 with progress
     * 0.5 gives 150 * 0.5 = 75.
     */
    private int indicatorX;

    private float progress;

    public TabIndicator(Context context) {
        super(context);
        initPaint();
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        //默认方块颜色
        color = Color.parseColor("#196eff");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed again on detach, so each attach pairs with one removal.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        //方块宽度为view宽度的一半 从indicatorX开始画
        canvas.drawRect(indicatorX, 0, indicatorX + width / 2, height, paint);
    }

    //当UI布局改变的时候 根据进度重新计算indicatorX
    @Override
    public void onGlobalLayout() {
        indicatorX = (int) ((width / 2) * progress);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        indicatorX = 0;
    }

    /**
     * 计算方块的X轴偏移量
     *
     * @param progress 进度
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        this.progress = progress;
        indicatorX = (int) ((width / 2) * progress);
        invalidate();
    }

}
