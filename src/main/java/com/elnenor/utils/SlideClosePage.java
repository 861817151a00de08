/*
 * Closes a page on a horizontal swipe that starts in the left tenth of its width.
 * onInterceptTouchEvent records the down point and sets sliding once the horizontal move passes
 * touchSlop and exceeds the vertical move. Intercepting then routes the rest of the gesture to
 * onTouchEvent, which calls onSlideClose on release. setIsSlideEnable(false) passes every event to
 * the base page.
 */
package com.elnenor.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;

import java.util.HashMap;

/**
 * 滑动关闭的页面
 */
public abstract class SlideClosePage extends BaseStatusPage {


    protected int startX, startY;
    protected boolean sliding;
    protected int touchSlop;
    private boolean slideEnabled = true;

    public SlideClosePage(Context context, BaseSite site) {
        super(context, site);
        ViewConfiguration vc = ViewConfiguration.get(context);
        // A density-scaled distance a finger must move before the motion counts as a drag.
        touchSlop = vc.getScaledTouchSlop();



    }

    @Override
    public void onPageData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xOffset = ev.getX() - startX;
                float yOffset = ev.getY() - startY;
                // For example, at width 1080 the touch must start below x=108. A move of dx=30,
                // dy=10 with a slop of 24 marks sliding in either direction.
                if (startX < (getWidth() / 10)) {
                    if (Math.abs(xOffset) >= touchSlop && Math.abs(xOffset) > Math.abs(yOffset)) {
                        sliding = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startX = startY = 0;
                sliding = false;
                break;
        }
        // Returning true takes the rest of the gesture away from child views.
        return sliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Consumes every move so the page keeps receiving the gesture until release.
                return true;
            case MotionEvent.ACTION_UP:
                startX = startY = 0;
                // Only a release after a confirmed slide closes the page and consumes the event.
                if (sliding) {
                    sliding = false;
                    onSlideClose();
                    return true;
                } else {
                    sliding = false;
                }
                break;
        }
        return sliding || super.onTouchEvent(ev);
    }

    /**
     * Subclasses close the page here.
     */
    protected abstract void onSlideClose();

    public void setIsSlideEnable(boolean isEnable) {
        slideEnabled = isEnable;
    }
}
