/*
 * Draws an opaque black mask over a fixed-size area, leaving a rectangular window, centerRect,
 * whose own fill can be opaque, translucent or clear. setMaskRect moves the window, either at once
 * or by a 200 ms linear animation from its current place to destRect. fadeMask fades the window's
 * fill so the area shows through. Both animations report their end through
 * MaskAnimationCallback.onFadeEnd, whose first flag tells a move from a fade. Touches outside the
 * window are swallowed.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

/**
 * 绘制黑色遮罩
 *
 */
public class CameraMaskView extends View
{
    /**
     * Fixed at construction; onMeasure and onDraw use these instead of the parent's measure specs.
     */
    private final int maskWidth, maskHeight;
    private Paint outsidePaint, centerPaint;
    /**
     * centerRect is the window drawn now, and startRect and destRect are the two ends of a move.
     * The getters return these live objects, so a caller that changes them changes what is drawn.
     */
    private Rect centerRect, startRect, destRect;
    private ValueAnimator moveAnimator, fadeAnimator;
    private MaskAnimationCallback callback;

    public CameraMaskView(Context context, int width, int height) {
        super(context);
        maskWidth = width;
        maskHeight = height;
        initPaints();
    }

    private void startMoveAnimation() {
        if (moveAnimator != null && moveAnimator.isRunning()) {
            // ValueAnimator.cancel also delivers onAnimationEnd, so the replaced move still fires
            // onFadeEnd before the new one starts.
            moveAnimator.cancel();
        }
        moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onFadeEnd(true, false, false);
                }
            }
        });
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each edge is interpolated linearly; for example, a start left of 0 and a dest
                // left of 100 give 50 at a value of 0.5.
                centerRect.left = (int) (startRect.left + ((destRect.left - startRect.left) * value));
                centerRect.top = (int) (startRect.top + ((destRect.top - startRect.top) * value));
                centerRect.right = (int) (startRect.right + ((destRect.right - startRect.right) * value));
                centerRect.bottom = (int) (startRect.bottom + ((destRect.bottom - startRect.bottom) * value));
                ViewCompat.postInvalidateOnAnimation(CameraMaskView.this);
            }
        });
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.setDuration(200);
        moveAnimator.start();
    }

    private void initPaints() {
        outsidePaint = new Paint();
        outsidePaint.setAntiAlias(true);
        outsidePaint.setColor(0xFF000000);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(0xFF000000);

        centerRect = new Rect();
        startRect = new Rect();
        destRect = new Rect();
    }

    public void setCameraMaskViewCallback(MaskAnimationCallback callback) {
        this.callback = callback;
    }

    public void cancelFade(boolean animFade, boolean drawMask) {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Only a running fade is stopped, and its onAnimationEnd still reports onFadeEnd. With
            // drawMask the window's fill turns fully transparent, so the area shows at once.
            fadeAnimator.cancel();
            if (drawMask) {
                centerPaint.setColor(0);
                invalidate();
            }
        }
    }

    /**
     * A long fade takes 600 ms, a fade with color 180 ms, otherwise 100 ms
     *
     * @param longFade is long fade
     */
    public void fadeMask(final boolean longFade, final boolean haveColor) {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        int fadeMillis;
        // A long fade takes the window's fill from its current alpha down to clear. With colour,
        // the fill is first set to black at alpha 178 and fades from there. Otherwise alpha is
        // left untouched, so the run only delays the callback.
        if (longFade) {
            fadeMillis = 600;
        } else if (haveColor) {
            fadeMillis = 180;

            centerPaint.setColor(0xff000000);
            centerPaint.setAlpha(178);
            invalidate();
        } else {
            fadeMillis = 100;
        }
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animatorSet) {
                if (callback != null) {
                    callback.onFadeEnd(false, longFade, haveColor);
                }
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (longFade) {
                    centerPaint.setAlpha((int) (255 - 255 * value));
                } else if (haveColor) {
                    // Starts at 178.5 to match the 178 set above; at a value of 0.5 the alpha is
                    // (int) 89.25 = 89.
                    centerPaint.setAlpha((int) (178.5F - (178.5F) * value));
                }
                ViewCompat.postInvalidateOnAnimation(CameraMaskView.this);
            }
        });
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(fadeMillis);
        fadeAnimator.start();
    }

    public Rect getCenterRect() {
        return centerRect;
    }

    public Rect getDestRect() {
        return destRect;
    }

    public void resetMask() {
        // Restores an opaque window, so the whole area is black again.
        centerPaint.setColor(0xFF000000);
        centerPaint.setAlpha(255);
        invalidate();
    }

    public void setMaskRect(int left, int top, int right, int bottom, boolean isAnim) {
        if (isAnim) {
            // An animated move starts from wherever the window is now, even part way through an
            // earlier move.
            startRect.set(centerRect);
            destRect.set(left, top, right, bottom);
            startMoveAnimation();
        } else {
            destRect.set(left, top, right, bottom);
            centerRect.set(destRect);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each outer band is drawn only where the window stops short of that edge; where bands
        // overlap at corners they paint the same opaque black.
        if (centerRect.left > 0) {
            canvas.drawRect(0, 0, centerRect.left, maskHeight, outsidePaint);
        }

        if (centerRect.right < maskWidth) {
            canvas.drawRect(centerRect.right, 0, maskWidth, maskHeight, outsidePaint);
        }

        if (centerRect.top > 0) {
            canvas.drawRect(0, 0, maskWidth, centerRect.top, outsidePaint);
        }

        if (centerRect.bottom < maskHeight) {
            canvas.drawRect(0, centerRect.bottom, maskWidth, maskHeight, outsidePaint);
        }
        // The window is drawn last with its own paint, so that paint's alpha decides how much of
        // the area shows through.
        canvas.drawRect(centerRect, centerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(maskWidth, maskHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches inside the window get normal View handling; all others are consumed here and
        // never reach views underneath.
        if (centerRect.contains(x, y)) {
            return super.onTouchEvent(event);
        }

        return true;
    }

    public interface MaskAnimationCallback {
        void onFadeEnd(boolean isMoveAnim, boolean longFade, boolean withColor);
    }

}
