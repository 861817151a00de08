/*
 * Image view that spins while visible. Setting it VISIBLE starts a linear 0–360° ValueAnimator
 * that repeats forever. Any other visibility, or detaching from the window, resets the rotation to
 * 0 and drops the animator.
 */
package com.elnenor.imgedit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingImageView extends AppCompatImageView {
    private ValueAnimator animator;
    private long duration = 1000L;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reuses the existing animator if there is one; stopSpin nulls it, so after a stop a fresh one
     * is made.
     */
    public void startSpin() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
        }
        animator.addUpdateListener(this::applyRotation);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Duration is read at start, so setDuration only affects the next startSpin.
        animator.setDuration(duration).start();
    }

    /**
     * Rotation is reset first so the image rests upright even if no animator was running.
     */
    public void stopSpin() {
        setRotation(0f);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    private void applyRotation(ValueAnimator animation) {
        setRotation((float)animation.getAnimatedValue());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpin();
        super.onDetachedFromWindow();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
    }
}
