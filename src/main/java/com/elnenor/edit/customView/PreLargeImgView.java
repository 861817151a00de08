/*
 * A black overlay that shows one image loaded with Glide and lets the user drag it with a finger.
 * Dragging downward shrinks the image and fades the background in proportion to the distance over
 * the view's height. On release, an animation moves the image to targetTranslationX/Y and
 * targetScale while fading the background to transparent; the view is then hidden and reset to
 * black at identity. The ready flag is false while the animation runs, which blocks drag handling
 * and repeated dismisses.
 */
package com.elnenor.edit.customView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

public class PreLargeImgView extends RelativeLayout {
    private final Context context;
    private float targetScale;
    private ImageView image;
    private float touchStartX;
    private float touchStartY;
    /**
     * The view's own measured height, cached in onMeasure; a downward drag of this distance would
     * bring the scale to 0.
     */
    private float height;
    private boolean ready = true;
    private float targetTranslationX;
    private float targetTranslationY;
    private final int[] location = new int[2];

    public PreLargeImgView(Context context) {
        this(context, null);
    }

    public PreLargeImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreLargeImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Being clickable makes the view consume touches instead of letting them reach views
        // beneath it.
        setClickable(true);
        setBackgroundColor(Color.BLACK);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_IN_PARENT);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, lp2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
    }

    private void applyTransform(float translationX, float translationY, float scale) {
        image.setTranslationX(translationX);
        image.setTranslationY(translationY);
        image.setScaleX(scale);
        image.setScaleY(scale);
        // Background alpha follows the scale; for example, a scale of 0.75 gives an alpha of 191.
        getBackground().setAlpha((int) (255 * scale));
    }

    private void animateDismiss(float scale) {
        if (!ready) {
            return;
        }
        ready = false;
        // The cast holds because the background is only ever set with setBackgroundColor, here and
        // in onAnimationEnd.
        int backgroundColor = ((ColorDrawable) getBackground()).getColor();
        int transparent = 0;
        int[] argb = new int[]{backgroundColor, transparent};
        AnimatorSet set = new AnimatorSet();
        // Animates this view's setBackgroundColor; ArgbEvaluator blends each colour channel
        // separately instead of interpolating the packed int value.
        ObjectAnimator anim1 = ObjectAnimator.ofInt(this, "backgroundColor", argb);
        anim1.setEvaluator(new ArgbEvaluator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "translationX", image.getTranslationX(), targetTranslationX);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(image, "translationY", image.getTranslationY(), targetTranslationY);
        // Scaling starts from the scale computed at release, so the image continues from where the
        // drag left it.
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "scaleX", scale, targetScale);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(image, "scaleY", scale, targetScale);
        set.playTogether(anim1, anim2, anim3, anim4, anim5);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view and restores the black background and identity transform so the
                // next showing starts fresh; setting ready back to true re-enables touch handling.
                setVisibility(GONE);
                setBackgroundColor(Color.BLACK);
                applyTransform(0f, 0f, 1f);
                ready = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready) {
            return super.onTouchEvent(event);
        }
        // getAction is not masked, so multi-touch pointer actions match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float movedX = event.getX();
                float movedY = event.getY();
                // Only downward movement shrinks the image: for example, a 500 px drag in a 2000
                // px view gives a scale of 0.75. Upward drags keep the scale at 1 but still move
                // the image.
                float da = movedY - touchStartY;
                float scale = 1;
                if (da > 0) {
                    scale = 1 - (movedY - touchStartY) / height;
                }
                applyTransform(movedX - this.touchStartX, movedY - touchStartY, scale);
                break;
            case MotionEvent.ACTION_UP:
                image.getLocationInWindow(location);
                float width = image.getMeasuredWidth();
                float height = image.getMeasuredHeight();
                float targetScale = 1;
                // Uses the same formula as ACTION_MOVE, reading this.height because the local
                // height shadows the field.
                if (event.getY() - touchStartY > 0) {
                    targetScale = 1 - (event.getY() - touchStartY) / this.height;
                }
                // Every release starts the dismiss, whatever the drag distance.
                animateDismiss(targetScale);
                break;
        }
        // DOWN returns true so the gesture's later events keep arriving; after UP, animateDismiss
        // has set ready to false, so UP returns false.
        return ready;

    }

    /**
     * The argument is handed straight to Glide's load, which accepts several source types, and the
     * result is shown in the centred image.
     */
    public void setImagePath(Object path) {
        Glide.with(context).load(path).into(image);

    }

}
