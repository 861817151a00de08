/*
 * Adds one overlay to the dynamic list: items whose type is -15 get selectedMarkBitmap centred in
 * the item box after all base drawing, while a plain CoreItem defaults to type -16.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FastDynamicListV3 extends FastDynamicListV2
{
	protected Bitmap selectedMarkBitmap;

	public FastDynamicListV3(Context context)
	{
		super(context);
	}

	public FastDynamicListV3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FastDynamicListV3(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawItem(Canvas canvas, int index, CoreItem item)
	{
		super.drawItem(canvas, index, item);
		// Centring example: boxX 10, boxWidth 100 and a 20 px bitmap give x = 10 + 50 - 10 = 50.
		if(item.type == -15 && selectedMarkBitmap != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(selectedMarkBitmap, boxX + boxWidth / 2f - selectedMarkBitmap.getWidth() / 2f, boxY + boxHeight / 2f - selectedMarkBitmap.getHeight() / 2f, paint);
		}
	}
}
