/*
 * Repeats a scroll on a 12 ms timer while a drag sits near a list edge. autoScroll picks an offset
 * or a position step from the direction and mode, and a start method sets the scrolling flag and
 * begins the loop. Each tick reposts itself until stopAutoScroll clears the flag, and the
 * ScrollCallback does the actual scrolling.
 */
package com.elnenor.draglistview;

import android.content.Context;
import android.os.Handler;

/**
 * 列表拖拽时的自动滚动
 */

public class AutoScroller {
    public enum ScrollDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    public enum AutoScrollMode {
        /**
         * 通过offset滚动
         */
        POSITION,

        /**
         * 通过位置滚动
         */
        COLUMN
    }

    private final ScrollCallback callback;
    private final int scrollStep;
    private boolean scrolling;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds this
     * object.
     */
    private final Handler handler = new Handler();
    private long lastScrollTime;
    private AutoScrollMode scrollMode = AutoScrollMode.POSITION;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 滚动回调接口
     */
    public AutoScroller(Context context, ScrollCallback callback) {
        this.callback = callback;
        // Eight density-independent pixels converted to screen pixels; at density 2.0 each tick
        // moves 16 px.
        scrollStep = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    private void scrollPosition(final int position) {
        if (scrolling) {
            long time = System.currentTimeMillis();
            // Passes the real position at most once per second; ticks inside that window call
            // scrollToPosition with 0.
            if (time - lastScrollTime > 1000) {
                callback.scrollToPosition(position);
                lastScrollTime = System.currentTimeMillis();
            } else {
                callback.scrollToPosition(0);
            }
            // 间隔12ms滚动一次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollPosition(position);
                }
            }, 12);
        }
    }

    private void scrollOffset(final int dx, final int dy) {
        if (scrolling) {
            callback.scrollBy(dx, dy);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollOffset(dx, dy);
                }
            }, 12);
        }
    }

    /**
     * 按位置自动滚动
     *
     * @param position {@link #scrollPosition(int)}
     */
    private void startColumnScroll(int position) {
        // Ignores the call while a loop runs, so repeated edge events do not start parallel loops.
        if (!scrolling) {
            scrolling = true;
            scrollPosition(position);
        }
    }

    /**
     * 按偏移量自动滚动
     *
     * @param dx {@link #scrollOffset(int, int)}
     * @param dy {@link #scrollOffset(int, int)}
     */
    private void startOffsetScroll(int dx, int dy) {
        if (!scrolling) {
            scrolling = true;
            scrollOffset(dx, dy);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void autoScroll(ScrollDirection direction) {
        // UP passes a positive dy and DOWN a negative dy to scrollBy. LEFT and RIGHT do the same
        // with dx in POSITION mode, or step by position 1 and -1 otherwise.
        switch (direction) {
            case UP:
                startOffsetScroll(0, scrollStep);
                break;
            case DOWN:
                startOffsetScroll(0, -scrollStep);
                break;
            case LEFT:
                if (scrollMode == AutoScrollMode.POSITION) {
                    startOffsetScroll(scrollStep, 0);
                } else {
                    startColumnScroll(1);
                }
                break;
            case RIGHT:
                if (scrollMode == AutoScrollMode.POSITION) {
                    startOffsetScroll(-scrollStep, 0);
                } else {
                    startColumnScroll(-1);
                }
                break;
        }

    }

    public void stopAutoScroll() {
        // Only clears the flag; a tick already posted still runs, but it sees the flag false and
        // does not repost.
        this.scrolling = false;
    }

    public interface ScrollCallback {

        void scrollToPosition(int position);

        void scrollBy(int dx, int dy);
    }
}
