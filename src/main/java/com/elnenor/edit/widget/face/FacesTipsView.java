/*
 * Draws a pulsing marker: a filled inner circle of fixed radius centred in a square view, with an
 * outer circle of the same colour behind it that keeps growing from the inner radius to the view's
 * edge while fading out. startAnimation drives the outer radius and alpha from a looping
 * ValueAnimator and redraws on each frame. stopAnimation tears that animator down.
 */
package com.elnenor.edit.widget.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class FacesTipsView extends View {

    private Paint innerPaint;
    private Paint outerPaint;

    private int size;

    private int innerRadius = ScreenAdapter.scaleH1080(30);
    private int outerRadius = ScreenAdapter.scaleH1080(30);
    private ValueAnimator animator;

    public FacesTipsView(Context context,int size, int innerRadius) {
        super(context);
        int outCircleRadius = ScreenAdapter.scaleH1080(122);
        // The view is a square twice the given size, so the circles are centred at the given size
        // and the pulse's largest radius equals it, touching the edge.
        this.size = size * 2;
        this.innerRadius = this.outerRadius = innerRadius;
        initPaints();
    }

    private void initPaints() {
        innerPaint = new Paint();
        innerPaint.setColor(Color.parseColor("#1f2db6"));
        // The inner circle's alpha becomes (int)(255 * 0.97) = 247.
        innerPaint.setAlpha((int) (255 * 0.97f));
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);

        outerPaint = new Paint();
        outerPaint.setColor(Color.parseColor("#1f2db6"));
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Cleared so that a later startAnimation builds a fresh animator with its listener.
            animator = null;
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Example: a size of 100 passed in (200 stored) with inner radius 30 and value
                    // 0.5 gives 30 + (100 - 30) * 0.5 = 65, with alpha (int)(255 * 0.5) = 127.
                    outerRadius = (int) (innerRadius + (size / 2 - innerRadius) * animatedValue);
                    int alpha = (int) (255 * (1.0f - animatedValue));
                    outerPaint.setAlpha(alpha);
                    invalidate();
                }
            });
        }
        // If the animator already exists, it is started again without adding a second listener.
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer circle is drawn first so the opaque inner circle covers its middle.
        canvas.drawCircle(size / 2, size / 2, outerRadius, outerPaint);
        canvas.drawCircle(size / 2, size / 2, innerRadius, innerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the fixed square size.
        setMeasuredDimension(size, size);
    }
}
