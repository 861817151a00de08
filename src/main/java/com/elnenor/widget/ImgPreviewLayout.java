/*
 * Animates an image preview from a source view's screen rectangle into the layout's own bounds and
 * back, with a drag-down gesture to close it. setSourceView records the source rectangle and posts
 * animateIn so that measured sizes are available. setImgPath loads the image into the inflated
 * cover view through Glide. Once targetRect is known, dispatchTouchEvent takes over touch input:
 * dragging down shrinks and moves the layout and fades the mask. On release it either springs back
 * or animates to the source, then the layout detaches itself and notifies the CloseListener. Every
 * scale, translation and mask change is its own 200 ms ValueAnimator.
 */
package com.elnenor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.bumptech.glide.Glide;

import util2.ScreenUtils;

public class ImgPreviewLayout extends FrameLayout {
    private final static String TAG = ImgPreviewLayout.class.getSimpleName();
    private Context context;
    /**
     * The source view's rectangle in screen coordinates; null when no source view was given.
     */
    private Rect sourceRect;
    /**
     * This layout's own screen rectangle, set only in animateIn. While it is null, touch events go
     * through normal dispatch.
     */
    private Rect targetRect;
    /**
     * Mask color; setBackgroundAlpha keeps its RGB and scales its alpha.
     */
    private int maskColor;
    private ImageView coverView;
    private Object imagePath;
    /**
     * Pull-down distance that decides whether a release closes the preview. It is also the
     * distance over which the mask fades to nothing.
     */
    private static  final long DISMISS_DISTANCE = ScreenUtils.dpToPx(50f);
    private float downX;
    private CloseListener listener;
    private float downY;
    private int touchSlop;
    private boolean dragging;
    /**
     * When set, MOVE and UP events go through normal dispatch instead of the drag logic, and UP
     * clears it.
     */
    private boolean passThrough;
    private final boolean ready;

