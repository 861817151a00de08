/*
 * Adds per-item state images, a selection mark and one strip-wide count badge on top of the item
 * list. Each state image is decoded from its resource id on first use, fitted to imageWidth by
 * imageHeight with the list's corner radius, and cached in a field shared by all items, so
 * changing a resource id later has no effect once that image exists. Item overlays are drawn in
 * the item's shifted canvas, while the badge is drawn afterwards in content coordinates.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import util2.GeometryUtil;

public class FastDynamicListV2 extends FastItemList
{
	public static class ItemInfo extends ListItem
	{
		public Style style = Style.NORMAL;

		public boolean marked = false;

		/**
		 * WAIT and NEW have no state image, so such items get only the base drawing and the mark.
		 */
		public enum Style
		{
			NORMAL(0),
			NEED_DOWNLOAD(1),
			LOADING(2),
			WAIT(3),
			FAIL(4),
			NEW(5) ;

			private final int m_value;

			Style(int value)
			{
				m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}
	}

	/**
	 * Offset of the state image from the item's left edge after its left margin.
	 */
	public int drawX = 0;
	public int drawY = 0;
	public int imageWidth = 0;
	public int imageHeight = 0;
	public int failResId = 0;
	public int loadingResId = 0;
	public int normalResId = 0;
	public int needDownloadResId = 0;
	public int markOffsetX = 0;
	public int markOffsetY = 0;
	public int markResId = 0;
	public boolean loadingRotates = false;
	public int loadingBgColor = 0;
	public int reservedInt = 0;
	public String reservedText = "";

	protected Bitmap normalBitmap;
	protected Bitmap needDownloadBitmap;
	protected Bitmap failBitmap;
	protected Bitmap loadingBitmap;
	protected Bitmap badgeBitmap;
	protected Bitmap markBitmap;
	public int badgeResId = 0;
	public int badgeX = 0;
	public int badgeY = 0;
	public float badgeTextSize = 0;
	protected String badgeText = "";
	protected boolean badgeVisible = false;
	protected int reservedIndex = 0;

	public FastDynamicListV2(Context context)
	{
		super(context);
	}

	public FastDynamicListV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FastDynamicListV2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawItem(Canvas canvas, int index, CoreItem item)
	{
		super.drawItem(canvas, index, item);
		ItemInfo info = (ItemInfo)item;
		Bitmap bitmap = null;
		switch(info.style)
		{
			case NEED_DOWNLOAD:
				// 绘制待下载图片
				if(needDownloadBitmap == null && needDownloadResId != 0)
				{
					Bitmap src = BitmapFactory.decodeResource(getResources(), needDownloadResId);
					needDownloadBitmap = GeometryUtil.fitBitmap(src, imageWidth, imageHeight, super.cornerRadius);
					// The source is freed only when fitBitmap returned a new bitmap; if it gave
					// back the same object, recycling would ruin the cached image.
					if(needDownloadBitmap != src)
					{
						src.recycle();
					}
				}
				bitmap = needDownloadBitmap;
				break;
			case LOADING:
				// 绘制loading图片
				if(loadingBitmap == null && loadingResId != 0)
				{
					Bitmap src = BitmapFactory.decodeResource(getResources(), loadingResId);
					loadingBitmap = GeometryUtil.fitBitmap(src, imageWidth, imageHeight, super.cornerRadius);
					if(loadingBitmap != src)
					{
						src.recycle();
					}
				}
				bitmap = loadingBitmap;
				if(loadingRotates && bitmap != null)
				{
					if(loadingBgColor != 0)
					{
						// 绘制旋转loading时的底图
						paint.reset();
						paint.setColor(loadingBgColor);
						canvas.drawRect(boxX, boxY, boxX + boxWidth, boxY + boxHeight, paint);
					}
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					matrix.reset();
					// One turn per second around the image centre, so 250 ms into a second gives
					// 90 degrees.
					matrix.postRotate(360f * (System.currentTimeMillis() % 1000) / 1000, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
					matrix.postTranslate(drawX, drawY);
					canvas.drawBitmap(bitmap, matrix, paint);
					// Keeps the spin going by requesting another frame; clearing bitmap stops the
					// plain draw below from adding an unrotated copy.
					invalidate();
					bitmap = null;
				}
				break;
			case FAIL:
				// 绘制下载失败图片
				if(failBitmap == null && failResId != 0)
				{
					Bitmap src = BitmapFactory.decodeResource(getResources(), failResId);
					failBitmap = GeometryUtil.fitBitmap(src, imageWidth, imageHeight, super.cornerRadius);
					if(failBitmap != src)
					{
						src.recycle();
					}
				}
				bitmap = failBitmap;
				break;
			case NORMAL:
				// 绘制常规图片
				if(normalBitmap == null && normalResId != 0)
				{
					Bitmap src = BitmapFactory.decodeResource(getResources(), normalResId);
					normalBitmap = GeometryUtil.fitBitmap(src, imageWidth, imageHeight, super.cornerRadius);
					if(normalBitmap != src)
					{
						src.recycle();
					}
				}
				bitmap = normalBitmap;
				break;
			default:
				break;
		}
		if(bitmap != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, drawX, drawY, paint);
		}
		if(info.marked && markResId != 0)
		{
			// 绘制已选中标识
			if(markBitmap == null)
			{
				// The mark keeps its resource size, unlike the fitted state images.
				markBitmap = BitmapFactory.decodeResource(getResources(), markResId);
			}
			if(markBitmap != null)
			{
				canvas.drawBitmap(markBitmap, markOffsetX, markOffsetY, null);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(ready)
		{
			if(badgeVisible)
			{
				// 绘制角标图片
				if(badgeBitmap == null && badgeResId != 0)
				{
					badgeBitmap = BitmapFactory.decodeResource(getResources(), badgeResId);
				}
				if(badgeBitmap != null)
				{
					// Passes when the badge span overlaps the scrolled viewport: with width 40 and
					// scrollOffset 100, badgeX from 61 to 99 plus viewportWidth is accepted.
					if(badgeX - scrollOffset > -badgeBitmap.getWidth() && badgeX - scrollOffset < viewportWidth)
					{
						// The badge image and its text are both skipped when the text is empty or
						// "0".
						if(badgeText != null && !badgeText.equals("") && !badgeText.equals("0"))
						{
							// 绘制角标文字
							canvas.drawBitmap(badgeBitmap, badgeX, badgeY, null);
							paint.reset();
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							paint.setTextSize(badgeTextSize);
							paint.setColor(0xffffffff);
							float measureTextWidth = paint.measureText(badgeText);
							Paint.FontMetrics metrcs = paint.getFontMetrics();
							// Text is centred across the badge, so a 40 px badge with 10 px text
							// starts it 15 px in. The baseline centres a textSize-high band,
							// subtracts the negative ascent, then rises by a twentieth of the
							// badge height.
							canvas.drawText(badgeText,
									badgeX + (badgeBitmap.getWidth() - measureTextWidth) / 2,
									badgeY + ((float)badgeBitmap.getHeight() - badgeTextSize) / 2 - metrcs.ascent - (float)badgeBitmap.getHeight() / 20f,
									paint);
						}
					}
				}
			}
		}
	}
}
