/*
 * ViewPager that can loop endlessly, advance on its own and have touch switched off. In loop mode
 * its LoopPagerAdapter reports 300 times the real item count and maps each page to an item by
 * modulo, and finishUpdate jumps back from either end so the edges are never reached. A single
 * external listener gets page events through internalPageListener, with positions already mapped
 * to real indexes. AutoScroller posts itself on the pager using the interval field as its delay;
 * when autoScroll is set, it pauses on touch down and restarts on release.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import util2.FixedDurationScroller;

public class ManLoopViewPager<DATA_TYPE extends ManLoopViewPager.ItemFactory> extends ViewPager {
    protected boolean loop;
    protected boolean autoScroll;
    protected int interval;
    protected ManLoopViewPager<DATA_TYPE>.LoopPagerAdapter<DATA_TYPE> adapter;
    protected ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Registered with the base ViewPager in init; it translates page positions to real indexes and
     * forwards them to pageChangeListener.
     */
    protected ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        private int lastPosition = -1;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                int realPosition = adapter != null ? adapter.toRealPosition(position) : position;
                pageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }

        }

        public void onPageSelected(int position) {
            position = adapter != null ? adapter.toRealPosition(position) : position;
            // Forwards only when the real index changes. With 5 items, the silent jump from page 0
            // to page 5 maps both pages to item 0, so it is not reported twice.
            if (lastPosition != position) {
                lastPosition = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

        }

        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

        }
    };
    protected AutoScroller autoScroller;
    protected boolean uiEnabled;

    public ManLoopViewPager(Context context) {
        super(context);
        this.init();
    }

    public ManLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    protected void init() {
        this.uiEnabled = true;
        this.loop = true;
        this.replaceScroller(this);
        // super is called because this class's own addOnPageChangeListener only fills the single
        // external slot.
        super.addOnPageChangeListener(this.internalPageListener);
        this.autoScroller = new AutoScroller(this);
    }

    public void setUIEnable(boolean value) {
        this.uiEnabled = value;
    }

    /**
     * Holds just one listener, so a second call replaces the first.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Clears the slot whichever listener is passed.
        this.pageChangeListener = null;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(PagerAdapter adapter) {
        // Any other adapter type leaves adapter null, so positions are forwarded unmapped.
        this.adapter = adapter instanceof ManLoopViewPager.LoopPagerAdapter ? (ManLoopViewPager<DATA_TYPE>.LoopPagerAdapter<DATA_TYPE>) adapter : null;
        super.setAdapter(adapter);
    }

    // Swaps ViewPager's private scroller via reflection
    protected void replaceScroller(ViewPager pager) {
        try {
            // Reaches ViewPager's private scroller field by reflection; on any failure the stack
            // trace is printed and the default scroller stays.
            Field e = ViewPager.class.getDeclaredField("mScroller");
            e.setAccessible(true);
            e.set(pager, new FixedDurationScroller(pager.getContext()));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, touches are neither intercepted nor consumed, so they go on to children
        // or parents.
        return this.uiEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return this.uiEnabled ? super.onTouchEvent(ev) : false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch down pauses auto-scroll and release resumes it, so the pager does not move under
        // the finger; the event still reaches super afterwards.
        if (this.uiEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (this.autoScroll && this.autoScroller != null) {
                        this.autoScroller.stop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (this.autoScroll && this.autoScroller != null) {
                        this.autoScroller.start();
                    }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface ItemFactory {
        public View createView(Context context, View convertView, int position);
        public void destroyView(View view, int position);
    }

    public class LoopPagerAdapter<DATA_TYPE2 extends ManLoopViewPager.ItemFactory> extends PagerAdapter {
        protected ArrayList<DATA_TYPE2> items;
        /**
         * The pager that created this adapter; its loop flag and current item are read here.
         */
        ManLoopViewPager viewPager = ManLoopViewPager.this;

        public LoopPagerAdapter() {
        }

        public int getFirstPosition() {
            // In loop mode the start page is realCount, which maps to item 0 and leaves realCount
            // pages to scroll back through.
            return this.viewPager.loop ? this.getRealCount() : 0;
        }

        public int getLastPosition() {
            // Landing page after the last page is reached: with 5 items, page 1499 jumps to page
            // 4, which is item 4. With no items it is -1, which finishUpdate clamps to 0.
            return this.getRealCount() - 1;
        }

        public int getRealCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public int toRealPosition(int position) {
            int realCount = this.getRealCount();
            // An empty list gives 0 instead of dividing by zero.
            return realCount > 0 ? position % realCount : 0;
        }

        public int getCount() {
            // Example: 5 items give 1500 pages in loop mode.
            return this.viewPager.loop ? this.getRealCount() * 300 : this.getRealCount();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getItemPosition(Object object) {
            return -2;
        }

        public void destroyItem(ViewGroup container, int position, Object item) {
            if (item instanceof View) {
                View target = (View) item;
                container.removeView(target);
                // The tag set in instantiateItem identifies the item that created this view.
                Object tag = target.getTag();
                if (tag instanceof ManLoopViewPager.ItemFactory) {
                    ((ItemFactory)tag).destroyView(target, position);
                }

                target.setTag(null);
            }

        }

        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = this.toRealPosition(position);
            DATA_TYPE2 item = this.items.get(realPosition);
            // convertView is always null, so each page gets a fresh view. The item is stored as
            // the tag so that destroyItem can hand the view back to the same item.
            View view = item.createView(container.getContext(), null, realPosition);
            view.setTag(item);
            container.addView(view);
            return view;
        }

        public void finishUpdate(ViewGroup container) {
            // Runs after every adapter update. Landing on page 0 or on the last page triggers a
            // jump without animation.
            int currentItem = this.viewPager.getCurrentItem();
            int last;
            int position;
            if (currentItem == 0) {
                last = this.getFirstPosition();
                position = last < 0 ? 0 : last;

                try {
                    // Exceptions from setCurrentItem during the update are printed and ignored.
                    this.viewPager.setCurrentItem(position, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (currentItem == this.getCount() - 1) {
                last = this.getLastPosition();
                position = last < 0 ? 0 : last;

                try {
                    this.viewPager.setCurrentItem(position, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reschedules itself through the pager's message queue, and running decides whether run posts
     * again.
     */
    protected static class AutoScroller implements Runnable {
        protected boolean running;
        public ManLoopViewPager pager;

        public AutoScroller(ManLoopViewPager pager) {
            this.pager = pager;
        }

        public void start() {
            this.running = true;
            this.scheduleNext();
        }

        public void stop() {
            this.running = false;
            if (this.pager != null) {
                // Removes any pending run so that stop takes effect before the next tick.
                this.pager.removeCallbacks(this);
            }

        }

        protected void scheduleNext() {
            if (this.pager != null) {
                this.pager.postDelayed(this, (long) this.pager.interval);
            }

        }

        public void run() {
            if (this.pager != null) {
                // Advances one page; in loop mode finishUpdate keeps it away from the end.
                this.pager.arrowScroll(66);
                if (this.running) {
                    this.scheduleNext();
                }
            }

        }
    }


    public interface OnPageClickListener {
    }
}
