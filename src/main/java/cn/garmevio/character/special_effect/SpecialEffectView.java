/*
 * Draws and edits a list of effect items on a shape. Drags and moves store each item's centre as a
 * fraction of the shape size. onDraw paints every drawable, visible item, then draws the selected
 * item's frame in a style picked by editable, showDashRect and touching. setCurItemTime pushes a
 * time to all items, refreshing those in range and dropping the bitmaps of the rest, and the
 * setters redraw unless suppressInvalidate is set.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.graphics.CanvasItem;

public class SpecialEffectView extends BaseDrawView
{
	protected boolean editable;
	private boolean showDashRect;
	private boolean timeLocked;
	
	/**
	 * When true, state changes skip invalidate, so a caller batching changes must redraw
	 * afterwards.
	 */
	public boolean suppressInvalidate;

	public SpecialEffectView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void applyDrag(CanvasItem item, float dx, float dy)
	{
		super.applyDrag(item, dx, dy);
		// Example: x 100 plus centerX 50 on a 300-wide shape gives relativeX 0.5.
		if(item instanceof SpecialEffectItem)
		{
			SpecialEffectItem item1 = (SpecialEffectItem)item;
			float cx  =  item1.x + item1.centerX;
			cx *= 1.0f;
			
			item1.relativeX = cx / shape.width;
			
			float cy  =  item1.y + item1.centerY;
			cy *= 1.0f;
			item1.relativeY = cy / shape.height;
		}
	}
	
	@Override
	protected void drawItem(Canvas canvas, CanvasItem item)
	{
		if(item instanceof SpecialEffectItem)
		{
			SpecialEffectItem item1 = (SpecialEffectItem)item;
			drawItem2(canvas, item1);
		}
	}
	
	protected void drawItem2(Canvas canvas, SpecialEffectItem item)
	{
		// paint is reset for each item so one item's setupPaint settings can't leak into the next;
		// save and restore keep matrix3 from affecting later items.
		if(item != null && item.visible)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			setItemMatrix(item.matrix, item);
			item.setupPaint(paint, matrix3);
			canvas.save();
			canvas.concat(matrix3);//图片变换--平移，旋转，缩放
			
			// Bounds are updated with the same matrix used for drawing, so they match what appears
			// on screen.
			item.updateBounds(matrix3);
			item.drawContent(canvas);
			
			canvas.restore();
		}
	}
	
	/**
	 * Returns null for any out-of-range index, including -1 for no selection, rather than
	 * throwing.
	 */
	public SpecialEffectItem getItemAt(int index)
	{
		if(items != null && items.size() > 0)
		{
			if(index >= 0 && index < items.size())
			{
				return items.get(index);
			}
		}
		return null;
	}
	
	public List<SpecialEffectItem> getAllText()
	{
		List<SpecialEffectItem> textlist = new ArrayList<SpecialEffectItem>();
		if(items != null)
		{
			for(CanvasItem item : items)
			{
				if(item instanceof SpecialEffectItem)
				{
					textlist.add((SpecialEffectItem)item);
				}
			}
		}
		return textlist;
	}
	
	public SpecialEffectItem getCurSelItemItem()
	{
		return getItemAt(curSelItemIndex);
	}
	
	public long getDefaultAnimTime()
	{
		// Returns -1 when curSelItemIndex is outside the list, as getSelectEndTime and
		// getSelectStartTime also do.
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			return items.get(curSelItemIndex).getDefaultAnimTime(getContext());
		}
		return -1;
	}
	
	public long getSelectEndTime()
	{
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			return items.get(curSelItemIndex).getSelectEndTime();
		}
		else
		{
			return -1;
		}
	}
	
	public long getSelectStartTime()
	{
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			return items.get(curSelItemIndex).getSelectStartTime();
		}
		else
		{
			return -1;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();

		//绘制
		SpecialEffectItem item;
		// Items are drawn in list order, so later items appear on top of earlier ones.
		for(Object obj : items)
		{
			if(obj instanceof SpecialEffectItem)
			{
				item = (SpecialEffectItem)obj;
				if(item.isDrawable())
				{
					drawItem(canvas, (SpecialEffectItem)obj);
				}
			}
		}

		//绘制边框
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			item = items.get(curSelItemIndex);
			if(item.visible && item.isDrawable())
			{
				// Editable mode shows at most a dashed frame; otherwise the full frame and handles
				// appear, plus tip lines while touching.
				if(editable)
				{
					if(showDashRect)
					{
						drawDashedFrame(canvas, item);
					}
				}
				else
				{
					drawFrame(canvas, item);
					drawHandles(canvas, item);
					if(touching)
					{
						drawTipLines(canvas, item);
					}
				}
			}
		}

		canvas.restore();
	}

	public void setCurItemTime(long curTime)
	{
		// While timeLocked the whole call is ignored, including storing the time.
		if(!timeLocked)
		{
			time = curTime;
			int count = 0;
			for(Object item : items)
			{
				if(item instanceof SpecialEffectItem)
				{
					SpecialEffectItem item1 = (SpecialEffectItem)item;
					// Every item gets the time first; only items for which isInTime is true
					// refresh their visibility through updateState, and the rest drop their
					// bitmap.
					item1.setCurTime(curTime);
					if(item1.isInTime(curTime))
					{
						if(count < Integer.MAX_VALUE)
						{
							item1.updateState(curTime);
							count++;
						}
						else
						{
							item1.clearBitmap();
						}
					}
					else
					{
						item1.clearBitmap();
					}
				}
			}
			if(!suppressInvalidate)
			{
				invalidate();
			}
		}
	}
	
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		if(!suppressInvalidate)
		{
			invalidate();
		}
	}
	
	@Override
	protected void moveItem(CanvasItem item, float dx, float dy)
	{
		super.moveItem(item, dx, dy);
		// Same relative-position update as applyDrag, so both move paths keep relativeX and
		// relativeY in step.
		if(item instanceof SpecialEffectItem)
		{
			SpecialEffectItem item1 = (SpecialEffectItem)item;
			float cx  =  item1.x + item1.centerX;
			cx *= 1.0f;
			item1.relativeX = cx / shape.width;
			
			float cy  =  item1.y + item1.centerY;
			cy *= 1.0f;
			item1.relativeY = cy / shape.height;
		}
	}
	
	public void setShowDashRect(boolean show)
	{
		showDashRect = show;
		if(!suppressInvalidate)
		{
			invalidate();
		}
	}
	
	public void setTitleTime(long titleTime)
	{

	}
}
