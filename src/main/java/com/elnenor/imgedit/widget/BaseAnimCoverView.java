/*
 * Gives cover views shared show and hide animations for a head bar and a bottom panel, which
 * subclasses supply through getHeadView and getBottomView; both return null by default. Every hide
 * path ends in a hook. onBottomHidden runs after the bottom panel fades or slides out, and
 * onHeadHidden runs after hideBars fades the head. Either hook runs at once when there is no view
 * to animate.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A cover laid over the edit canvas: an optional head and a bottom panel that fade or slide in
 * and out. When the bottom panel has gone, onBottomHidden runs; subclasses then remove themselves.
 */
public class BaseAnimCoverView extends FrameLayout
{
    /**
     * ViewPropertyAnimator durations are in milliseconds.
     */
    protected static final int ANIM_DURATION = 250;

    public BaseAnimCoverView(Context context)
    {
        super(context);
    }

    protected View getHeadView()
    {
        return null;
    }

    protected View getBottomView()
    {
        return null;
    }

    /** Handles a back/close request; true when the cover took it. */
    public boolean isCoverShown()
    {
        return false;
    }

    /** Results coming back from the pages this cover opened. */
    public void applyParams(int code, HashMap<String, Object> params)
    {
    }

    protected void onBottomHidden()
    {
    }

    protected void onHeadHidden()
    {
    }

    public void fadeBottomIn()
    {
        View v = getBottomView();
        if (v != null)
        {
            // Alpha is reset to 0 first, so the fade always starts from invisible, even if the
            // panel was already showing.
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        }
    }

    public void fadeBottomOut()
    {
        View v = getBottomView();
        if (v == null)
        {
            onBottomHidden();
            return;
        }
        // The hook runs only when the fade ends normally; a later animate() on the same view can
        // cancel it before then.
        v.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(this::onBottomHidden).start();
    }

    /** Slides the bottom panel up from where the caller placed it. */
    public void slideBottomIn()
    {
        View v = getBottomView();
        if (v != null)
        {
            v.animate().translationY(0f).setDuration(ANIM_DURATION).start();
        }
    }

    public void slideBottomOut()
    {
        View v = getBottomView();
        if (v == null)
        {
            onBottomHidden();
            return;
        }
        // Before layout the height is 0, so a third of the screen height is used to move the panel
        // off the bottom; for example, a 1920 px screen gives 640.
        float h = v.getHeight() > 0 ? v.getHeight() : getResources().getDisplayMetrics().heightPixels / 3f;
        v.animate().translationY(h).setDuration(ANIM_DURATION).withEndAction(this::onBottomHidden).start();
    }

    public boolean isBarsVisible()
    {
        View head = getHeadView();
        View bottom = getBottomView();
        // True when either bar is VISIBLE; alpha is not considered.
        return (head != null && head.getVisibility() == VISIBLE) || (bottom != null && bottom.getVisibility() == VISIBLE);
    }

    public void showBars()
    {
        showBar(getHeadView());
        showBar(getBottomView());
    }

    public void hideBars()
    {
        // The bottom panel fades and goes GONE without calling onBottomHidden; only the head's end
        // action calls a hook.
        hideBar(getBottomView());
        View head = getHeadView();
        if (head == null)
        {
            onHeadHidden();
            return;
        }
        head.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(() -> {
            head.setVisibility(GONE);
            onHeadHidden();
        }).start();
    }

    private void showBar(View v)
    {
        if (v != null)
        {
            // Visibility is set first so the fade-in can be seen; a bar already at alpha 1 simply
            // appears.
            v.setVisibility(VISIBLE);
            v.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        }
    }

    private void hideBar(View v)
    {
        if (v != null)
        {
            v.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(() -> v.setVisibility(GONE)).start();
        }
    }

    protected FrameLayout.LayoutParams getFullLayoutParams()
    {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
