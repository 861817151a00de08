/*
 * Adds per-item state images and a number badge to an item list whose cells draw onto a canvas.
 * Each cell is a DynamicItemDrawer that first draws the base item. For the entry keyed -15 it then
 * draws a badge background with centred text; for any other entry it draws a bitmap chosen by the
 * entry's state, scaled into a target box. Badge and state images are decoded from resources on
 * each draw and recycled after use, except readyBitmap, which is kept.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

public class DynamicListV5 extends ItemListV5
{
	/**
	 * Drawn for READY entries; the drawer never recycles it.
	 */
	protected Bitmap readyBitmap;
	public int waitImageRes = 0;
	public int loadingImageRes = 0;
	public int failImageRes = 0;
	public int unusedRes = 0;
	public int numberBgRes = 0;
	public int numberX = 0;
	public int numberY = 0;
	public float numberTextSize = 0;
	/**
	 * Target box for state images, used only when itemWidth2 and itemHeight2 are both above 0;
	 * otherwise the list's image box applies.
	 */
	public int itemX = 0;
	public int itemY = 0;
	public int itemWidth2 = 0;
	public int itemHeight2 = 0;

	protected int badgeNumber = 0;
	protected boolean showBadge = false;
	protected int spareSlot = 0;

	public DynamicListV5(Context context)
	{
		super(context);
	}

	public DynamicListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DynamicListV5(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public Cell createCell()
	{
		// Each cell is sized from the base list's itemWidth and itemHeight.
		return new DynamicItemDrawer(itemWidth, itemHeight);
	}

	public static class ItemInfo extends ItemEntry
	{
		public enum StateType
		{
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
			state = StateType.COMPLETE;
		}
	}

	public class DynamicItemDrawer extends ItemDrawer
	{
		public DynamicItemDrawer(int itemW, int itemH)
		{
			super(itemW, itemH);
		}

		@Override
		protected void drawItem(Canvas canvas, Item item)
		{
			super.drawItem(canvas, item);
			Bitmap bitmap = null;
			// Every item drawn must be a DynamicListV5.ItemInfo or this cast throws.
			DynamicListV5.ItemInfo entry = (DynamicListV5.ItemInfo)item;
			if(entry.key == -15)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), numberBgRes);
				canvas.drawBitmap(bitmap, numberX, numberY, null);

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setTextSize(numberTextSize);
				paint.setColor(Color.WHITE);
				String text = "" + badgeNumber;
				float width = paint.measureText(text);
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// The text is centred in the badge background, then nudged up by a twentieth of
				// its height and left by a thirtieth of its width. E.g. a 40 px high background,
				// text size 20 and ascent -18 give ty = numberY + 10 + 18 - 2 = numberY + 26.
				float ty = numberY + (bitmap.getHeight() - numberTextSize) / 2 - fontMetrics.ascent - bitmap.getHeight() / 20f;
				float tx = numberX + (bitmap.getWidth() - width) / 2 - bitmap.getWidth() / 30f;
				canvas.drawText("" + badgeNumber, tx, ty, paint);
				bitmap.recycle();

			}
			else
			{
				// FAIL and COMPLETE leave bitmap null, so nothing is drawn over the base item.
				switch(entry.state)
				{
					case WAIT:
						bitmap = BitmapFactory.decodeResource(getResources(), waitImageRes);
						break;
					case LOADING:
						bitmap = BitmapFactory.decodeResource(getResources(), loadingImageRes);
						break;
					case READY:
						bitmap = readyBitmap;
						break;
				}
				if(bitmap != null)
				{
					float w = itemWidth2;
					float h = itemHeight2;
					float x = itemX;
					float y = itemY;
					if(w > 0 && h > 0)
					{
					}
					else
					{
						w = DynamicListV5.this.imageWidth;
						h = DynamicListV5.this.imageHeight;
						x = DynamicListV5.this.imageX;
						y = DynamicListV5.this.imageY;
					}
					Matrix matrix = new Matrix();
					// Scales the bitmap to fill the box exactly, without keeping its aspect ratio:
					// a 64x64 bitmap drawn into 128x96 scales by 2 and 1.5.
					matrix.postScale(w / (float)bitmap.getWidth(), h / (float)bitmap.getHeight());
					matrix.postTranslate(x, y);
					canvas.drawBitmap(bitmap, matrix, null);
					// Only the bitmaps decoded for this draw are recycled; readyBitmap stays for
					// later draws.
					if(bitmap != readyBitmap)
					{
						bitmap.recycle();
					}
				}
			}
		}
	}
}
