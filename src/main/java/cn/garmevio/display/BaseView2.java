/*
 * Deprecated view that maps item coordinates into view coordinates through baseItem, which acts as
 * a canvas offset and zoom around its centre. applyTransform builds each item's matrix from that
 * mapping, findTargetIndex uses it to hit-test the topmost item, and onTouchEvent routes one- and
 * two-pointer events to abstract handlers. baseItem must be set before any of the mapping runs.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.imagecore.ProcessorV2;

import java.util.ArrayList;

/**
 * @deprecated 该类已被废弃
 */
@Deprecated
public abstract class BaseView2 extends View
{
	public CanvasItem baseItem;
	public CanvasItem altItem;
	protected CanvasItem selectedItem;
	
	protected float shapeX, shapeY, shapeWidth, shapeHeight;
	protected float contentWidth, contentHeight;
	
	protected boolean touchEnabled;
	protected float pivotX, pivotY;
	protected float rotation;

	protected float downX;
	protected float downY;

	protected float pointer0X, pointer0Y, pointer1X, pointer1Y;

	public BaseView2(Context context)
	{
		super(context);
	}
	
	/**
	 * Inverse of toViewPoints. With baseItem x 10, centerX 50 and scaleX 2, view x 110 gives
	 * (110-10-50)/2+50 = 75, and toViewPoints maps 75 back to 110.
	 */
	protected void toLocalPoints(float[] dst, float[] src)
	{
		// Rounds down to an even length, so an odd trailing value is ignored; dst must hold at
		// least that many values.
		int bound = src.length / 2 * 2;
		for(int i = 0; i < bound; i += 2)
		{
			dst[i] = (src[i] - baseItem.x - baseItem.centerX) / baseItem.scaleX + baseItem.centerX;
			dst[i + 1] = (src[i + 1] - baseItem.y - baseItem.centerY) / baseItem.scaleY + baseItem.centerY;
		}
	}
	
	protected void toViewPoints(float[] dst, float[] src)
	{
		int bound = src.length / 2 * 2;
		for(int i = 0; i < bound; i += 2)
		{
			dst[i] = baseItem.x + (src[i] - baseItem.centerX) * baseItem.scaleX + baseItem.centerX;
			dst[i + 1] = baseItem.y + (src[i + 1] - baseItem.centerY) * baseItem.scaleY + baseItem.centerY;
		}
	}
	
	/**
	 * Scans from the end, treating later items as on top; returns -1 when nothing is hit or the
	 * list is empty.
	 */
	protected int findTargetIndex(ArrayList<CanvasItem> items, float touchX, float touchY)
	{
		int index = -1;
		int size = items.size();
		float[] values = new float[9];
		Matrix matrix = new Matrix();
		for(int i = size - 1; i >= 0 ; --i)
		{
			CanvasItem item = items.get(i);
			applyTransform(matrix, item);
			matrix.getValues(values);
			if(ProcessorV2.IsSelectTarget(values, item.width, item.height, touchX, touchY))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	protected void applyTransform(Matrix matrix, CanvasItem item)
	{
		//1. 转为绝对坐标
		float[] pivot__ = {item.x + item.centerX, item.y + item.centerY};
		float[] pivot = new float[2];
		toViewPoints(pivot, pivot__); //画布缩放变换

		matrix.reset();
		//预置水平翻转或垂直翻转
		if(item.flip == Shape.Flip.VERTICAL)
		{
			float[] values = {1, 0, 0, 0, -1, item.height, 0, 0, 1};
			matrix.setValues(values);
		}
		else if(item.flip == Shape.Flip.HORIZONTAL)
		{
			float[] values = {-1, 0, item.width, 0, 1, 0, 0, 0, 1};
			matrix.setValues(values);
		}

		// The item centre lands on its view pivot, then item and canvas scales combine so the
		// item's size follows the canvas zoom, and rotation comes last about the same pivot.
		matrix.postTranslate(pivot[0] - item.centerX, pivot[1] - item.centerY);
		matrix.postScale(item.scaleX * baseItem.scaleX, item.scaleY * baseItem.scaleY, pivot[0], pivot[1]);
		matrix.postRotate(item.degree, pivot[0], pivot[1]);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Events are consumed even when touch is disabled, since true is returned either way.
		if(touchEnabled)
		{
			int count = event.getPointerCount();
			switch(count)
			{
				case 1:
				{
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							downX = event.getX();
							downY = event.getY();
							onTouchDown(event);
							break;
						case MotionEvent.ACTION_MOVE:
							onTouchMove(event);
							break;
						case MotionEvent.ACTION_UP:
							onTouchUp(event);
							break;
						default:
							onTouchCancel(event);
							break;
					}
					break;
				}
				case 2:
				{
					// Raw actions tell which pointer changed: ACTION_POINTER_UP without index bits
					// means pointer 0 lifted, and ACTION_POINTER_2_UP means pointer 1 lifted.
					// Events with any other pointer count are ignored.
					switch(event.getAction())
					{
						case MotionEvent.ACTION_MOVE:
							onMultiTouchMove(event);
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_POINTER_2_DOWN:
							pointer0X = event.getX(0);
							pointer0Y = event.getY(0);
							pointer1X = event.getX(1);
							pointer1Y = event.getY(1);
							onPointerDown(event);
							break;
						case MotionEvent.ACTION_POINTER_2_UP:
							onSecondaryPointerUp(event);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							onPointerUp(event);
							break;
					}
					break;
				}
			}
		}
		return true;
	}
	
	protected abstract void onTouchDown(MotionEvent event);
	
	protected abstract void onTouchMove(MotionEvent event);
	
	protected abstract void onTouchUp(MotionEvent event);
	
	protected abstract void onTouchCancel(MotionEvent event);
	
	protected abstract void onMultiTouchMove(MotionEvent event);
	
	protected abstract void onPointerDown(MotionEvent event);
	
	protected abstract void onSecondaryPointerUp(MotionEvent event);
	
	protected abstract void onPointerUp(MotionEvent event);
}
