/*
 * Draws a looping loading indicator: a faint square outline with a white stroke, a quarter of the
 * outline long, that runs clockwise around it. onSizeChanged builds the square path, its
 * PathMeasure and both paints. setIsAnimating starts or stops a posted task that advances the
 * shared progress value and requests a redraw. onDraw cuts the highlighted stretch out of the path
 * at that progress, and draws nothing while not animating.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

public class AutoSquareLoading extends View {
    protected static final int DEFAULT_STROKE_WIDTH;

    static {
        DEFAULT_STROKE_WIDTH = ScreenAdapter.scaleH1080(4);
    }

    protected int strokeWidth;
    //路径
    private Path squarePath;
    private Path progressPath;
    private PathMeasure pathMeasure;

    //画笔
    private Paint trackPaint;
    private Paint progressPaint;

    //控制变量
    private boolean animating;
    /**
     * Start of the highlight as a fraction of the outline length, kept in [0, 1).
     */
    private float progress;
    private float pathLength;
    private float width;
    private float height;
    private float progressEnd;

    //帧延时
    private final int frameDelay;
    private Runnable animationTask;

    public AutoSquareLoading(Context context) {
        this(context, null);
    }

    public AutoSquareLoading(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSquareLoading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DEFAULT_STROKE_WIDTH;
        frameDelay = 50;
        initAnimationTask();
    }

    private void initAnimationTask() {
        animationTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
                // Steps 0.01 per frame and wraps at 1, so one lap takes 100 frames, about 5
                // seconds at 50 ms each; the redraw requested above runs later and sees the new
                // value.
                progress = (progress + 0.01f) % 1;
                if (animating) {
                    postDelayed(this, 50);
                }
            }
        };
    }

    private void initPaths() {
        // Insetting by half the stroke keeps the whole stroke inside the view. The path starts at
        // the top middle and goes clockwise back to it, so progress 0 is the top center.
        int offset = strokeWidth / 2;

        squarePath = new Path();
        squarePath.moveTo(width / 2, offset);
        squarePath.lineTo(width - offset, offset);
        squarePath.lineTo(width - offset, height - offset);
        squarePath.lineTo(offset, height - offset);
        squarePath.lineTo(offset, offset);
        squarePath.lineTo(width / 2, offset);

        // The path already ends where it starts, so pathLength is the full perimeter.
        pathMeasure = new PathMeasure(squarePath, false);
        pathLength = pathMeasure.getLength();

        progressPath = new Path();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getResources().getColor(R.color.white_10));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paths and paints exist only after onSizeChanged has run.
        if (animating) {
            canvas.drawPath(squarePath, trackPaint);
            progressPath.reset();
            progressEnd = progress + 0.25f;
            // A highlight that runs past the end is split in two: progress 0.9 gives end 1.15,
            // drawn as 0.9L to L plus 0 to 0.15L.
            if (progressEnd > 1) {
                pathMeasure.getSegment(progress * pathLength, pathLength, progressPath, true);
                pathMeasure.getSegment(0, (progressEnd - 1) * pathLength, progressPath, true);
                canvas.drawPath(progressPath, progressPaint);
            } else {
                if (pathMeasure.getSegment(progress * pathLength, progressEnd * pathLength, progressPath, true)) {
                    canvas.drawPath(progressPath, progressPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the scaled 92 only for an UNSPECIFIED spec; otherwise it takes the
        // size the parent gives.
        int width = getDefaultSize(ScreenAdapter.scaleH1080(92), widthMeasureSpec);
        int height = getDefaultSize(ScreenAdapter.scaleH1080(92), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initPaths();
    }


    public void setIsAnimating(boolean animating) {
        this.animating = animating;
        // Removing the task first keeps repeated calls from stacking several loops.
        removeCallbacks(animationTask);
        if (this.animating) {
            post(animationTask);
        }
    }

}
