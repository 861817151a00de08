/*
 * Draws a horizontally scrolling list in which each cell paints onto a canvas a background chosen
 * by selection state, an icon and an optional centred label. Icons are decoded from a resource id
 * or file path on first draw, optionally rescaled, and kept per item key as soft references. If
 * the collector clears one, the next draw decodes it again. All positions, sizes and colours come
 * from the list's public fields, which each cell reads at draw time.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

import util2.GeometryUtil;

/**
 * 横向滚动列表，支持图标缓存
 */
public class ItemListV5 extends SimpleHorizontalListView
{
	/**
	 * 列表项
	 */
	public static class ItemEntry extends SimpleHorizontalListView.Item
	{
		/**
		 * 图标资源，Integer表示资源ID，String表示图片路径 
		 */
		public Object source;
		/**
		 * 标签名
		 */
		public String label;
		/**
		 * 是否选中
		 */
		public boolean selected = false;
	}
	
	/**
	 * Cell painter built by createCell. One Paint is reused across draws and reset before each
	 * label.
	 */
	public class ItemDrawer extends SimpleHorizontalListView.Cell
	{
		protected Paint paint = new Paint();
		
		public ItemDrawer(int width, int height)
		{
			super(width, height);
		}
		
		@Override
		protected void drawItem(Canvas canvas, Item item)
		{
			canvas.setDrawFilter(drawFilter);
			// Every item in this list must be an ItemEntry, or this cast throws.
			ItemEntry itemEntry = (ItemEntry)item;
			
			Matrix matrix = new Matrix();
			
			//draw image
			Bitmap imageBitmap = null;
			// The background is the shared selectedBitmap or normalBitmap, stretched to imageWidth
			// × imageHeight at imageX, imageY; e.g. a 50×50 bitmap drawn into 100×40 scales by 2
			// and 0.8.
			if(itemEntry.selected)
			{
				imageBitmap = selectedBitmap;
			}
			else
			{
				imageBitmap = normalBitmap;
			}
			if(imageBitmap != null)
			{
				matrix.reset();
				matrix.postScale((float)imageWidth / imageBitmap.getWidth(), (float)imageHeight / imageBitmap.getHeight());
				matrix.postTranslate(imageX, imageY);
				canvas.drawBitmap(imageBitmap, matrix, null);
				imageBitmap = null;
			}
			
			//get icon
			Bitmap iconBitmap = null;
			// A missing entry, a cleared reference or a recycled bitmap all fall through to a
			// fresh decode.
			SoftReference<Bitmap> ref = bitmapCache.get(item.key);
			if(ref != null)
			{
				iconBitmap = ref.get();
			}
			if(iconBitmap == null || iconBitmap.isRecycled())
			{
				if(itemEntry.source instanceof Integer)
				{
					iconBitmap = BitmapFactory.decodeResource(ItemListV5.this.getResources(), (Integer)itemEntry.source);
				}
				else if(itemEntry.source instanceof String)
				{
					iconBitmap = BitmapFactory.decodeFile((String)itemEntry.source);
				}
				if(iconBitmap != null)
				{
					// A bitmapScale of zero keeps the decoded size; otherwise a scaled copy
					// replaces the original. In either case the icon is stretched to iconWidth ×
					// iconHeight when drawn.
					if(bitmapScale != 0.0f)
					{
						float scale = (bitmapScale * iconBitmap.getWidth()) / iconWidth;
						Bitmap scaledBitmap = scaleBitmap(iconBitmap, scale);
						iconBitmap.recycle();
						iconBitmap = scaledBitmap;
					}
					// Only successful decodes are cached, so a source that fails to decode is
					// tried again on every draw.
					bitmapCache.put(item.key, new SoftReference<Bitmap>(iconBitmap));
				}
			}
			
			//draw icon
			if(iconBitmap != null)
			{
				matrix.reset();
				matrix.postScale((float)iconWidth / iconBitmap.getWidth(), (float)iconHeight / iconBitmap.getHeight());
				matrix.postTranslate(iconX, iconY);
				canvas.drawBitmap(iconBitmap, matrix, null);
			}
			
			if(showLabel && itemEntry.label != null)
			{
				//draw label
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setTextSize(labelSize);
				if(itemEntry.selected)
				{
					paint.setColor(selectedLabelColor);
				}
				else
				{
					paint.setColor(labelColor);
				}
				// The label is centred on the icon; e.g. iconX 20, iconWidth 60 and a text width
				// of 40 start it at x = 30. Its baseline sits labelBaseline pixels above the
				// bottom of the cell.
				float tw = paint.measureText(itemEntry.label);
				canvas.drawText(itemEntry.label, iconX + (iconWidth - tw) / 2, height - labelBaseline, paint);
			}
		}
	}
	
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;
	public int imageX = 0;
	public int imageY = 0;
	public int imageWidth = 0;
	public int imageHeight = 0;
	public int iconX = 0;
	public int iconY = 0;
	public int iconWidth = 0;
	public int iconHeight = 0;
	public float bitmapScale = 0;
	public boolean showLabel = false;
	public int labelColor = 0xFF606060;
	public int selectedLabelColor = 0xFF606060;
	public float labelSize = 0;
	public int labelBaseline = 0;
	
	protected Bitmap normalBitmap;
	protected Bitmap selectedBitmap;
	protected int selectedIndex = -1;
	/**
	 * Icons keyed by item key. The values are soft references, so the map itself never keeps a
	 * bitmap alive.
	 */
	protected SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();
	/**
	 * Set once the view has a non-zero size; nothing here sets it back to false.
	 */
	protected boolean sizeReady = false;
	
	@Override
	protected void onItemClicked(int index)
	{
	}

	@Override
	protected void onItemPressed(int index)
	{
	}

	@Override
	protected void onItemReleased(int index)
	{
	}
	
	/**
	 * 缩放图片
	 * @param src		原图
	 * @param scale		缩放比率
	 * @return			缩放后的图片
	 */
	public static Bitmap scaleBitmap(Bitmap src, float scale)
	{
		// Delegates to GeometryUtil. ItemBoxV3 also scales its cell images through this method.
		return GeometryUtil.scaleBitmap(src, scale);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// A zero-sized layout does not count, so sizeReady turns true only once both sides are
		// positive.
		if(w > 0 && h > 0)
		{
			sizeReady = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public Cell createCell()
	{
		// Each cell takes the item size from itemWidth and itemHeight as they stand when the cell
		// is created.
		return new ItemDrawer(itemWidth, itemHeight);
	}
	
	public ItemListV5(Context context)
	{
		super(context);
	}

	public ItemListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ItemListV5(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
