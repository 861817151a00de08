/*
 * A custom-drawn horizontal list. Each Item is rendered into an off-screen bitmap held by a Cell,
 * and onDraw draws the visible cells at the current scroll offset. Cells are matched to items by
 * key so that an unchanged bitmap is reused. layoutCells runs on each size change: it sizes the
 * attached pool to the visible column count and fills or trims the recycled pool to cacheSize.
 * onTouchEvent feeds the down, move and up handlers, which tell taps from drags, keep scrollX
 * within the overscroll limits and hand the release motion to a Tween that onDraw samples every
 * frame.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import anim.Tween;

public class SimpleHorizontalListView extends View
{
	public static class Item
	{
		/**
		 * Every new Item shares this default key, so items look alike to cell reuse until keys are
		 * given out.
		 */
		public int key = -1 << 4;
		public boolean needsRedraw = true;
	}
	public static class Cell
	{
		public int width;
		public int height;
		public Bitmap bitmap;
		public Item item;
		public Cell(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
		protected void drawItem(Canvas canvas, Item item)
		{

		}

		/**
		 * The bitmap is created lazily at the cell's size. It is cleared and redrawn only when the
		 * bound key changes or the item is flagged, and then the flag is reset.
		 */
		public void bindItem(Item item)
		{
			if(bitmap == null) bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			boolean needsRedraw = this.item == null || this.item.key != item.key || item.needsRedraw;
			if(needsRedraw)
			{
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				drawItem(canvas, item);
				this.item = item;
				item.needsRedraw = false;
			}
		}
	}

	public SimpleHorizontalListView(Context context)
	{
		super(context);
		initScroller();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScroller();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initScroller();
	}

	/**
	 * Keeps the mode but replaces the size unless the mode is EXACTLY. For example, AT_MOST 500
	 * with objVal 80 becomes AT_MOST 80.
	 */
	public static int resolveMeasureSpec(int objVal, int measureSpec)
	{
		int size;
		int mode;
		int result;
		mode = MeasureSpec.getMode(measureSpec);
		size = MeasureSpec.getSize(measureSpec);
		result = mode == MeasureSpec.EXACTLY ? size : objVal;
		return MeasureSpec.makeMeasureSpec(result, mode);
	}

	/**
	 * Adds one divisor before rounding up, so ceilDivide(100, 30) gives ceil(130 / 30) = 5. A
	 * divisor of zero or less gives 0.
	 */
	protected int ceilDivide(int dividend, int divisor)
	{
		int result = 0;

		if (divisor > 0)
		{
			result = (int) Math.ceil((float) (dividend + divisor) / divisor);
		}

		return result;
	}

	/**
	 * Maps the touch-down position plus scrollX onto a unit slot. Example: downX 250, scrollX 100
	 * and a unit of 120 give index 2. Positions past the last item give −1.
	 */
	protected int indexAt(int x)
	{
        int result = -1;

        int unitSize = itemMarginLeft + itemWidth + itemMarginRight;
        if (unitSize > 0 && items != null && items.size() > 0)
        {
            int virtualX = this.downX + this.scrollX;
            int index = virtualX / unitSize;
            if(index >= 0 && index < this.items.size())
            {
                result = index;
            }
        }
        return result;
    }

	protected void initScroller()
	{
        scroller = new Tween();
    }

	/**
	 * Clears any samples from an earlier gesture. On move, ensureVelocityTracker only creates a
	 * tracker when one is missing.
	 */
	protected void resetVelocityTracker()
	{
		if (this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
		else
		{
			this.velocityTracker.clear();
		}
	}

	protected void ensureVelocityTracker()
	{
		if (this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
	}

	protected float flingVelocity;
	protected int activePointerId;

	public Cell createCell()
	{
		return new Cell(this.itemWidth, this.itemHeight);
	}

	/**
	 * While touching is true, onDraw stops sampling the scroller, so a running animation freezes
	 * at the current scrollX.
	 */
	protected void onTouchDown(MotionEvent event)
	{
		this.touching = true;
		this.scrollStartX = this.scrollX;

		this.downX = (int) event.getX();
		this.downY = (int) event.getY();

        this.scrollTarget = this.scrollX;

		int index = this.indexAt(this.downX);
		pressedIndex = index;

		if(pressedIndex >= 0){
            onItemPressed(index);
            invalidate();
		}
		this.tapPending = true;
	}

	protected void onItemPressed(int index)
	{

	}

	/**
	 * Before the first drag, movement under touchSlop horizontally or twice that vertically still
	 * counts as a tap. Once a slop is exceeded, downX is rebased to the current point so that
	 * scrolling starts without a jump. Later moves scroll by the distance from that point, clamped
	 * to the overscroll limits.
	 */
	protected void onTouchMove(MotionEvent event)
	{
		if (this.touching)
		{
			int dx = (int) (this.downX - event.getX());

			if (this.tapPending)
			{
				int dy = (int) (this.downY - event.getY());
				if(!(Math.abs(dx) > this.touchSlop || Math.abs(dy) > (this.touchSlop << 1)))
				{
					return;
				}
				this.downX = (int) event.getX();
				this.downY = (int) event.getY();
                this.tapPending = false;
                return;
			}

			this.scrollX = this.scrollStartX + dx;

			if (this.scrollX > this.maxScrollLimit)
			{
				this.scrollX = this.maxScrollLimit;
			}
			else if (this.scrollX < this.minScrollLimit)
			{
				this.scrollX = this.minScrollLimit;
			}

			this.scrollTarget = this.scrollX;

			this.invalidate();
		}
	}

	/**
	 * A click fires only if the gesture never left tap mode.
	 */
	protected void onTouchUp(MotionEvent event)
	{
		if (this.touching)
		{
			if (this.pressedIndex >= 0)
			{
				this.onItemReleased(this.pressedIndex);
				if (this.tapPending)
				{
					this.onItemClicked(this.pressedIndex);
				}
				this.invalidate();
			}

			this.tapPending = false;
			this.pressedIndex = -1;

			// The release is modeled as constant deceleration of 1200 px/s² against the motion.
			// Example: velocityStart 2400 gives a duration of 2 s and a distance of 4800 −
			// 1200·4/2 = 2400, so xDest is scrollX + 2400.
			float velocityStart = -this.flingVelocity;
			float friction = velocityStart > 0 ? -1200f : 1200f;
			float duration = Math.abs(velocityStart / friction);
			int xDest = (int) (velocityStart * duration + friction * duration * duration / 2) + this.scrollX;

            this.scrollTarget = xDest;

			// At an edge and flinging further, the list springs back over a time scaled by the
			// overshoot: 50 px with overscroll 100 gives 175 ms. Small or unbounded cases snap
			// instead.
			if (this.scrollX >= this.maxScroll && xDest >= this.maxScroll
				|| this.scrollX <= 0 && xDest <= 0)
			{
				if (xDest > this.maxScroll)
                {
                    this.scrollTarget = this.maxScroll;
                }
                else if (xDest < 0)
                {
                    this.scrollTarget = 0;
                }

                int xOff = Math.abs(this.scrollTarget - this.scrollX);
                if (xOff > 4 && this.overscroll > 0)
                {
                    this.scroller.start(this.scrollX,
                            this.scrollTarget,
                            (long) ((float) xOff / this.overscroll * 350));
                    this.scroller.setType(18);
                }
                else
                {
                    this.scrollX = this.scrollTarget;
                }
			}
			else
			{
				// Otherwise the fling target is clamped to the content, and a gap of 3 px or less
				// snaps instead of animating.
				if (xDest > this.maxScroll)
                {
                    this.scrollTarget = this.maxScroll;
                }
                else if (xDest < 0)
                {
                    this.scrollTarget = 0;
                }

				int xOff = Math.abs(this.scrollTarget - this.scrollX);
				if (xOff <= 3)
				{
					this.scrollX = this.scrollTarget;
				}
				else
				{
					this.scroller.startWithVelocity(this.scrollX, this.scrollTarget, 0, velocityStart, friction);
				}
			}
		}

		// touching is cleared after the scroller starts, so the next onDraw begins sampling it.
		invalidate();
		this.touching = false;
	}
	protected void recycleVelocityTracker()
	{
		if (this.velocityTracker != null)
		{
			// This may have been obtained from the obtain() pool
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	/**
	 * maxScroll is the content width minus the view width, floored at 0. For example, 10 items
	 * with a unit of 120 in a 500-wide view give 700. The overscroll margin is allowed only when
	 * the content actually scrolls.
	 */
	protected void updateScrollBounds() {
        if(itemWidth <= 0 || items == null){
            scrollX = scrollTarget = maxScroll = 0;
        }else{
            int unitSize = itemMarginLeft + itemWidth + itemMarginRight;
            maxScroll = unitSize * items.size() - getWidth();
            if (maxScroll < 0) {
                maxScroll = 0;
            }

            if(scrollX > maxScroll){
                scrollX = maxScroll;
            }else if(scrollX < 0){
                scrollX = 0;
            }
            scrollTarget = scrollX;
        }

        if (maxScroll > 0) {
            minScrollLimit = 0 - overscroll;
            maxScrollLimit = maxScroll + overscroll;
        } else {
            minScrollLimit = maxScrollLimit = 0;
        }
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		int unitSize = itemMarginLeft + itemWidth + itemMarginRight;

		if (unitSize > 0 && items != null && items.size() > 0)
		{
			int columnCount = ceilDivide(getWidth(), unitSize);

			// firstIndex and the column count are clamped to the item range, so the number of
			// columns drawn can be smaller than the number of columns that fit.
			int firstIndex = this.scrollX / unitSize;
			if(firstIndex < 0) firstIndex = 0;
			else if(firstIndex >= items.size()) firstIndex = items.size() - 1;
			int lastIndex = firstIndex + columnCount - 1;
			if (lastIndex >= items.size()) lastIndex = items.size() - 1;
			columnCount = lastIndex - firstIndex + 1;

			if (columnCount > 0)
			{
				// 收集当前可复用的格子
				this.recycledCells.addAll(this.attachedCells);
				this.attachedCells.clear();

				Cell[] pendingCells = new Cell[columnCount];

				// 按标识复用格子
				for (int i = 0; i < columnCount; i++)
				{
					Item item = items.get(firstIndex + i);
					for(int j = 0; j < this.recycledCells.size(); j++){
						Item v = this.recycledCells.get(j).item;
						if(v != null && item.key == v.key)
						{
							pendingCells[i] = this.recycledCells.remove(j);
							break;
						}
					}
				}
				for(int i = 0; i < pendingCells.length; i++)
				{
					if(pendingCells[i] == null)
					{
						// An unmatched item takes any leftover cell. The pools built by
						// layoutCells must together hold at least columnCount cells, or remove(0)
						// throws.
						pendingCells[i] = this.recycledCells.remove(0);
					}
				}

				// 逐个绘制
				int left = this.scrollX < 0 ? -this.scrollX : -(this.scrollX % unitSize);
				left += this.itemMarginLeft;
				int top = (getHeight() - this.itemHeight) / 2;

				this.paint.reset();

				for (int i = 0; i < pendingCells.length; i++)
				{
					this.attachedCells.add(pendingCells[i]);

					Item item = items.get(firstIndex + i);
					pendingCells[i].bindItem(item);
					canvas.drawBitmap(pendingCells[i].bitmap, left, top, this.paint);

					left += unitSize;
				}
			}
		}

		// Each frame copies the Tween value into scrollX and invalidates again until the Tween
		// reports that it has finished.
		if (!this.touching && !this.scroller.isFinished())
		{
			this.scrollX = (int) (this.scroller.getValue());
			this.invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width spec is passed through with a size of 0 unless the parent fixes it. The height
		// spec falls back to itemHeight.
		super.onMeasure(
			resolveMeasureSpec(0, widthMeasureSpec),
			resolveMeasureSpec(itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		this.layoutCells();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				this.onTouchDown(event);

				this.resetVelocityTracker();
				this.velocityTracker.addMovement(event);

				this.activePointerId = event.getPointerId(0);

				break;
			case MotionEvent.ACTION_MOVE:
				this.onTouchMove(event);
				// Velocity samples start only after tap mode ends, so fling speed comes from the
				// drag alone.
				if (!this.tapPending)
				{
					this.ensureVelocityTracker();
					this.velocityTracker.addMovement(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (velocityTracker != null)
				{
					velocityTracker.addMovement(event);
					// Units of 1000 give pixels per second, capped at the platform's maximum fling
					// velocity. The value is read for the pointer that went down.
					velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
					this.flingVelocity = velocityTracker.getXVelocity(this.activePointerId);

					this.recycleVelocityTracker();
				}
				else
				{
					this.flingVelocity = 0;
				}
				this.onTouchUp(event);

				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel never fires a click and never flings, but it still runs the edge
				// spring-back in onTouchUp.
				this.recycleVelocityTracker();

				this.tapPending = false;
				this.flingVelocity = 0;
				this.onTouchUp(event);
				break;
		}
		// Returns true for every event so the view keeps receiving the whole gesture.
		return true;
	}

	protected void layoutCells()
	{
		if (this.itemWidth > 0 && this.items != null)
		{
			// Any animation is stopped first because bounds and scrollX may change here.
			this.scroller.finish();

			this.updateScrollBounds();

			int unitSize = itemMarginLeft + itemWidth + itemMarginRight;
			int columnCount = ceilDivide(getWidth(), unitSize);

			// When there are too many attached cells, cells whose key falls outside the visible
			// range are released first. The count is then trimmed or topped up from the recycled
			// pool to exactly columnCount.
			if(this.attachedCells.size() > columnCount)
			{
				int firstIndex = this.scrollX / unitSize;
				if(firstIndex < 0) firstIndex = 0;
				else if(firstIndex >= items.size()) firstIndex = items.size() - 1;
				int lastIndex = firstIndex + columnCount - 1;
				if (lastIndex >= items.size()) lastIndex = items.size() - 1;

				int size = this.attachedCells.size();
				for(int i = 0; i < size; i++)
				{
					Cell item = this.attachedCells.get(i);
					boolean inRange = false;
					for(int j = firstIndex; j <= lastIndex; j++)
					{
						if(item.item != null && item.item.key == items.get(j).key)
						{
							inRange = true;
							break;
						}
					}
					if(!inRange)
					{
						this.recycledCells.add(item);
						this.attachedCells.remove(i);
						size--;
						// The index steps back because remove shifts the next cell into this slot.
						i--;
					}
				}

				int attachCount = this.attachedCells.size() - columnCount;
				if(attachCount > 0)
				{
					for(int i = 0; i < attachCount; i++)
					{
						this.recycledCells.add(this.attachedCells.remove(0));
					}
				}
				else if(attachCount < 0)
				{
					attachCount = -attachCount;
					for(int i = 0; i < attachCount; i++)
					{
						this.attachedCells.add(this.recycledCells.remove(0));
					}
				}
			}
			else if(this.attachedCells.size() < columnCount)
			{
				for(int i = this.attachedCells.size(); i < columnCount; i++)
				{
					this.attachedCells.add(this.createCell());
				}
			}

			// The spare pool is resized to cacheSize whatever happened above.
			int recyleCount = cacheSize - recycledCells.size();
			if(recyleCount > 0)
			{
				for(int i = 0; i < recyleCount; i++)
				{
					this.recycledCells.add(this.createCell());
				}
			}
			else if(recyleCount < 0)
			{
				recyleCount = -recyleCount;
				for(int i = 0; i < recyleCount; i++)
				{
					this.recycledCells.remove(0);
				}
			}
		}
	}

	protected void onItemReleased(int index)
	{

	}

	protected void onItemClicked(int index)
	{

	}

	protected Tween scroller;
	protected VelocityTracker velocityTracker;

	public int cacheSize = 4;
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int itemMarginLeft = 0;
	public int itemMarginRight = 0;
	public int overscroll = 0;
	public int touchSlop = 0;
	protected ArrayList<Item> items = new ArrayList<>();

	protected ArrayList<Cell> attachedCells = new ArrayList<>();
	protected ArrayList<Cell> recycledCells = new ArrayList<>();

	/**
	 * The view's own scroll offset, separate from View's scroll position. Drawing shifts the
	 * bitmaps by it rather than scrolling the canvas.
	 */
	protected int scrollX = 0;
	protected int scrollTarget = 0;

	protected int maxScroll = 0;
	protected int minScrollLimit = 0;
	protected int maxScrollLimit = 0;

	protected boolean touching = false;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	protected int downX = 0, downY = 0;
	protected int scrollStartX = 0;
	protected int pressedIndex = -1;
	protected boolean tapPending = false;
}
