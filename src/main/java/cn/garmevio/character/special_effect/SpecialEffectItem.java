/*
 * Keeps a drawable effect item's state on top of CanvasItem: its centre relative to the view's
 * shape, a bounds rectangle and the current time. updateState sets visible from isReady, which
 * goes through updateBounds. The timing and drawing hooks here return fixed defaults (false, 0, no
 * drawing) for subclasses to override.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.graphics.CanvasItem;

public class SpecialEffectItem extends CanvasItem
{
	/**
	 * SpecialEffectView sets these on drag and move as the item centre divided by the shape width
	 * or height.
	 */
	public float relativeX; //相对位置xy
	public float relativeY;
	public RectF bounds;
	protected boolean prepared;
	private long curTime;
	private boolean locked;
	private int index;
	protected void setupPaint(Paint paint, Matrix matrix)
	{
		// 准备画笔
	}

	public synchronized void updateState(long curTime)
	{
		if(!locked)
		{
			visible = isReady();
		}
		else
		{
			throw new NullPointerException();
		}
	}
	public void clearBitmap()
	{
		bitmap = null;
	}
	public void setCurTime(long time)
	{
		if(!locked)
		{
			curTime = time;
		}
		else
		{
			throw new NullPointerException();
		}
	}
	public boolean isReady()
	{
		return updateBounds(null);
	}
	public boolean updateBounds(Matrix matrix)
	{
		resetBounds();
		throw new NullPointerException();
	}
	public void resetBounds()
	{
		bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
	}
	/**
	 * SpecialEffectView.onDraw skips items that return false, so with this default nothing is
	 * drawn.
	 */
	protected boolean isDrawable()
	{
		return false;
	}
	protected boolean isInTime(long time)
	{
		return false;
	}
	public void drawContent(Canvas canvas)
	{
	
	}
	public long getDefaultAnimTime(Context context)
	{
		return 0;
	}
	public long getSelectEndTime()
	{
		return 0;
	}
	
	public int getIndex()
	{
		return index;
	}
	public long getSelectStartTime()
	{
		return 0;
	}
}
