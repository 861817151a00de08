/*
 * Acts as the load-more footer for the jdsjlzx recycler list, showing one ImageView whose image,
 * rotation and visibility follow LoadingFooter.State. The library callbacks onComplete, onLoading
 * and onNoMore route through setState into updateState, which ignores a repeated state so each
 * transition runs once. In Loading, a ValueAnimator spins the icon from 0 to 360 degrees every
 * second until a later state cancels and discards it. At construction the footer gives itself full
 * width and a fixed scaled height.
 */
package com.elnenor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.view.LoadingFooter;

import util2.ScreenUtils;

public class ActivityLoadingFooter extends RelativeLayout implements ILoadMoreFooter {

    /**
     * RelativeLayout verb passed to addRule for the icon; the one-argument constructor uses
     * CENTER_HORIZONTAL.
     */
    private final int alignRule;
    private ValueAnimator rotateAnimator;

    public ActivityLoadingFooter(Context context) {
        super(context);
        alignRule = RelativeLayout.CENTER_HORIZONTAL;
        initView(context);
    }

    public ActivityLoadingFooter(Context context, int rule) {
        super(context);
        alignRule = rule;
        initView(context);
    }

    private void initView(Context context) {
        // The icon wraps its content, is aligned by alignRule and sits 45 design units below the
        // top, as scaled by ScreenAdapter.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );

        lp.addRule(alignRule);
        lp.topMargin = ScreenAdapter.scaleW1920(45);

        loadingIcon = new ImageView(context);
        addView(loadingIcon, lp);


        // The footer's own params are full width with a fixed height of 300 units scaled by
        // ScreenAdapter.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        lp2.height = ScreenAdapter.scaleW1920(300);
        setLayoutParams(lp2);
    }

    /**
     * Assigned in initView, so it is non-null once either constructor returns.
     */
    private ImageView loadingIcon;

    private void updateRotation(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        loadingIcon.setRotation(value);
    }

    /**
     * On start, the 0 to 360 animator is created only if none exists, then set to restart every
     * 1000 ms without end. On stop, it cancels the animator, resets the rotation and hides the
     * icon. It then drops the reference so the next start builds a new animator. A stop with no
     * animator does nothing, and the icon keeps its visibility.
     */
    private void setRotating(Boolean needStart) {
        if (needStart) {
            if (rotateAnimator == null)
                rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.addUpdateListener(this::updateRotation);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000).start();
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                loadingIcon.setRotation(0);
                loadingIcon.setVisibility(View.GONE);
                rotateAnimator = null;
            }
        }
    }

    /**
     * Starts at Normal, so a first setState(Normal) returns early and leaves the footer as
     * constructed.
     */
    protected LoadingFooter.State state = LoadingFooter.State.Normal;

    public enum State {
        Normal, NoMore, Loading, NetWorkError
    }


    public void updateState(LoadingFooter.State state, boolean animate) {
        // The early return means repeated Loading calls from the list leave the running spin
        // untouched.
        if (this.state == state)
            return;
        this.state = state;
        switch (state) {
            // Normal hides both the icon and the whole footer.
            case Normal:
                setOnClickListener(null);
                setRotating(false);
                loadingIcon.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case Loading:
                setOnClickListener(null);
                if (getVisibility() == View.GONE)
                    setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_loadingfoot);
                setRotating(true);
                break;

            case NoMore:
                // 到底了
                if (getVisibility() == View.GONE)
                    setVisibility(View.VISIBLE);

                setOnClickListener(null);
                setRotating(false);
                // Shows a static image instead of the spinner, pinned to the parent's bottom with
                // a 10dp margin. The ALIGN_PARENT_BOTTOM rule stays in the icon's params for later
                // states, since no other branch removes it.
                loadingIcon.setImageResource(R.drawable.ic_loadfoot_nomore);
                loadingIcon.setRotation(0);
                loadingIcon.setVisibility(View.VISIBLE);

                LayoutParams layoutParams = (LayoutParams) loadingIcon.getLayoutParams();
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(10f);
                break;

            case NetWorkError:
                // Only stops the spin. The footer stays visible and the click listener is
                // unchanged.
                setRotating(false);
                break;
        }
    }

    @Override
    public View getFootView() {
        return this;
    }

    public LoadingFooter.State getState() {
        return state;
    }

    @Override
    public void onComplete() {
        setState(LoadingFooter.State.Normal);
    }

    @Override
    public void onLoading() {
        setState(LoadingFooter.State.Loading);
    }

    @Override
    public void onNoMore() {
        setState(LoadingFooter.State.NoMore);
    }

    @Override
    public void onReset() {

    }

    /**
     * Always passes true for animate.
     */
    public void setState(LoadingFooter.State state) {
        updateState(state, true);
    }
}
