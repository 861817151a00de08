/*
 * Gallery-style list layer that paints each item's background image at imageX, imageY inside the
 * item frame, using the selected image for the item at selectedIndex and the normal image for the
 * rest. One Paint, one Matrix and one draw filter are shared by every item draw here and in
 * subclasses, so each use resets the paint first. A selectedIndex of -1 means nothing is selected,
 * which FastHSV treats as scrolling to the start.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

/**
 * 列表控件（就是类Gallery啦）
 */
public class FastItemList extends FastHSVCore
{
	public static class ListItem extends CoreItem
	{
		public long timestamp = 0;
	}

	public int spareInt1 = 0;
	public int spareInt2 = 0;
	public int spareInt3 = 0;
	public int spareInt4 = 0;
	public int spareInt5 = 0;
	public int spareInt6 = 0;

	public int imageX = 0;
	public int imageY = 0;
	public int spareInt7 = 0;
	public int spareInt8 = 0;
	/**
	 * Item box in item-local coordinates; subclasses fill it or centre marks in it.
	 */
	public int boxX = 0;
	public int boxY = 0;
	public int boxWidth = 0;
	public int boxHeight = 0;
	public float cornerRadius = 0;
	public boolean highlighted = false;
	public int normalTextColor = 0xff606060;
	public int selectedTextColor = 0xff606060;
	public float textAlpha = 0;

	public int spareInt9 = 0;

	public int animationDuration = 500;
	protected Bitmap normalImage;
	protected Bitmap selectedImage;
	protected int selectedIndex = -1;

	/**
	 * Canvas-wide filter that clears no flags and adds anti-aliasing and bitmap filtering to every
	 * draw.
	 */
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	protected Matrix matrix = new Matrix();

	public FastItemList(Context context)
	{
		super(context);
	}

	public FastItemList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FastItemList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawItem(Canvas canvas, int index, CoreItem item)
	{
		canvas.setDrawFilter(drawFilter);
		Bitmap bitmap = selectedIndex == index ? selectedImage : normalImage;
		if(bitmap != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, imageX, imageY, paint);
		}
		int type = item.type;
		throw null;
	}

	@Override
	protected void onItemClicked(int pressedIndex)
	{
	}

	@Override
	protected void onItemPressed(int pressedIndex)
	{
	}

	@Override
	protected void onItemReleased(int pressedIndex)
	{
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
}
