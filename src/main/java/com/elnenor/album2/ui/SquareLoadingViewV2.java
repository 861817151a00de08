/*
 * A variant of SquareLoadingView that draws only the border and the progress highlight, with no
 * finish bitmap, fade or centre text. onSizeChanged still runs the parent's initPaints, so the
 * bitmap and animator are built but never used here.
 */
package com.elnenor.album2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 只有描边进度的进度条
 */
public class SquareLoadingViewV2 extends SquareLoadingView {

    public SquareLoadingViewV2(Context context) {
        super(context);
    }

    public SquareLoadingViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLoadingViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCurrentProgress(float value) {
        // Clamps the value as the parent does, but leaves alpha and the animating flag untouched
        // because nothing fades in this variant.
        if (value < 0) value = 0;
        else if (value >= 1) value = 1;
        progress = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the same stroke drawing as the parent, without the bitmap or text branch.
        canvas.drawPath(path, borderPaint);
        if (progress > 0 && progress <= 1) {
            segmentPath.reset();
            float length = pathMeasure.getLength();
            float stopL = progress * length;
            boolean segment = pathMeasure.getSegment(0, stopL, segmentPath, true);
            if (segment) {
                canvas.drawPath(segmentPath, highlightPaint);
            }
        }
    }

}
