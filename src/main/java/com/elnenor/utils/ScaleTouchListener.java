/*
 * Touch listener that shrinks the touched view on press and animates it back on release, calling
 * abstract hooks at each stage. `onTouch` dispatches the down, move, up and cancel actions to the
 * matching press methods. All three animators report to `onAnimationUpdate`, which writes the
 * animated value to both scale axes of `targetView`. A release inside the view runs the bounce and
 * calls `onPressEnded` only after it finishes. A release outside or a cancel calls
 * `onPressCanceled` at once and runs the release animation. While either return animation runs,
 * `enabled` is false and touches are ignored.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class ScaleTouchListener implements View.OnTouchListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * In view-local coordinates, rebuilt from the view size on every press.
     */
    protected Rect touchBounds;
    /**
     * Used as the reference depth in the duration formulas. The press animator's end value is a
     * separate literal equal to it.
     */
    protected float pressedScale = 0.85f;

    //animateBounce默认时间
    protected int bounceDuration = 80;
    //animatePress默认时间
    protected int pressDuration = 80;

    protected View targetView;
    protected int viewWidth;
    protected int viewHeight;

    protected boolean enabled = true;

    protected boolean pressed = false;

    protected ValueAnimator pressAnimator;
    protected ValueAnimator bounceAnimator;
    protected ValueAnimator releaseAnimator;

    /**
     * A copy of the up event, kept until the bounce ends so that `onPressEnded` still receives it
     * after the framework has finished with the original.
     */
    private MotionEvent lastEvent;

    public ScaleTouchListener() {
        // The animators are configured with the field values at construction time. A subclass that
        // changes durations afterwards only affects the durations recomputed at start.
        pressAnimator = ValueAnimator.ofFloat(1.00f, 0.85f);
        pressAnimator.setDuration(pressDuration);
        pressAnimator.addUpdateListener(this);
        bounceAnimator = ValueAnimator.ofFloat(pressedScale, 1.0f);
        bounceAnimator.setDuration(pressDuration);
        bounceAnimator.addUpdateListener(this);
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks new touches while the view springs back, so a press cannot start
                // mid-bounce.
                enabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted to the view's queue, so `onPressEnded` runs after the animator's end
                // callback has returned.
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        onPressEnded(targetView, lastEvent);
                        lastEvent.recycle();
                        lastEvent = null;

                        enabled = true;
                    }
                });
            }
        });
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator = ValueAnimator.ofFloat(pressedScale, 1.0f);
        releaseAnimator.setDuration(pressDuration);
        releaseAnimator.addUpdateListener(this);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                enabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A release outside the view ends here without calling `onPressEnded`.
                // `onPressCanceled` was already called before the animation started.
                lastEvent = null;
                enabled = true;
            }
        });
    }

    //取消按下，释放动画
    protected void cancelPress(MotionEvent event) {
        onPressCanceled(targetView, event);
        targetView.setPressed(false);
        pressed = false;
        if (pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        // The duration scales with the distance left to travel. At scale 0.85 it is the full 80
        // ms. At 0.925 it is 80 × 0.075 / 0.15 = 40 ms.
        int duration = (int) (pressDuration * (1.0f - targetView.getScaleX()) / (1.0f - pressedScale));
        releaseAnimator.setDuration(duration);
        releaseAnimator.setFloatValues(new float[]{targetView.getScaleX(), 1f});
        releaseAnimator.start();
    }

    //按下
    protected void onPressStart(MotionEvent event) {
        targetView.setPressed(true);
        pressed = true;
        viewWidth = targetView.getWidth();
        viewHeight = targetView.getHeight();
        // Rebuilt from the current size, so a view resized between presses is measured correctly.
        touchBounds = new Rect(0, 0, viewWidth, viewHeight);
        onPressed(targetView, event);
        pressAnimator.start();
    }

    //按下滑动
    protected void onPressMove(MotionEvent event) {
        onPressMoved(targetView, event);
    }

    //按下后抬起
    protected void onPressRelease(MotionEvent event) {
        this.targetView.setPressed(false);
        pressed = false;
        // The up event's coordinates are relative to the view, so they can be tested directly
        // against `touchBounds`.
        if (isInside(((int) event.getX()), ((int) event.getY())).booleanValue()) {
            if (pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
            // Copied because the framework may reuse the event object after dispatch.
            lastEvent = MotionEvent.obtain(event);
            animateBounce(targetView);
        } else {
            onPressCanceled(targetView, event);
            if (pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
            int duration = (int) (pressDuration * (1.0f - this.targetView.getScaleX()) / (1.0f - pressedScale));
            releaseAnimator.setDuration(duration);
            releaseAnimator.setFloatValues(new float[]{this.targetView.getScaleX(), 1f});
            releaseAnimator.start();
        }
    }


    //凡是可点击区域内都返回true
    protected Boolean isInside(int x, int y) {
        return this.touchBounds.contains(x, y);
    }

    protected void animateBounce(View v) {
        bounceAnimator.setFloatValues(new float[]{v.getScaleX(), 1.0f});
        // A press interrupted at scale 0.9 bounces for 80 × 0.1 / 0.15, which is about 53 ms.
        int duration = (int) (this.bounceDuration * (1.0f - v.getScaleX()) / (1.0f - this.pressedScale));
        bounceAnimator.setDuration(duration);
        bounceAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();
        this.targetView.setScaleX(scale);
        this.targetView.setScaleY(scale);
    }

    public abstract void onPressed(View v, MotionEvent event);

    public abstract void onPressMoved(View v, MotionEvent event);

    public abstract void onPressCanceled(View v, MotionEvent event);

    public abstract void onPressEnded(View v, MotionEvent event);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        //防止误点其他控件，导致上一个View控件无法正常还原
        if (this.targetView != v && pressed) {
            return false;
        }

        // Switches to whichever view delivers the next accepted touch.
        targetView = v;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onPressMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onPressRelease(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cancelPress(event);
                break;
            default:
                break;
        }
        // Returns true for every handled action so the listener keeps receiving the rest of the
        // gesture.
        return true;
    }
}
