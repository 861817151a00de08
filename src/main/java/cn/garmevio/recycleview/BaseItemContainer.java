/*
 * A row view that puts its group first and, when open, one child per further uri, and animates its
 * own width between collapsedWidth and expandedWidth with a single ValueAnimator. onMeasure forces
 * the width to currentWidth, which each frame updates. expand and collapse flip opened before
 * animating, so the listeners call onConfirm at the start of an opening and, at the end of a
 * closing, remove the children and call onClose. setState jumps straight to a state for binding.
 */
package cn.garmevio.recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import app.state.ExtendedViewState;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemContainer extends LinearLayout {
    /**
     * Read when each container builds its animator, so a change affects only containers created
     * later.
     */
    public static int ANIM_DURATION = 200;

    public BaseGroup group;
    public List<BaseItem> items;

    public interface AnimationCallback {
        void onAnimationProgress(float progress);
    }

    /**
     * Holds the target state; it flips when an animation starts, not when it ends.
     */
    public boolean opened = false;
    public boolean animating = false;
    protected ValueAnimator animator;
    protected int collapsedWidth;
    protected int expandedWidth;
    protected int currentWidth;
    protected ExtendedViewState config;

    public BaseItemContainer(Context context, ExtendedViewState layoutConfig) {
        super(context);
        config = layoutConfig;
        initViews();
    }

    public abstract BaseItem createItem();

    public abstract BaseGroup createGroup();

    protected void initViews() {
        items = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.position, config.lastPosition);
        params.gravity = Gravity.CENTER;
        group = createGroup();
        addView(group, params);
        collapsedWidth = config.position;
        // Equal to the collapsed width until bind works out the real value.
        expandedWidth = config.position;
        currentWidth = collapsedWidth;
        animator = new ValueAnimator();
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (opened) {
                    group.onConfirm();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Children are removed only after closing finishes, so they stay visible while the
                // row shrinks.
                if (!opened) {
                    removeItems();
                    group.onClose();
                }
                // The callback is cleared after every run so the next animation does not inherit
                // it.
                assignCallback(BaseItemContainer.this, null);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (callbackOf(BaseItemContainer.this) != null) {
                    callbackOf(BaseItemContainer.this).onAnimationProgress(valueAnimator.getAnimatedFraction());
                }
                // requestLayout makes onMeasure pick up the new width.
                currentWidth = (int) valueAnimator.getAnimatedValue();
                requestLayout();
            }
        });
    }

    static AnimationCallback callbackOf(BaseItemContainer container) {
        return container.animationCallback;
    }

    static void assignCallback(BaseItemContainer container, AnimationCallback callback) {
        container.animationCallback = callback;
    }

    private BaseExAdapter.ItemInfo itemInfo;
    private AnimationCallback animationCallback;

    public void bind(BaseExAdapter.ItemInfo info, int alignIndex) {
        // The view is reused, so children from an earlier binding go first.
        removeItems();
        itemInfo = info;
        // Matches the layout in expandItems; for example, collapsed 200, 3 uris, startIndex 100,
        // extraOffset 10, extraWidth 20 and extraHeight 30 give 200 + 2*110 + 50 = 470.
        expandedWidth = collapsedWidth + (info.m_uris.length - 1) * (config.startIndex + config.extraOffset) + config.extraWidth + config.extraHeight;
        group.bind(info, alignIndex);
    }

    public void expandItems() {
        // Ignored while animating, so the existing children stay.
        if (animating) return;
        removeItems();
        for (int i = 1; i < itemInfo.m_uris.length; i++) {
            BaseItem item = createItem();
            item.bind(itemInfo, i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.startIndex, config.endIndex);
            params.gravity = Gravity.CENTER;
            params.leftMargin = config.extraOffset;
            // The first child also gets extraWidth and the last gets extraHeight on its right, the
            // two end terms of expandedWidth.
            if (i == 1) {
                params.leftMargin += config.extraWidth;
            }
            if (i == itemInfo.m_uris.length - 1) {
                params.rightMargin = config.extraHeight;
            }
            addView(item, params);
            items.add(item);
        }
    }

    public void removeItems() {
        for (int i = 0; i < items.size(); i++) {
            removeView(items.get(i));
        }
        items.clear();
    }

    public void collapse() {
        if (!opened) {
            return;
        }
        // Flipped before the animation so onAnimationStart sees the new state.
        opened = !opened;
        // In mid-animation, the animator reverses from where it is instead of restarting.
        if (animating) {
            animator.reverse();
        } else {
            animator.setIntValues(expandedWidth, collapsedWidth);
            animator.start();
        }
    }


    public void expand() {
        if (opened) {
            return;
        }
        opened = !opened;
        if (animating) {
            animator.reverse();
        } else {
            animator.setIntValues(collapsedWidth, expandedWidth);
            animator.start();
        }
    }

    /**
     * index uses m_uris numbering (1 means the first child); the group always gets onEnter, and
     * the result is null for index 0, an out-of-range index or no children.
     */
    public BaseItem selectChild(int index) {
        BaseItem result = null;
        group.onEnter();
        index -= 1;
        for (int i = 0; i < items.size(); i++) {
            if (index == i) {
                items.get(i).onEnter();
                result = items.get(i);
                continue;
            }
            items.get(i).onExit();
        }
        return result;
    }

    public void resetChildren() {
        group.onExit();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onExit();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is exactly currentWidth wide, whatever the parent offers.
        int _spec = MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
        super.onMeasure(_spec, heightMeasureSpec);
    }

    public void setAnimationCallBack(AnimationCallback callback) {
        animationCallback = callback;
    }

    public void setState(boolean opened) {
        // opened is set before cancel, because cancelling a running animator also fires
        // onAnimationEnd, which reads it.
        this.opened = opened;
        animator.cancel();
        if (opened) {
            group.onConfirm();
            expandItems();
            currentWidth = expandedWidth;
        } else {
            group.onClose();
            removeItems();
            currentWidth = collapsedWidth;
        }
        requestLayout();
    }
}
