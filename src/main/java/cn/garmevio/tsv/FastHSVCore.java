/*
 * Custom view that lays items side by side in fixed frames of marginLeft + itemWidth +
 * marginRight. It measures itself as frame times item count wide and itemHeight high. Painting and
 * click handling are left to subclass hooks. A scroll container feeds it the visible width and
 * offset through updateViewport, and onDraw then draws only frames overlapping that window.
 * Touches become press, release and click callbacks; a click needs one pointer, little movement
 * and release on the pressed item.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FastHSVCore extends View
{
	public static class CoreItem
	{
		public int type = -16;
	}

	public int itemWidth = 0;
	public int itemHeight = 0;
	public int marginLeft = 0;
	public int marginRight = 0;
	public int touchSlop = 0;

	protected ArrayList<CoreItem> items = new ArrayList<CoreItem>();
	protected int viewportWidth = 0;
	protected int scrollOffset = 0;
	protected boolean touching = false;
	protected boolean tapCandidate = false;
	protected boolean ready = false;
	protected float downX = 0;
	protected float downY = 0;
	protected int pressedIndex = -1;

	public FastHSVCore(Context context)
	{
		super(context);
		init();
	}

	public FastHSVCore(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public FastHSVCore(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	protected void drawItem(Canvas canvas, int index, CoreItem item)
	{
	}

	protected int countItemsIn(int width, int frameLen)
	{
		if(frameLen > 0)
		{
			// One extra frame covers partly shown frames at both ends: width 350 and frame 100
			// give ceil(4.5) = 5.
			return (int)Math.ceil((float)(width + frameLen) / frameLen);
		}
		return 0;
	}

	protected int indexAt(int x)
	{
		int result = -1;
		if(items != null)
		{
			int frameLen = marginLeft + itemWidth + marginRight;
			int size = items.size();
			if(frameLen > 0 && size > 0)
			{
				// Margins count as part of the item, so a touch on a margin picks that item; frame
				// 100 and x 250 give index 2.
				int index = x / frameLen;
				if(index >= 0 && index < size)
				{
					result = index;
				}
			}
		}
		return result;
	}

	protected void init()
	{
		ready = true;
	}

	protected void onItemClicked(int pressedIndex)
	{
	}

	protected void onItemPressed(int pressedIndex)
	{
	}

	protected void onItemReleased(int pressedIndex)
	{
	}

	protected void onTouchDown(MotionEvent ev)
	{
		touching = true;
		tapCandidate = ev.getPointerCount() == 1;
		if(tapCandidate)
		{
			downX = ev.getX();
			downY = ev.getY();
			pressedIndex = indexAt((int)downX);
			if(pressedIndex >= 0)
			{
				onItemPressed(pressedIndex);
			}
		}
	}

	protected void onTouchMove(MotionEvent ev)
	{
		if(tapCandidate)
		{
			float ax = downX - ev.getX();
			float ay = downY - ev.getY();
			// Vertical drift is allowed twice the horizontal slop: with slop 8, the tap is
			// cancelled at 9 px sideways or 17 px up or down.
			if(Math.abs(ax) > touchSlop || Math.abs(ay) > (touchSlop << 1))
			{
				tapCandidate = false;
			}
		}
	}

	protected void onTouchUp(MotionEvent ev)
	{
		if(ev.getPointerCount() == 1)
		{
			touching = false;
		}
		if(pressedIndex >= 0)
		{
			onItemReleased(pressedIndex);
			if(tapCandidate)
			{
				int curIndex = indexAt((int)ev.getX());
				if(pressedIndex == curIndex)
				{
					onItemClicked(pressedIndex);
				}
				tapCandidate = false;
			}
			pressedIndex = -1;
		}
	}

	public void updateViewport(int w, int l)
	{
		viewportWidth = w;
		scrollOffset = l;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(ready)
		{
			int frameLen = marginLeft + itemWidth + marginRight;
			int size = items.size();
			if(frameLen > 0 && items != null && size > 0)
			{
				int count = countItemsIn(viewportWidth, frameLen);
				// First frame under the scroll offset, clamped into the list; the end is then
				// capped at the last item.
				int start = scrollOffset / frameLen;
				if(start < 0)
				{
					start = 0;
				}
				else if(start >= size)
				{
					start = size - 1;
				}
				int end = start + count - 1;
				if(end >= size)
				{
					end = size - 1;
				}
				count = end - start + 1;
				if(count > 0)
				{
					int x = start * frameLen;
					for(int loop = start; loop <= end; ++loop)
					{
						// Save and restore keep each translation from adding up across items.
						canvas.save();
						canvas.translate(marginLeft + x, 0);
						CoreItem item = items.get(loop);
						drawItem(canvas, loop, item);
						canvas.restore();
						x += frameLen;
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int frameLen = marginLeft + itemWidth + marginRight;
		int size = items.size();
		int w = frameLen * size;
		int h = itemHeight;
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int flag = event.getAction() & MotionEvent.ACTION_MASK;
		switch(flag)
		{
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			// Clearing tapCandidate first makes the shared up handling report a release but never
			// a click.
			case MotionEvent.ACTION_CANCEL:
				tapCandidate = false;
				onTouchUp(event);
				touching = false;
				break;
		}
		// Every event is consumed, so the view keeps getting move and up events after a down.
		return true;
	}
}