    public ImgPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public ImgPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ready = true;
        dragging = false;
        passThrough = false;
        initView(context);
    }

    /**
     * The mask is cleared at once rather than faded. Taking the larger of the two size ratios
     * means the shrunken layout covers the source rectangle, and the translations line up the two
     * centres. For example, a 200x100 source at (100,500) and a 1080x1920 target at (0,0) give
     * scale 0.185, x -340 and y -410. dismiss is scheduled after 200 ms, matching the animation
     * length, even when either rectangle is null.
     */
    private void animateToSource() {
        setBackgroundAlpha(0f);
        if ((sourceRect != null) && (targetRect != null)) {
            float scale = Math.max(sourceRect.width() * 1F / targetRect.width(), sourceRect.height() * 1F / targetRect.height());
            animateScale(getScaleX(), scale);

            float translateX = (sourceRect.left + sourceRect.width() / 2F) - (targetRect.left + targetRect.width() / 2F);
            animateTranslationX(getTranslationX(), translateX);

            float translateY = (sourceRect.top + sourceRect.height() / 2F) - (targetRect.top + targetRect.height() / 2F);
            animateTranslationY(getTranslationY(), translateY);
        }
        postDelayed(this::dismiss, 200);
    }


    private void initView(Context context) {
        this.context = context;
        maskColor = 0xff141414;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(this.context).inflate(R.layout.layout_img_preview, this);
        coverView = findViewById(R.id.img_cover);
    }

    /**
     * This is the reverse of animateToSource: the layout starts at the scale and offset that place
     * it over the source, then animates to scale 1 and offset 0 while the mask fades in.
     * sourceRect must be non-null, which setSourceView ensures before posting this.
     */
    private void animateIn() {
        int[] targetLoc = new int[2];
        getLocationOnScreen(targetLoc);
        targetRect = new Rect(targetLoc[0], targetLoc[1], targetLoc[0] + getMeasuredWidth(), targetLoc[1] + getMeasuredHeight());
        float scale = Math.max(sourceRect.width() * 1F / targetRect.width(), sourceRect.height() * 1F / targetRect.height());
        animateScale(scale, 1);

        float translateX = (sourceRect.left + sourceRect.width() / 2F) - (targetRect.left + targetRect.width() / 2F);
        animateTranslationX(translateX, 0);

        float translateY = (sourceRect.top + sourceRect.height() / 2F) - (targetRect.top + targetRect.height() / 2F);
        animateTranslationY(translateY, 0);

        animateAlpha(0f, 1);
    }

    /**
     * The listener runs before the view leaves its parent, so it still sees the layout attached.
     */
    private void dismiss() {
        if (listener != null) {
            listener.onClose();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void onAlphaUpdate(ValueAnimator valueAnimator) {
        float bgAlpha = (float) valueAnimator.getAnimatedValue();
        setBackgroundAlpha(bgAlpha);
    }

    /**
     * The same value goes to both axes, so the aspect ratio is kept.
     */
    private void onScaleUpdate(ValueAnimator fractionAnim, ValueAnimator scaleAnim) {
        float value = (float) scaleAnim.getAnimatedValue();
        setScaleX(value);
        setScaleY(value);
        float fraction = fractionAnim.getAnimatedFraction();
    }

    private void onTranslationXUpdate(ValueAnimator valueAnimator) {
        float trans = (float) valueAnimator.getAnimatedValue();
        setTranslationX(trans);
    }

    private void onTranslationYUpdate(ValueAnimator valueAnimator) {
        float trans = (float) valueAnimator.getAnimatedValue();
        setTranslationY(trans);
    }

    private void animateAlpha(float from, float to) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(from, to);
        alphaAnim.setDuration(200);
        alphaAnim.addUpdateListener(this::onAlphaUpdate);
        alphaAnim.start();
    }

    private void animateScale(float from, float to) {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(from, to);
        scaleAnim.setDuration(200);
        scaleAnim.addUpdateListener(valueAnim -> onScaleUpdate(scaleAnim, valueAnim));
        scaleAnim.start();
    }

    private void animateTranslationX(float from, float to) {
        ValueAnimator translateAnim = ValueAnimator.ofFloat(from, to);
        translateAnim.setDuration(200);
        translateAnim.addUpdateListener(this::onTranslationXUpdate);
        translateAnim.start();
    }

    /**
     * For example, alpha 0.5 with a mask alpha of 255 gives an alpha of 127 and the same RGB.
     */
    private void setBackgroundAlpha(float alpha) {
        setBackgroundColor(Color.argb((int) (Color.alpha(maskColor) * alpha), Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor)));
    }

    private void animateTranslationY(float from, float to) {
        ValueAnimator translateAnim = ValueAnimator.ofFloat(from, to);
        translateAnim.setDuration(200);
        translateAnim.addUpdateListener(this::onTranslationYUpdate);
        translateAnim.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until the entry animation has set targetRect, children get events as usual.
        if (targetRect == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the layout's own translation and scale
                // change during the drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (passThrough) {
                    return super.dispatchTouchEvent(ev);
                }
                float deltaY = ev.getRawY() - downY;
                float deltaX = ev.getRawX() - downX;

                // Only a downward move beyond the touch slop starts a drag, and the flag stays set
                // until the next DOWN.
                if (deltaY > touchSlop) {
                    dragging = true;
                }

                if (dragging) {
                    // Clamping upward movement to 0 keeps the scale and mask alpha at or below 1.
                    if (deltaY < 0)
                        deltaY = 0;
                    // The view shrinks by half the drag distance relative to its height. For
                    // example, height 1920 and a 400 px drag give 1720/1920, about 0.896, and the
                    // floor is 0.5.
                    float scale = (targetRect.height() - deltaY / 2F) / targetRect.height();
                    if (scale < 0.5F) {
                        scale = 0.5F;
                    }
                    // The mask fades linearly over DISMISS_DISTANCE: half that distance gives
                    // alpha 0.5, and anything beyond goes negative and is clamped to 0.
                    float alpha = (DISMISS_DISTANCE - deltaY) / DISMISS_DISTANCE;

                    if (!(alpha<0)) {
                        setBackgroundAlpha(alpha);
                    } else {
                        setBackgroundAlpha(0);
                    }

                    // Horizontal movement is followed freely once dragging, even though only
                    // vertical movement can start a drag.
                    setTranslationX(deltaX);
                    setTranslationY(deltaY);
                    setScaleX(scale);
                    setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (passThrough) {
                    passThrough = false;
                    return super.dispatchTouchEvent(ev);
                }
                if (dragging) {
                    // A short pull restores the mask immediately and animates back to identity; a
                    // pull past the threshold closes the preview.
                    if (getTranslationY() < DISMISS_DISTANCE) {
                        setBackgroundAlpha(1F);
                        animateTranslationY(getTranslationY(), 0);
                        animateTranslationX(getTranslationX(), 0);
                        animateScale(getScaleX(), 1);
                    } else {
                        animateToSource();
                    }
                } else {
                    // A tap without a drag also closes the preview.
                    animateToSource();
                }
                break;
        }

        // In the drag path every event is consumed, so children never receive a DOWN.
        return true;
    }

    /**
     * A null or zero-size source view skips the entry animation, which leaves targetRect null and
     * the drag gesture off.
     */
    public void setSourceView(View sourceView) {
        Rect sourceRect = null;
        if (sourceView != null) {
            int[] sourceLoc = new int[2];
            sourceView.getLocationOnScreen(sourceLoc);
            sourceRect = new Rect(sourceLoc[0], sourceLoc[1], sourceLoc[0] + sourceView.getMeasuredWidth(), sourceLoc[1] + sourceView.getMeasuredHeight());
        }
        this.sourceRect = sourceRect;
        if (sourceRect != null) {
            if ((sourceRect.width() > 0) && (sourceRect.height() > 0)) {
                post(this::animateIn);
            }
        }
    }

    public void returnToSource() {
        animateToSource();
    }

    /**
     * A null path is stored but not loaded, so the cover keeps whatever it showed before.
     */
    public void setImgPath(Object imagePath) {
        this.imagePath = imagePath;
        if (imagePath != null) {
            Glide.with(context).load(imagePath).into(coverView);
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public interface CloseListener {
        void onClose();
    }
}
