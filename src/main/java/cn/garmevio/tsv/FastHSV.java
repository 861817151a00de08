/*
 * Horizontal scroll container hosting a FastItemList. Each scroll or size change passes the
 * current width and scroll x to list.updateViewport, so the list draws only visible items. It can
 * centre the selected item at once or smoothly, and defers that centring to the next changed
 * layout while pendingCenter is set and the user is not scrolling.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动列表容器（类HorizontalScrollView）<br>
 * 作用是选中项居中<br>
 */
public class FastHSV extends HorizontalScrollView
{
	public FastItemList list;

	protected View.OnTouchListener touchListener;

	protected boolean laidOut = false;
	protected boolean userScrolling = false;
	protected boolean pendingCenter = false;

	public FastHSV(Context context)
	{
		super(context);
		initScrollBar();
	}

	/**
	 * Only one listener is kept, and a later call replaces it. Its return value is ignored, so it
	 * sees events but cannot consume them.
	 */
	public void AddDispatchTouchListener(View.OnTouchListener listener)
	{
		touchListener = listener;
	}

	protected void initScrollBar()
	{
		setHorizontalScrollBarEnabled(false);
	}

	protected void centerSelected(boolean smoothly)
	{
		if(list != null)
		{
			int selectedIndex = list.getSelectedIndex();
			if(selectedIndex >= 0)
			{
				int itemWidth = list.marginLeft + list.itemWidth + list.marginRight;
				// Left edge of the selected frame minus half the free space: frame 100, index 5
				// and inner width 400 give 500 - 150 = 350, placing the item at 150 to 250 on
				// screen.
				int x = selectedIndex * itemWidth - (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2;
				if(smoothly)
				{
					smoothScrollTo(x, 0);
				}
				else
				{
					scrollTo(x, 0);
				}
			}
			else
			{
				// With no selection, the view scrolls back to the start.
				scrollTo(0, 0);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(touchListener != null)
		{
			touchListener.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if(changed)
		{
			laidOut = true;
			if(pendingCenter)
			{
				if(!userScrolling)
				{
					pendingCenter = false;
					centerSelected(false);
				}
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if(list != null)
		{
			list.updateViewport(getWidth(), l);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(list != null)
		{
			list.updateViewport(w, getScrollX());
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public FastHSV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScrollBar();
	}

	public FastHSV(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScrollBar();
	}
}
