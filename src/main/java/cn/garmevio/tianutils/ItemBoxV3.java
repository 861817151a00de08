/*
 * Shows a list of ItemData records as a paged grid in which each page holds up to columns × rows
 * cells, each cell a FrameLayout placed by absolute margins. ItemBoxAdapter reuses pages kept as
 * soft references in pageCache. It binds a free page to the slice of the list starting at position
 * × columns × rows, and that page lays out only the cells the slice fills. Pages, cells and the
 * adapter all read the box's size, padding, gap, title and listener fields, so these must be set
 * before pages or cells are built. Each cell decodes its own bitmap from a resource id or file
 * path and recycles the previous one when it is bound again.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ItemBoxV3 extends ViewPager
{
	/**
	 * One grid cell: an image placed by margins, plus an optional single-line title pinned to the
	 * bottom centre. The cell owns the bitmap it decodes.
	 */
	public class Item extends FrameLayout
	{
		protected ImageView image;
		protected TextView title;
		public ItemData data;
		/**
		 * Bitmap decoded for the current data. bind recycles it before the next decode, so it must
		 * not be handed to other views.
		 */
		protected Bitmap bitmap = null;
		
		public Item(Context context)
		{
			super(context);
			initViews();
		}
		
		protected void initViews()
		{
			image = new ImageView(getContext());
			// Image padding is the box padding minus the image offset, clamped to zero; e.g.
			// paddingLeft 10 with imageMarginLeft 4 gives 6, while a margin of 12 gives 0.
			int p_left = paddingLeft - imageMarginLeft;
			if(p_left < 0)
			{
				p_left = 0;
			}
			int p_top = paddingTop - imageMarginTop;
			if(p_top < 0)
			{
				p_top = 0;
			}
			// Right padding is the width left after the left padding and paddingRight, clamped to
			// zero; e.g. imageWidth 100, p_left 6 and paddingRight 80 leave 14. The bottom value
			// follows the same rule with heights.
			int p_right = imageWidth - p_left - paddingRight;
			if(p_right < 0)
			{
				p_right = 0;
			}
			int p_bottom = imageHeight - p_top - paddingBottom;
			if(p_bottom < 0)
			{
				p_bottom = 0;
			}
			image.setPadding(p_left, p_top, p_right, p_bottom);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FrameLayout.LayoutParams params = new LayoutParams(imageWidth, imageHeight);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = imageMarginLeft;
			params.topMargin = imageMarginTop;
			image.setLayoutParams(params);
			this.addView(image);
			
			// showTitle is read only here, when the cell is built, so changing it later does not
			// add or remove titles on existing cells. title stays null when it is off, which bind
			// and refresh check.
			if(showTitle)
			{
				title = new TextView(getContext());
				title.setSingleLine(true);
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
				title.setTextColor(titleColor);
				title.setGravity(Gravity.CENTER);
				// The title spans the whole cell width, so CENTER gravity centres the text under
				// the cell rather than under the image.
				params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				params.bottomMargin = titleBottomMargin;
				title.setLayoutParams(params);
				this.addView(title);
			}
		}
		
		/**
		 * A null bitmap clears the background to transparent instead of leaving the previous one
		 * in place.
		 */
		public void setBackgroundBitmap(Bitmap bitmap)
		{
			if(bitmap != null)
			{
				image.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmap));
			}
			else
			{
				image.setBackgroundColor(0x00000000);
			}
		}
		
		/**
		 * The image is cleared before the old bitmap is recycled, so the view never draws a
		 * recycled bitmap. A source that is neither an Integer nor a String, or that fails to
		 * decode, leaves the image empty.
		 */
		public void bind(ItemData data)
		{
			this.data = data;
			image.setImageBitmap(null);
			if(bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			if(this.data.source instanceof Integer)
			{
				bitmap = BitmapFactory.decodeResource(this.getResources(), (Integer) this.data.source, opts);
			}
			else if(this.data.source instanceof String)
			{
				bitmap = BitmapFactory.decodeFile((String) this.data.source, opts);
			}
			if(bitmap != null)
			{
				// An imageScale of zero keeps the decoded size. Any other value replaces the
				// bitmap with a scaled copy and recycles the original.
				if(imageScale != 0.0f)
				{
					float scale = (imageScale * bitmap.getWidth()) / paddingRight;
					Bitmap scaledBitmap = ItemListV5.scaleBitmap(bitmap, scale);
					bitmap.recycle();
					bitmap = scaledBitmap;
				}
				image.setImageBitmap(bitmap);
			}
			
			if(title != null)
			{
				title.setText(this.data.text);
			}
		
			// Reapplies the shared default background and title colour after each bind.
			this.refresh();
		}
		
		/**
		 * Reads defaultBitmap and titleColor from the box on every call, so changing those fields
		 * and calling refresh updates a cell that is already bound.
		 */
		public void refresh()
		{
			setBackgroundBitmap(defaultBitmap);
			if(title != null)
			{
				title.setTextColor(titleColor);
			}
		}
	}
	
	protected ItemBoxV3()
	{
		super(null);
	}
	
	/**
	 * The box field must be set before the pager calls any method, since every method reads the
	 * list, grid size and page cache through it.
	 */
	protected class ItemBoxAdapter extends PagerAdapter
	{
		ItemBoxV3 box;
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Detached pages are only marked unbound, not dropped, so instantiateItem can hand
			// them out again from pageCache.
			if(object != null)
			{
				container.removeView((View) object);
				if(object instanceof ItemPage)
				{
					((ItemPage) object).recycle();
				}
			}
		}
		
		@Override
		public int getCount()
		{
			int count = 0;
			if(box.dataList != null)
			{
				// The count rounds up so a partial last page is still shown; e.g. 10 items in a
				// 3×2 grid give ceil(10 / 6) = 2 pages.
				count = (int) Math.ceil((float)box.dataList.size() / (box.columns * box.rows));
			}
			return count;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			int r = POSITION_NONE;
			if(object instanceof ItemPage)
			{
				ItemPage page = (ItemPage)object;
				// A page keeps its place only if it is still bound to the same list instance and
				// the grid is non-empty. Its index is recovered from the data offset, e.g. offset
				// 12 in a 3×2 grid is page 2. Any other case returns POSITION_NONE, so the pager
				// rebuilds it.
				if(page.bound && page.boundData == box.dataList && box.columns > 0 && box.rows > 0)
				{
					r = page.dataOffset / (box.columns * box.rows);
					if(r < 0)
					{
						r = POSITION_NONE;
					}
				}
			}
			return r;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ItemPage page = null;
			int count = box.pageCache.size();
			// Takes the first cached page that is still alive and unbound, and removes entries
			// whose soft reference has been cleared. i and count step back after each removal so
			// no entry is skipped.
			for(int i = 0; i < count; i++)
			{
				page = box.pageCache.get(i).get();
				if(page == null)
				{
					box.pageCache.remove(i);
					count--;
					i--;
					continue;
				}
				else if(!page.bound)
				{
					break;
				}
				else
				{
					// A bound page is in use by the pager. Resetting page here means a scan that
					// finds no free page ends with null.
					page = null;
				}
			}
			if(page == null)
			{
				// No reusable page exists, so a new one is built through the box, since ItemPage
				// is an inner class, and cached softly.
				page = box.new ItemPage(box.getContext());
				box.pageCache.add(new SoftReference<ItemBoxV3.ItemPage>(page));
			}
			// The first data index for page n is n × columns × rows; e.g. page 2 of a 3×2 grid
			// starts at 12.
			page.bindData(box.dataList, position * box.columns * box.rows);
			container.addView(page);
			return page;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return (view == object);
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			// Records the page now shown in currentPage.
			box.currentPage = (View)object;
			super.setPrimaryItem(container, position, object);
		}
		
		@Override
		public void startUpdate(ViewGroup container)
		{
			super.startUpdate(container);
		}
	}
	
	/**
	 * One grid page holding columns × rows Item cells, created up front. Binding decides which
	 * cells are attached and where they go.
	 */
	public class ItemPage extends FrameLayout
	{
		/**
		 * Number of cells filled on this page, at most columns × rows.
		 */
		public int itemCount;
		/**
		 * Index in boundData of this page's first item; getItemPosition uses it to work out the
		 * page number.
		 */
		public int dataOffset;
		/**
		 * List this page is bound to. getItemPosition compares it by identity, so a new list
		 * instance marks the page stale.
		 */
		public ArrayList<?> boundData;
		/**
		 * True while the pager holds the page. recycle clears it so the cache can hand the page
		 * out again.
		 */
		public boolean bound;
		protected ArrayList<Item> items;
		
		public ItemPage(Context context)
		{
			super(context);
			createItems();
		}
		
		private void layoutItems()
		{
			int x;
			int y = startY;
			int index = 0;
			// Places cells row by row and stops at itemCount, so a short last page leaves the
			// remaining cells detached. Each row starts half a column gap in from startX; e.g.
			// startX 0, columnGap 10 and itemWidth 100 put the columns at x = 5, 115 and 225.
			for(int r = 0; index < itemCount && r < rows; r++)
			{
				x = startX + columnGap / 2;
				for(int c = 0; index < itemCount && c < columns; c++, index++)
				{
					LayoutParams params = new LayoutParams(itemWidth, itemHeight);
					params.gravity = Gravity.LEFT | Gravity.TOP;
					params.leftMargin = x;
					params.topMargin = y;
					Item item = this.items.get(index);
					item.setLayoutParams(params);
					this.addView(item);
					x += itemWidth + columnGap;
				}
				y += itemHeight + rowGap;
			}
		}
		
		public void recycle()
		{
			// Detaches the cells but leaves their bitmaps alone. They are recycled only when a
			// cell is next bound.
			removeAllViews();
			bound = false;
		}
		
		protected void createItems()
		{
			items = new ArrayList<ItemBoxV3.Item>();
			// The number of cells is fixed from columns × rows when the page is built, and
			// bindData indexes into this list. The grid must therefore not grow while the page
			// exists.
			for(int i = 0, count = columns * rows; i < count; i++)
			{
				Item item = createItem();
				// The listeners are read from the box when each cell is made, so they must be set
				// before the first page is built.
				item.setOnClickListener(itemClickListener);
				item.setOnTouchListener(itemTouchListener);
				items.add(item);
			}
			bound = false;
		}
		
		public void bindData(ArrayList<?> data, int startIndex)
		{
			// Old cells are detached first. layoutItems re-adds only the cells the new slice
			// fills.
			removeAllViews();
			this.boundData = data;
			this.dataOffset = startIndex;
			bound = true;
			itemCount = 0;
			// Counts the items left from startIndex, capped at one page; e.g. 10 items from offset
			// 6 in a 3×2 grid give 4. A count of zero or less leaves the page empty but still
			// bound.
			int count = data.size() - startIndex;
			if(count > 0)
			{
				if(count > columns * rows)
				{
					itemCount = columns * rows;
				}
				else
				{
					itemCount = count;
				}
				for(int i = 0, index = startIndex; i < itemCount; i++, index++)
				{
					Item item = this.items.get(i);
					// Every list element must be an ItemData, or this cast throws.
					item.bind((ItemData)data.get(index));
				}
				layoutItems();
			}
		}
	}
	
	public static class ItemData
	{
		public String text;
		public Object source;
		public int color = 0xFFFFFFF0;
	}	
	
	/**
	 * Factory for cells; a subclass can override it to supply its own Item type for every page.
	 */
	public Item createItem()
	{
		return new Item(getContext());
	}
	
	public int itemWidth;
	public int itemHeight;
	public int imageMarginLeft;
	public int imageMarginTop;
	public int imageWidth;
	public int imageHeight;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public float imageScale;
	public int rowGap;
	public boolean showTitle;
	public int titleColor;
	public float titleSize;
	public int titleBottomMargin;
	public int startX;
	public int startY;
	
	protected Bitmap defaultBitmap;
	protected int columns;
	protected int columnGap;
	protected int rows;
	protected ArrayList<?> dataList;
	protected ArrayList<SoftReference<ItemPage>> pageCache;
	protected View currentPage;
	protected OnClickListener itemClickListener;
	protected OnTouchListener itemTouchListener;
}
