/*
 * A horizontal bar view that fills a width proportional to rate, starting from its left edge,
 * using one fill paint. setData sets the background and bar colours. setRate stores the fraction
 * and triggers a redraw.
 */
package com.elnenor.album2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class ManProgressBar extends View {

    private int maxDuration;    // 最大时长
    private float rate;         // 进度：按宽度比例绘制

    private Paint paint;
    private static final int STROKE_WIDTH = ScreenAdapter.getRealPixel(5);

    private final int mode = 1;
    private int currentDuration;

    public ManProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ManProgressBar(Context context) {
        super(context);
        initPaint();
    }


    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setAntiAlias(true);
        String color = "#1f2bd6";
        paint.setColor(Color.parseColor(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // Example: a rate of 0.25 on a 400-pixel-wide view fills from x 0 to x 100, at full
        // height.
        canvas.drawRect(0, 0, rate * width, getHeight(), paint);//进度条
    }


    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
        invalidate();
    }

    /**
     * A fixed dark background is set on every call, and the bar colour is replaced with the given
     * packed ARGB int, overriding the colour chosen in initPaint.
     */
    public void setData(int color) {
        setBackgroundColor(Color.parseColor("#333333"));
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void setMaxDuration(int duration) {
        this.maxDuration = duration;
    }

    /**
     * The rate is not clamped here, so callers supply the fraction of the width to fill.
     */
    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }
}
