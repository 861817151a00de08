/*
 * Extends a paged item grid so that each cell shows a status image chosen by its item's state, and
 * the first page carries a number badge. The adapter reuses an unbound page from a cache of soft
 * references, or builds a new one. It then binds the page to the slice of data that starts at
 * columns*rows*position. Each page builds its cells and badge label once; binding page 0 positions
 * the badge and refreshes its number. Each cell overlays an ImageView whose image follows the
 * bound ItemInfo's state.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DynamicItemBoxV3 extends ItemBoxV3
{
	//状态图片资源id
	public int waitImageRes;
	public int loadingImageRes;
	public int readyImageRes;

	/**
	 * Image size and margins that replace the base image box in every cell, but only when both
	 * width and height are above 0.
	 */
	public int overrideWidth;
	public int overrideHeight;
	public int overrideMarginX;
	public int overrideMarginY;
	public int badgeOffsetX;
	public int badgeOffsetY;
	public float textSize;
	public int badgeBackground;

	public int paddingLeft2;
	public int paddingRight2;
	public int paddingTop2;
	public int paddingBottom2;

	/**
	 * Shown on the badge; read when a page builds its label and again on each bind of page 0.
	 */
	protected int badgeNumber;

	@Override
	public ItemBoxV3.Item createItem()
	{
		// Returns this class's Item, so pages get cells that carry a state image.
		return new Item(getContext());
	}

	public static class ItemInfo extends ItemData
	{
		//item的状态：loading-加载中 ready-准备好的
		public enum StateType
		{
			/**
			 * GetValue returns the number given to each constant, 1 to 5.
			 */
			LOADING(1), WAIT(2), FAIL(3), COMPLETE(4), READY(5);
			private final int m_value;
			private StateType(int value)
			{
				m_value = value;
			}
			public int GetValue()
			{
				return m_value;
			}
		};
		public StateType state;
		public ItemInfo()
		{
			// New items start as COMPLETE, which shows no state image.
			state = StateType.COMPLETE;
		}
	}

	public class ItemPage extends ItemBoxV3.ItemPage
	{
		//显示数字
		protected TextView numberLabel;
		public ItemPage(Context context)
		{
			super(context);
		}

		@Override
		protected void createItems()
		{
			items = new ArrayList<>();
			// One cell per grid slot, e.g. 4 columns by 3 rows gives 12 cells; LEFT|TOP gravity
			// lets margins set each cell's position.
			int count = columns * rows;
			for(int i = 0; i < count; i++)
			{
				Item view = (Item)createItem();

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				view.setLayoutParams(params);
				view.setOnClickListener(itemClickListener);
				view.setOnTouchListener(itemTouchListener);
				items.add(view);
			}
			// bound false marks the page as free for the adapter to reuse.
			bound = false;

			//numberLabel
			numberLabel = new TextView(getContext());
			numberLabel.setBackgroundResource(badgeBackground);
			numberLabel.setPadding(paddingLeft2, paddingTop2, paddingRight2, paddingBottom2);
			numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			numberLabel.setTextColor(Color.WHITE);
			numberLabel.setText("" + badgeNumber);
			numberLabel.setGravity(Gravity.CENTER);
		}

		//将数据绑定到页面 以及显示
		//参数：数据 索引
		@Override
		public void bindData(ArrayList<?> dataList, int offsetIndex)
		{
			super.bindData(dataList, offsetIndex);
			//显示数字
			if(offsetIndex == 0)
			{
				// The label is sized from the background drawable's intrinsic size; if the
				// drawable is null, the label keeps whatever layout params it already had.
				Drawable drawable = getResources().getDrawable(badgeBackground);
				if(drawable != null)
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					//参数起效 是在addView的时候
					params.gravity = Gravity.LEFT | Gravity.TOP;

					// The badge's centre is placed at x = startX + columnGap/2 + itemWidth. E.g.
					// startX 20, columnGap 10, itemWidth 100 and a 40 px drawable give 20+5+100-20
					// = 105, plus badgeOffsetX. The top margin puts the badge's middle on startY.
					params.leftMargin = startX + (columnGap / 2) + itemWidth - drawable.getIntrinsicWidth() / 2 + badgeOffsetX;
					params.topMargin = startY + 0 - drawable.getIntrinsicHeight() / 2 + badgeOffsetY;

					numberLabel.setLayoutParams(params);
				}

				addView(numberLabel);
				// The text is refreshed on every bind, so a changed badgeNumber shows whenever
				// page 0 is rebound.
				numberLabel.setText("" + badgeNumber);
			}
		}
	}

	//内部类不能单独实例化 需要依赖外部类的实例化对象
	protected class DynamicResBoxAdapter extends ItemBoxV3.ItemBoxAdapter
	{
		//复用未绑定的page，没有则新建
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{

			ItemBoxV3.ItemPage page = null;
			// Walks the cache and drops cleared soft references; i and count step back so no entry
			// is skipped. The loop stops at the first live page that is not bound. A bound page is
			// reset to null, so the loop can end with nothing found.
			int count = pageCache.size();
			for(int i = 0; i < count; i++)
			{
				page = pageCache.get(i).get();
				if(page == null)
				{
					pageCache.remove(i);
					count--;
					i--;
				}
				else if(page.bound == false)
				{
					break;
				}
				else
				{
					page = null;
				}
			}
			if(page == null)
			{
				page = new ItemPage(getContext());
				pageCache.add(new SoftReference<ItemBoxV3.ItemPage>(page));
			}
			//向page中绑定数据
			page.bindData(dataList, columns * rows * position);

			// The page was bound from offset columns*rows*position, the index of its first item;
			// e.g. 12 items per page at position 2 gives 24.
			container.addView(page);
			return page;
		}
	}

	//描述点
	public class Item extends ItemBoxV3.Item
	{
		protected ImageView imageView;
		public Item(Context context)
		{
			super(context);
		}

		@Override
		protected void initViews()
		{
			super.initViews();
			//对内部组件
			int w = 0, h = 0;
			int ml = 0;
			int mt = 0;
			// Override values apply as a set: when both sizes are positive, the override margins
			// replace the image margins too, even if they are 0.
			if(overrideWidth > 0 && overrideHeight > 0)
			{
				w = overrideWidth;
				h = overrideHeight;
				ml = overrideMarginX;
				mt = overrideMarginY;
			}
			else
			{
				w = imageWidth;
				h = imageHeight;
				ml = imageMarginLeft;
				mt = imageMarginTop;
			}
			//布局的参数
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			params.leftMargin = ml;
			params.topMargin = mt;
			params.gravity = Gravity.LEFT | Gravity.TOP;

			//显示状态 通过内部图片
			imageView = new ImageView(getContext());
			// FIT_XY stretches each state image to exactly w by h.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(params);
			addView(imageView);
		}

		@Override
		public void bind(ItemData data)
		{
			super.bind(data);
			// The data must be a DynamicItemBoxV3.ItemInfo or this cast throws; the state is read
			// from the data that the base bind stored.
			showState(((DynamicItemBoxV3.ItemInfo)this.data).state);
		}

		//用switch语句状态显示
		public void showState(ItemInfo.StateType state)
		{
			switch(state)
			{
				case WAIT:
					imageView.setImageResource(waitImageRes);
					break;
				case LOADING:
					imageView.setImageResource(loadingImageRes);
					break;
				case READY:
					imageView.setImageResource(readyImageRes);
					break;
				// FAIL and COMPLETE clear the image.
				default:
					imageView.setImageBitmap(null);
					break;
			}
		}
	}
}
