/*
 * Draws a track line in the black_25 colour from the start point to x = width, then a white line
 * from the start point to the end point over it. Stroke width comes from setSize, and the view
 * measures itself from width and height instead of the parent's specs.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elnenor.mancameramini.R;

/**
 * 进度条
 */
public class LineProgress extends View {
    private int width;
    private int height;
    private float startX, startY;
    private float endX, endY;
    private float max;
    private int strokeWidth;
    private Paint paint = new Paint();

    public LineProgress(Context context) {
        super(context);
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(getContext().getResources().getColor(R.color.black_25));
        canvas.drawLine(startX, startY, width, endY, paint);
    }

    private void drawProgress(Canvas canvas) {
        paint.setColor(getContext().getResources().getColor(R.color.white));
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        // The progress line is drawn second so it covers the track where they overlap.
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setSize(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }
}
