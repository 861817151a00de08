/*
 * Base view with the gesture math for moving, rotating and scaling a CanvasItem with one or two
 * fingers. onTouchEvent routes masked actions to abstract handlers. The begin methods snapshot the
 * touch point, item position, finger angle, finger distance and scales, and moveItem, rotateItem
 * and scaleItem then set the item relative to that snapshot, so a begin call must come before the
 * matching update. applyTransform and findHitIndex hit-test items placed directly in view
 * coordinates.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.imagecore.ProcessorV2;

import java.util.ArrayList;

import util2.GeometryUtil;

public abstract class BaseViewV3 extends View implements Cloneable
{
	protected boolean touchEnabled;
	
	protected float downX; //记录指0按下的xy
	protected float downY;
	/**
	 * moveItem adds the finger's offset from touchX/touchY to the startX/startY item position
	 * saved by saveStartState.
	 */
	protected float touchX, touchY, startX, startY; //计算指0相对移动

	protected float pointer0X, pointer0Y, pointer1X, pointer1Y;

	protected float startAngle, startRotation, startDistance, startScaleX, startScaleY;

	/**
	 * Nothing here assigns it; clampPosition needs a subclass to set it first.
	 */
	protected Matrix matrix;
	/**
	 * Reused buffers for clampPosition, so each move needs no new arrays.
	 */
	protected float[] mappedPoints = {0, 0};
	protected float[] rawPoints = {0, 0};
	
	public BaseViewV3(Context context)
	{
		super(context);
		init();
	}
	
	public BaseViewV3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public BaseViewV3(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	protected int findHitIndex(ArrayList<? extends CanvasItem> items, float touchX, float touchY)
	{
		int index = -1;
		int size = items.size();
		float values[] = new float[9];
		Matrix matrix = new Matrix();
		// Scans from the end so the topmost item wins; -1 means no hit.
		for(int i = size - 1; i >= 0 ; --i)
		{
			CanvasItem item = items.get(i);
			applyTransform(matrix, item);//矩阵的变换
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
		matrix.reset();
		//预置水平翻转或垂直翻转
		if(item.flip == Shape.Flip.VERTICAL) //倒置
		{
			float[] values = {1, 0, 0, 0, -1, item.height, 0, 0, 1};
			matrix.setValues(values);
		}
		else if(item.flip == Shape.Flip.HORIZONTAL) //翻转
		{
			float[] values = {-1, 0, item.width, 0, 1, 0, 0, 0, 1};
			matrix.setValues(values);
		}
		// There is no canvas-level transform here: the item sits at x,y, then scales and rotates
		// about x+centerX, y+centerY.
		matrix.postTranslate(item.x, item.y);//平移
		matrix.postScale(item.scaleX, item.scaleY, item.x + item.centerX, item.y + item.centerY);//缩放
		matrix.postRotate(item.degree, item.x + item.centerX, item.y + item.centerY);//绕中心点旋转
	}
	
	protected abstract void onTouchStart(MotionEvent event);
	
	protected abstract void onTouchDown(MotionEvent event);
	
	protected abstract void onTouchMove(MotionEvent event);
	
	protected abstract void onTouchUp(MotionEvent event);
	
	protected abstract void onMultiTouchMove(MotionEvent event);
	
	protected abstract void onPointerUp(MotionEvent event);

	/**
	 * Runs from every constructor; an override that skips super leaves touch disabled.
	 */
	protected void init()
	{
		touchEnabled = true;
	}

	protected void beginTransform(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		float touchX = (w0x + w1x) / 2;
		float touchY = (w0y + w1y) / 2;
		saveStartState(item, touchX, touchY);
		updateAngle(item, w0x, w0y, w1x, w1y);
		updateDistance(item, w0x, w0y, w1x, w1y);
	}

	protected void beginScale(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		float touchX = (w0x + w1x) / 2;
		float touchY = (w0y + w1y) / 2;
		saveStartState(item, touchX, touchY);
		updateDistance(item, w0x, w0y, w1x, w1y);
	}

	protected void saveStartState(CanvasItem item, float touchX, float touchY)
	{
		this.touchX = touchX;
		this.touchY = touchY;
		this.startX = item.x;
		this.startY = item.y;
	}

	protected void beginRotate(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		// Skips saveStartState, so touchX/touchY and startX/startY keep older values; pair it with
		// rotateItem or rotateAndScale, not with a move.
		updateAngle(item, w0x, w0y, w1x, w1y);
		updateDistance(item, w0x, w0y, w1x, w1y);
	}

	protected void updateAngle(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		//记录初始状态
		float _dx = w0x - w1x;
		// Angle of the line from finger 1 to finger 0: atan gives -90 to 90, and 180 is added when
		// finger 0 is to the left, which covers the full circle. Example: w0 (0,0) and w1 (10,10)
		// give atan(1) = 45, plus 180 = 225.
		if(_dx == 0)
		{
			startAngle = w0y >= w1y ? 90 : -90;
		}
		else
		{
			float _dy = w0y - w1y;
			if(_dy != 0)
			{
				float alpha = 0;
				alpha = (float)Math.toDegrees(Math.atan((double)_dy / _dx));
				startAngle = alpha;
				if(w0x < w1x)
				{
					startAngle += 180;
				}
			}
			else
			{
				startAngle = w0x >= w1x ? 0 : 180;
			}
		}
		startRotation = item.degree;
	}

	protected void updateDistance(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		startDistance = GeometryUtil.distance(w0x - w1x, w0y - w1y);
		startScaleX = item.scaleX;
		startScaleY = item.scaleY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(touchEnabled)
		{
			// Masking drops the pointer index, so pointer down and up events are caught for any
			// finger.
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					onTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if(event.getPointerCount() > 1)
						onMultiTouchMove(event);
					else
						onTouchMove(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					onPointerUp(event);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Only pointers 0 and 1 are recorded; each further finger going down records
					// them again and calls onTouchStart.
					pointer0X = event.getX(0);
					pointer0Y = event.getY(0);
					pointer1X = event.getX(1);
					pointer1Y = event.getY(1);
					onTouchStart(event);
					break;
				// An outside touch ends the gesture like a lift.
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					onTouchUp(event);
					break;
				default:
					break;
			}
		}
		// Events are consumed even while touch is disabled.
		return true;
	}

	protected void moveItem(CanvasItem item, float w0x, float w0y)
	{
		// Example: touch started at (100,100) with the item at (20,30); the finger at (110,95)
		// puts the item at (30,25).
		float x = w0x - touchX + startX;
		item.x = x;

		float y = w0y - touchY + startY;
		item.y = y;
	}

	protected void transformItem(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		moveItem(item, (w0x + w1x) / 2, (w0y + w1y) / 2);
		rotateItem(item, w0x, w0y, w1x, w1y);
		scaleItem(item, w0x, w0y, w1x, w1y);
	}

	protected void moveAndScale(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		moveItem(item, (w0x + w1x) / 2, (w0y + w1y) / 2);
		scaleItem(item, w0x, w0y, w1x, w1y);
	}

	protected void clampPosition(CanvasItem item, float w0x, float w0y)
	{
		// The saved touch point is added to w0x/w0y and mapped through matrix. The result is
		// clamped to the right of and above the item centre and becomes a corner of the scaled
		// box. Example: centerX 50, width 100 and mapped x 100 give scaleX (100-50)*2/100 = 1. For
		// positive sizes, the clamp keeps both scales at 0 or more.
		rawPoints[0] = w0x + touchX;
		rawPoints[1] = w0y + touchY;
		matrix.mapPoints(mappedPoints, rawPoints);

		if(mappedPoints[0] < item.centerX)
		{
			mappedPoints[0] = item.centerX;
		}

		if(mappedPoints[1] > item.centerY)
		{
			mappedPoints[1] = item.centerY;
		}
		item.setScale((mappedPoints[0] - item.centerX) * 2.0f / item.width, (item.centerY - mappedPoints[1]) * 2.0f / item.height);
	}
	
	protected void rotateItem(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		float alpha = 0;
		//旋转
		float _dx = w0x - w1x;
		if(_dx == 0)
		{
			alpha = w0y >= w1y ? 90 : -90;
		}
		else
		{
			float _dy = w0y - w1y;
			if(_dy != 0)
			{
				alpha = (float)Math.toDegrees(Math.atan((double)_dy / _dx));
				if(w0x < w1x)
				{
					alpha += 180;
				}
			}
			else
			{
				alpha = w0x >= w1x ? 0 : 180;
			}
		}
		// Turns the item by how much the finger angle has changed since the start. Example:
		// startRotation 10, startAngle 0 and fingers now at 45 give 55.
		item.degree = startRotation + alpha - startAngle;
	}

	protected void rotateAndScale(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		rotateItem(item, w0x, w0y, w1x, w1y);
		scaleItem(item, w0x, w0y, w1x, w1y);
	}

	protected void scaleItem(CanvasItem item, float w0x, float w0y, float w1x, float w1y)
	{
		float _distance = GeometryUtil.distance(w0x - w1x, w0y - w1y);
		// With 10 px or less between the fingers, the scale is left unchanged.
		if(_distance > 10)
		{
			float scalePercent = _distance / startDistance;
			float scaleX = startScaleX * scalePercent;
			float scaleY = startScaleY * scalePercent;

			//check max、min scale
			float maxMultiScaleX = item.maxScale;
			float maxMultiScaleY = item.maxScale;

			if(scaleX > maxMultiScaleX)
			{
				scaleX = maxMultiScaleX;
				scaleY = scaleX / startScaleX * startScaleY;
			}
			if(scaleY > maxMultiScaleY)
			{
				scaleY = maxMultiScaleY;
				scaleX = scaleY / startScaleY * startScaleX;
			}

			float minCommon = item.minScale;
			if(scaleX < minCommon)
			{
				scaleX = minCommon;
				scaleY = scaleX / startScaleX * startScaleY;
			}
			if(scaleY < minCommon)
			{
				scaleY = minCommon;
				scaleX = scaleY / startScaleY * startScaleX;
			}

			item.setScale(scaleX, scaleY);
		}
	}
}
