/*
 * Pull-to-refresh header for LRecyclerView whose visible height, held in its own layout params,
 * follows the drag. state runs 0 idle, 1 past the threshold, 2 refreshing, 3 finished. onMove
 * switches between 0 and 1, and onRelease moves to 2 and settles the height at refreshThreshold or
 * 0. refreshComplete waits 500 ms, sets 3 and collapses, then returns to 0 after another 500 ms.
 * The centred LoadingView rotates while state is 2.
 */
package com.elnenor.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

import util2.ScreenUtils;

public class ReflashView extends LinearLayout implements IRefreshHeader {
    private LoadingView loadingView;
    private RelativeLayout container;
    private int refreshThreshold;
    private ObjectAnimator rotateAnimator;
    private int state;

    public ReflashView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        loadingView = new LoadingView(getContext(),
                ScreenUtils.scaleWidthPx(14),
                Color.parseColor("#196eff"),
                ScreenUtils.scaleHeightPx(6));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setPadding(0, -ScreenAdapter.scaleH1080(100), 0, 0);

        container = new RelativeLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1080(100));
        container.setPadding(0, -ScreenAdapter.scaleH1080(100), 0, 0);
        containerParams.gravity = Gravity.BOTTOM;
        addView(container, containerParams);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, loadingParams);

        measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Drag height beyond which a release starts a refresh; it is also the height the header
        // rests at while refreshing.
        refreshThreshold = ScreenAdapter.scaleH1080(100);
    }

    private void animateHeight(int targetHeight) {
        // Animates the layout height from its current value to targetHeight over 300 ms;
        // setVisibleHeight clamps values below 0.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                setVisibleHeight(height);
            }
        });
        animator.start();
    }

    public void animateCollapse() {
        animateHeight(0);
        // The delay lets the 300 ms collapse finish before state returns to 0; coming from state
        // 3, setState(0) does not re-expand the header.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500L);
    }

    public void setRotating(Boolean start) {
        if (start) {
            if (rotateAnimator == null) {
                // One cycle turns the view from 0 to 90 degrees in 500 ms and repeats without end
                // (repeat count -1) until cancelled.
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", new float[]{0.0f, 45.0f, 90.0f});
            }
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setDuration(500L);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            // Snaps the view back upright shortly after stopping; the field is cleared below, so
            // the next start builds a new animator.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setRotation(0.0f);
                }
            }, 200L);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    @Override
    public int getVisibleWidth() {
        return getLayoutParams().width;
    }

    @Override
    public void onMove(float offsetX, float offsetY) {
        Log.d("ReflashView", "onMove: " + offsetX);
        // Before the first setVisibleHeight, the layout height is WRAP_CONTENT, a negative
        // constant, so non-positive drags are ignored until the header has a real height. offsetX
        // serves as the drag delta.
        if (getVisibleHeight() < 0 && offsetX <= 0.0f) {
            return;
        }
        setVisibleHeight((int) offsetX + getVisibleHeight());
        // The height keeps following the finger while refreshing or finished, but state toggles
        // only between 0 and 1, e.g. with a threshold of 100, a height of 90 moved by 15 becomes
        // 105 and calls onPrepare.
        if (state > 1) {
            return;
        }
        if (getVisibleHeight() > refreshThreshold) {
            onPrepare();
        } else {
            onReset();
        }
    }

    @Override
    public void onPrepare() {
        Log.d("ReflashView", "onPrepare: ");
        setState(1);
    }

    @Override
    public void onRefreshing() {
        Log.d("ReflashView", "onRefreshing: ");
        setState(2);
    }

    @Override
    public boolean onRelease() {
        boolean isRefreshing;
        // Returns true only for the release that starts a refresh. A release while already
        // refreshing returns false but still settles at the threshold, and a short pull collapses
        // to 0.
        int currentHeight = getVisibleHeight();
        if (getVisibleHeight() > refreshThreshold && state < 2) {
            setState(2);
            isRefreshing = true;
        } else {
            isRefreshing = false;
        }
        if (state == 2 && currentHeight > refreshThreshold) {
            animateHeight(refreshThreshold);
        }
        if (state != 2) {
            animateHeight(0);
        }
        if (state == 2) {
            animateHeight(refreshThreshold);
        }
        return isRefreshing;
    }

    @Override
    public void onReset() {
        Log.d("ReflashView", "onReset: ");
        setState(0);
    }

    @Override
    public void refreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
                animateCollapse();
            }
        }, 500L);
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState == 2) {
            setRotating(true);
        } else if (newState == 3) {
            // Entering 3 stops the rotation at once (case 3 below) and again 500 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRotating(false);
                }
            }, 500L);
        }
        switch (newState) {
            case 0:
                // Going straight from refreshing to 0 stops the spinner and animates back to the
                // threshold height.
                if (state == 2) {
                    setRotating(false);
                    animateHeight(refreshThreshold);
                    break;
                }
                break;
            case 3:
                setRotating(false);
                break;
        }
        state = newState;
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0; the params are reassigned so the parent lays the
        // header out again.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
