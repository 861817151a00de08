/*
 * A ViewPager that fakes an endless loop by reporting 300 times the real page count and mapping
 * every position back with a modulo, and that can advance one page at a time on a timer. An
 * internal listener registered in init turns pager positions into real indexes before passing them
 * to one external listener. The add, set and remove methods replace that listener rather than keep
 * a list. Touch handling can be switched off, and when autoScroll is on a touch down pauses the
 * timer until the finger lifts. The adapter pools detached page views and hands them to
 * PageRenderer items, which fill and release them.
 */
package cn.garmevio.tianutils;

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

/**
 * <p>
 * 功能：<br />
 * 1.无限循环；外部设置的 OnPageChangeListener 收到的是实际位置。<br />
 * 2.自动循环：Auto Scroll；按下时停止，抬起后继续。<br />
 * </p>
 */
public class LoopViewPager<DATA_TYPE extends LoopViewPager.PageRenderer> extends ViewPager
{
	protected ViewPager.OnPageChangeListener pageListener;
	/**
	 * Registered once with the superclass in init. Forwards scroll-state, scroll and selection
	 * events to pageListener, with positions reduced to real indexes.
	 */
	protected OnPageChangeListener internalPageListener = new OnPageChangeListener()
	{
		// Last real index reported, so jumping between copies of the same page does not fire
		// onPageSelected twice; e.g. with 5 items, the jump from 0 to 5 maps to real 0 both times.
		private int lastPosition = -1;

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (pageListener != null)
			{
				pageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			if (pageListener != null)
			{
				int realPos = position;
				if (adapter != null)
				{
					// Without a loop adapter the raw position is passed through unchanged.
					realPos = adapter.toRealPosition(position);
				}
				pageListener.onPageScrolled(realPos, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			int realPos = position;
			if (adapter != null)
			{
				realPos = adapter.toRealPosition(position);
			}
			if (lastPosition != realPos)
			{
				lastPosition = realPos;
				if (pageListener != null)
				{
					pageListener.onPageSelected(realPos);
				}
			}
		}
	};

	protected LoopPagerAdapter<DATA_TYPE> adapter;
	protected boolean touchEnabled;
	/**
	 * When true, the adapter reports 300 copies of the data and the pager starts in the second
	 * copy.
	 */
	protected boolean infiniteLoop;
	/**
	 * Touch events start and stop the timer only when this is true.
	 */
	protected boolean autoScroll;
	/**
	 * Delay in milliseconds between automatic page moves, passed to postDelayed.
	 */
	protected int autoScrollDelay;
	protected AutoScroller autoScroller;

	public LoopViewPager(Context context)
	{
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected void init()
	{
      touchEnabled = true;
      infiniteLoop = true;
      // Swaps the pager's scroller by reflection. If that fails, the stack trace is printed and
      // the default scroller stays.
      replaceScroller(this);
      // Calls super directly because the overridden addOnPageChangeListener only stores the
      // external listener.
      super.addOnPageChangeListener(internalPageListener);
      autoScroller = new AutoScroller(this);
	}
	
	/**
	 * 改为内部setListener，改实际意义为通知listener
	 */
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier external listener; only one is held at a time.
        pageListener = listener;
    }
    
    protected void replaceScroller(ViewPager pager)
    {
    	try
		{
			// mScroller is a private ViewPager field, so it is looked up by name.
			Field field = ViewPager.class.getDeclaredField("mScroller");
	    	field.setAccessible(true);
	    	field.set(pager, new FixedDurationScroller(pager.getContext()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(touchEnabled)
		{
			// Up, cancel and outside restart the timer, and down stops it. The event reaches the
			// superclass either way. When touchEnabled is false the timer is left alone.
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					if(autoScroll && autoScroller != null)
					{
						autoScroller.start();
					}
				break;
				case MotionEvent.ACTION_DOWN:
					if(autoScroll && autoScroller != null)
					{
						autoScroller.stop();
					}
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
        // With touch disabled the pager neither intercepts nor handles events, so swipes do not
        // move pages.
        if(touchEnabled)
        {
        	return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(touchEnabled)
        {
        	return super.onTouchEvent(event);
        }
        return false;
    }
	
    @Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // Clears the external listener whichever listener is passed in.
        pageListener = null;
    }

    @Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

	@Override
	@SuppressWarnings("unchecked")
	public void setAdapter(PagerAdapter adapter)
	{
		// Only a LoopPagerAdapter turns on position mapping. Any other adapter is still installed,
		// but positions are then reported raw.
		this.adapter = adapter instanceof LoopViewPager.LoopPagerAdapter ? (LoopPagerAdapter<DATA_TYPE>) adapter : null;
		super.setAdapter(adapter);
	}

	/**
	 * Runnable that reposts itself on the pager every autoScrollDelay milliseconds for as long as
	 * running stays true.
	 */
	protected static class AutoScroller implements Runnable {
		public LoopViewPager pager;
		protected boolean running;
		
		public AutoScroller(LoopViewPager pager)
		{
			this.pager = pager;
		}

		public void start() {
			this.running = true;
			this.scheduleNext();
		}

		public void stop() {
			this.running = false;
			if (pager != null) {
				// removeCallbacks drops the pending run, so stopping takes effect at once rather
				// than after one more page.
				pager.removeCallbacks(this);
			}
		}
		
		protected void scheduleNext() {
			if(pager != null)
			{
				pager.postDelayed(this, pager.autoScrollDelay);
			}
		}

		@Override
		public void run()
		{
			if(pager != null) {
				// Moves one page to the right, then schedules the next move only while running.
				pager.arrowScroll(ViewPager.FOCUS_RIGHT);
				if (this.running) {
					scheduleNext();
				}
			}
		}

	}

	/**
	 * Maps looped positions to real items and keeps detached page views in recycledViews for
	 * reuse.
	 */
	public class LoopPagerAdapter<DATA_TYPE extends PageRenderer> extends PagerAdapter
	{
		protected ArrayList<DATA_TYPE> items;
		protected ArrayList<View> recycledViews = new ArrayList<View>();
		LoopViewPager pager = LoopViewPager.this;

		public int getStartPosition()
		{
			// In loop mode the pager starts at realCount, the first item of the second copy, which
			// leaves room to swipe left; e.g. 5 items start at position 5.
			return pager.infiniteLoop ? getRealCount() : 0;
		}

		public int getEndPosition()
		{
			return getRealCount() - 1;
		}

		public int getRealCount()
		{
			return items == null ? 0 : items.size();
		}

		public int toRealPosition(int position)
		{
			int realCount = getRealCount();
			// With 5 items, position 12 maps to 2. An empty or null list maps every position to 0.
			return realCount > 0 ? position % realCount : 0;
		}

		@Override
		public int getCount()
		{
			// For example, 5 items report 1500 positions in loop mode.
			return pager.infiniteLoop ? getRealCount() * 300 : getRealCount();
		}

		@Override
		public void destroyItem(ViewGroup pager, int position, Object view)
		{
			if (view instanceof View)
			{
				View v = (View) view;
				pager.removeView(v);
				// The tag set by instantiateItem names the renderer that filled the view, so that
				// renderer can release the view before it is pooled.
				Object obj = v.getTag();
				if (obj instanceof PageRenderer)
				{
					((PageRenderer) obj).releaseView(v, position);
				}
				v.setTag(null);
				recycledViews.add(v);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			// After each update, landing on the first or last position jumps without animation.
			// Position 0 moves to getStartPosition and the last position to getEndPosition; e.g.
			// with 5 items in loop mode, 0 goes to 5 and 1499 goes to 4.
			int position = this.pager.getCurrentItem();
			if (position == 0)
			{
				position = getStartPosition();
				if (position < 0)
					position = 0;
				try
				{
					this.pager.setCurrentItem(position, false);
				} catch (Throwable e)
				{
					e.printStackTrace();
				}
			} else if (position == getCount() - 1)
			{
				position = getEndPosition();
				if (position < 0)
					position = 0;
				try
				{
					this.pager.setCurrentItem(position, false);
				} catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Always POSITION_NONE, so notifyDataSetChanged rebuilds every page.
			return -2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Reuses the oldest pooled view when there is one; otherwise the renderer receives
			// null.
			View convertView = null;
			if (recycledViews.size() > 0)
				convertView = recycledViews.remove(0);

			int realPosition = toRealPosition(position);
			// items must be set before pages are created, because this get needs a non-null list.
			PageRenderer renderer = items.get(realPosition);
			View v = renderer.obtainView(container.getContext(), convertView, realPosition);
			// The tag lets destroyItem call releaseView on the same renderer that built the view.
			v.setTag(renderer);
			container.addView(v);

			return v;
		}
	}
	
	public void setOnPageClickListener(OnPageClickListener onPageClickListener)
	{
	}
	
	/**
	 * Contract for each item: obtainView fills or creates the page view for a real index, and
	 * releaseView is called when that view leaves the pager.
	 */
	public interface PageRenderer
	{
		void releaseView(View convertView, int position);

		/**
		 * reuse view may be null
		 */
		View obtainView(Context context, View convertView, int position);
	}
	
	// 手势点击事件
	public interface OnPageClickListener
	{
	}
}
