/*
 * Displays a bitmap under a scale, rotation and offset, dims the area outside a movable crop
 * rectangle, and lets the user reshape that rectangle by touch. On a press, onTouchEvent picks a
 * handle with hitTestHandle and copies cropRect into savedRect. On each move it calls one adjust
 * method, moveCropRect or the pinch code, which rebuilds cropRect from that copy plus the
 * pointer's offset from centerX/centerY, clamped against the bound fields, and then it
 * invalidates. onDraw paints the bitmap, mask, grid, border and eight handles from the same
 * cropRect, and when aspectRatio is positive the width is kept at height times aspectRatio. The
 * constructor only calls super, so paint, drawMatrix, cropRect, savedRect and the other objects
 * must be assigned before the view draws or takes touches.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.view.MotionEvent;
import android.view.View;

import anim.Tween;
import util2.GeometryUtil;

public class ClipView extends View
{
	protected Bitmap bitmap;
	protected Matrix drawMatrix;
	protected Paint paint;
	protected PaintFlagsDrawFilter drawFilter;
	protected PathEffect pathEffect;

	/**
	 * Width-to-height ratio the crop rectangle keeps, since the aspect methods set width to height
	 * times this value; zero or below leaves width and height free.
	 */
	protected float aspectRatio;
	/**
	 * Unscaled bitmap size; onDraw multiplies it by scaleX and scaleY to find how far the mask
	 * extends around the image.
	 */
	protected int bitmapWidth;
	protected int bitmapHeight;
	/**
	 * Handle index from hitTestHandle (0 to 8) or -1 for none; onDraw enlarges the handle with
	 * this index and the move branch of onTouchEvent uses it to pick which edges follow the
	 * pointer.
	 */
	public int activeHandle;

	// 遮罩颜色
	public int maskColor;

	// 中间裁剪框边框
	public int borderColor;
	public float borderWidth;

	// 中间裁剪框网格线
	public int gridColor;
	public float gridWidth;

	// 操作手柄
	protected float handleSize;
	/**
	 * Half the extent of each edge bar across its edge; handleSize is also the minimum crop width
	 * and height in every adjust method and in the pinch code.
	 */
	protected float handleLength;
	protected int handleColor;
	/**
	 * Factor applied to a handle's size and length while it is the active one.
	 */
	protected float handleScale;

	// 图片缩放中心位置
	protected float pivotX;
	/**
	 * Point the bitmap is scaled and rotated about before offsetX/offsetY are added; onDraw also
	 * centers the mask box on the pivot plus the offset.
	 */
	protected float pivotY;

	// 图片变换
	public int rotation;
	/**
	 * Translation applied after scale and rotation; rotation is in degrees as Matrix.postRotate
	 * takes it, and any value that isn't a multiple of 180 swaps the mask box's width and height.
	 */
	public float offsetX;
	public float offsetY;
	/**
	 * onDraw takes absolute values of bitmap size times scale when sizing the mask, so a negative
	 * factor still gives a positive extent.
	 */
	public float scaleX;
	public float scaleY;
	/**
	 * Largest distance from one of the nine handle points at which a press still grabs that point
	 * in hitTestHandle.
	 */
	public int touchRadius;

	// 裁剪框大小位置
	// 左上右下
	protected float[] cropRect;

	// 触摸点
	protected float downX;
	/**
	 * Press position; it is used only at ACTION_DOWN, to seed centerX/centerY and the hit test.
	 */
	protected float downY;

	// 拖动起点
	protected float centerX;
	/**
	 * Reference point for every drag delta: the press point for one finger, or the midpoint of
	 * both fingers when the second one goes down; the adjust methods and moveCropRect subtract it
	 * from the current pointer coordinate.
	 */
	protected float centerY;

	// 裁剪框四个边能够接触到的范围
	protected float boundLeft;
	protected float boundTop;
	protected float boundRight;
	/**
	 * Limits that the move and resize code clamps cropRect's edges against.
	 */
	protected float boundBottom;

	// 双触点
	protected float firstX;
	protected float firstY;
	protected float secondX;
	protected float secondY;
	/**
	 * Finger distance when the second pointer goes down; the pinch factor is the current span
	 * divided by this.
	 */
	protected float initialSpan;

	protected boolean touchEnabled;
	protected Tween zoomAnimator;
	/**
	 * While this is true and zoomAnimator is unfinished, onDraw draws only the interpolated bitmap
	 * and onTouchEvent ignores input; onDraw clears it once the animator finishes.
	 */
	protected boolean isAnimating;
	protected float targetScaleX;
	protected float targetScaleY;
	/**
	 * End scale and rotation of the animation, reached when zoomAnimator's value is 1; at value 0
	 * the drawn image matches savedMatrix.
	 */
	protected float targetRotation;

	// 按下时选区位置
	protected float[] savedRect;

	// 动画开始时的Matrix
	protected Matrix savedMatrix;

	public ClipView(Context context)
	{
		super(context);
	}

	public void drawBottomHandle(Canvas c, boolean active)
	{
		// Top and bottom handles share drawHorizontalHandle, the corners share drawCornerHandle,
		// and left and right share drawVerticalHandle.
		drawHorizontalHandle(c, active);
	}

	public void drawHorizontalHandle(Canvas c, boolean active)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(handleColor);
		// The canvas is already translated to the handle point, so the bar is centered on the
		// origin, handleSize wide and twice handleLength tall. Adding 0.5 before the int cast
		// rounds positive values to the nearest pixel: handleSize 9 gives 4.5, which becomes 5, so
		// the bar spans -5 to 5; when active with handleScale 1.5, 6.75 becomes 7.
		float halfSize = handleSize / 2;
		if(active)
		{
			halfSize *= handleScale;
		}
		int left = -(int)(halfSize + 0.5f);
		int top = -(int)((active ? handleLength * handleScale : handleLength) + 0.5f);
		int right = (int)(halfSize + 0.5f);
		int bottom = (int)((active ? handleLength * handleScale : handleLength) + 0.5f);
		c.drawRect(left, top, right, bottom, paint);
	}

	public void drawBottomLeftHandle(Canvas c, boolean active)
	{
		drawCornerHandle(c, active);
	}

	public void drawLeftHandle(Canvas c, boolean active)
	{
		drawVerticalHandle(c, active);
	}

	public void drawCornerHandle(Canvas c, boolean active)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(handleColor);
		// Circle centered on the corner point with diameter handleSize, scaled up while active.
		float radius = handleSize / 2;
		if(active)
		{
			radius *= handleScale;
		}
		c.drawCircle(0, 0, (int)(radius + 0.5f), paint);
	}

	public void drawBottomRightHandle(Canvas c, boolean active)
	{
		drawCornerHandle(c, active);
	}

	public void drawVerticalHandle(Canvas c, boolean active)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(handleColor);
		float halfSize = handleSize / 2;
		if(active)
		{
			halfSize *= handleScale;
		}
		int left = -(int)(halfSize + 0.5f);
		int top = -(int)((active ? handleLength * handleScale : handleLength) + 0.5f);
		int right = (int)(halfSize + 0.5f);
		int bottom = (int)((active ? handleLength * handleScale : handleLength) + 0.5f);
		// Same sizes as drawHorizontalHandle with the x and y extents swapped, giving a bar twice
		// handleLength wide and handleSize tall for the left and right edges.
		c.drawRect(top, left, bottom, right, paint);
	}

	public void drawTopRightHandle(Canvas c, boolean active)
	{
		drawCornerHandle(c, active);
	}

	// 返回值：
	// 0：左上
	// 1：上
	// 2：右上
	// 3：右
	// 4：右下
	// 5：下
	// 6：左下
	// 7：左
	// 8：中间
	// -1：裁剪框外
	protected int hitTestHandle(float x, float y)
	{
		// Distances to the nine points in index order: the four corners and four edge midpoints
		// clockwise from top-left, then the center.
		float[] dist = new float[9];
		dist[0] = GeometryUtil.distance(cropRect[0] - x, cropRect[1] - y);
		dist[1] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[1] - y);
		dist[2] = GeometryUtil.distance(cropRect[2] - x, cropRect[1] - y);
		dist[3] = GeometryUtil.distance(cropRect[2] - x, (cropRect[1] + cropRect[3]) / 2 - y);
		dist[4] = GeometryUtil.distance(cropRect[2] - x, cropRect[3] - y);
		dist[5] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[3] - y);
		dist[6] = GeometryUtil.distance(cropRect[0] - x, cropRect[3] - y);
		dist[7] = GeometryUtil.distance(cropRect[0] - x, (cropRect[1] + cropRect[3]) / 2 - y);
		dist[8] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, (cropRect[1] + cropRect[3]) / 2 - y);
		int activeHandle = 0;
		float minDist = dist[0];
		// Strict less-than means that on a tie the lower index wins.
		for(int i = 1; i < 9; i++)
		{
			if(dist[i] < minDist)
			{
				activeHandle = i;
				minDist = dist[i];
			}
		}
		// A press within touchRadius of the nearest point grabs it, which can also return 8 when
		// the center is nearest. Otherwise any press inside the rectangle, edges included, still
		// moves it. A press outside returns -1, and later moves then do nothing.
		if(minDist <= touchRadius)
		{
			return activeHandle;
		}
		if(x >= cropRect[0] && x <= cropRect[2] && y >= cropRect[1] && y <= cropRect[3])
		{
			return 8;
		}
		return -1;
	}

	protected void moveCropRect(float[] rect, float x, float y)
	{
		// Width and height are read before any write and capped at the bound span, so the
		// rectangle keeps its size while shifting. Each coordinate of rect is read before its own
		// slot in cropRect is overwritten, which is why the pinch code can pass cropRect itself as
		// rect, while a one-finger drag passes savedRect.
		float w = rect[2] - rect[0];
		if(w > boundRight - boundLeft)
		{
			w = boundRight - boundLeft;
		}
		float h = rect[3] - rect[1];
		if(h > boundBottom - boundTop)
		{
			h = boundBottom - boundTop;
		}
		// Translate by the pointer's offset from centerX/centerY, then slide back inside the
		// bounds. Example: bounds 0 to 500, rect left 100 and width 200, press at x 300, pointer
		// at 600: left becomes 400, which exceeds 500 - 200 = 300, so left is 300 and right is
		// 500.
		cropRect[0] = rect[0] + x - centerX;
		if(cropRect[0] < boundLeft)
		{
			cropRect[0] = boundLeft;
		}
		else if(cropRect[0] > boundRight - w)
		{
			cropRect[0] = boundRight - w;
		}
		cropRect[1] = rect[1] + y - centerY;
		if(cropRect[1] < boundTop)
		{
			cropRect[1] = boundTop;
		}
		else if(cropRect[1] > boundBottom - h)
		{
			cropRect[1] = boundBottom - h;
		}
		cropRect[2] = cropRect[0] + w;
		cropRect[3] = cropRect[1] + h;
	}

	protected void adjustBottom(float y)
	{
		// The edge is rebuilt from the press-time edge plus the pointer's travel rather than
		// incremented, so each move event is independent of earlier ones. The minimum-height check
		// runs first and, when it applies, the bound check is skipped.
		cropRect[3] = savedRect[3] + y - centerY;
		if(cropRect[3] < cropRect[1] + handleSize)
		{
			cropRect[3] = cropRect[1] + handleSize;
		}
		else if(cropRect[3] > boundBottom)
		{
			cropRect[3] = boundBottom;
		}
	}

	protected void adjustBottomAspect(float y, int flag)
	{
		// Bottom follows the pointer, clamped to boundBottom and to a height of at least
		// handleSize; the width then follows as height times aspectRatio, and flag chooses which
		// vertical edge stays put.
		cropRect[3] = savedRect[3] + y - centerY;
		if(cropRect[3] > boundBottom)
		{
			cropRect[3] = boundBottom;
		}
		else if(cropRect[3] < cropRect[1] + handleSize)
		{
			cropRect[3] = cropRect[1] + handleSize;
		}
		float h = cropRect[3] - cropRect[1];
		float w = h * aspectRatio;
		// default can sit between cases because Java matches by value and every branch ends in
		// break.
		switch(flag)
		{
			// Flag 4, from the bottom-left handle, keeps the right edge fixed and grows leftward,
			// so the width is capped at right minus boundLeft; a capped width shrinks the height
			// back to keep the ratio.
			case 4:
				if(w > cropRect[2] - boundLeft)
				{
					w = cropRect[2] - boundLeft;
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[3] = cropRect[1] + h;
				cropRect[0] = cropRect[2] - w;
				break;
			// Any other flag (5, from the bottom handle) keeps the horizontal center. Example:
			// aspectRatio 2, top 100, bottom dragged to 200 gives h 100 and w 200; with left 150
			// and right 250 the center is 200, so left becomes 100 and right 300 before the final
			// clamp.
			default:
				if(w > boundRight - boundLeft)
				{
					w = boundRight - boundLeft;
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[3] = cropRect[1] + h;
				cropRect[0] = (cropRect[2] + cropRect[0]) / 2 - w / 2;
				break;
			// Flag 6, from the bottom-right handle, keeps the left edge and grows rightward,
			// limited by boundRight.
			case 6:
				if(w > boundRight - cropRect[0])
				{
					w = boundRight - cropRect[0];
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[3] = cropRect[1] + h;
				break;
		}

		// Final clamp slides the rectangle so the new width sits inside the horizontal bounds,
		// then right is derived from left so the width stays exact.
		if(cropRect[0] < boundLeft)
		{
			cropRect[0] = boundLeft;
		}
		else if(cropRect[0] > boundRight - w)
		{
			cropRect[0] = boundRight - w;
		}
		cropRect[2] = cropRect[0] + w;
	}

	protected void adjustLeft(float x)
	{
		// Left follows the pointer's travel from the press, no further left than boundLeft and at
		// least handleSize short of the right edge.
		cropRect[0] = savedRect[0] + x - centerX;
		if(cropRect[0] < boundLeft)
		{
			cropRect[0] = boundLeft;
		}
		else if(cropRect[0] > cropRect[2] - handleSize)
		{
			cropRect[0] = cropRect[2] - handleSize;
		}
	}

	protected void adjustLeftAspect(float x, int flag)
	{
		// Mirror of adjustBottomAspect on the other axis: width comes from the left edge, height
		// is width divided by aspectRatio, and flag chooses which horizontal edge stays put.
		cropRect[0] = savedRect[0] + x - centerX;
		if(cropRect[0] < boundLeft)
		{
			cropRect[0] = boundLeft;
		}
		else if(cropRect[0] > cropRect[2] - handleSize)
		{
			cropRect[0] = cropRect[2] - handleSize;
		}
		float w = cropRect[2] - cropRect[0];
		float h = w / aspectRatio;
		switch(flag)
		{
			// Flag 0, from the bottom-left handle, keeps the top edge and grows downward, limited
			// by boundBottom.
			case 0:
				if(h > boundBottom - cropRect[1])
				{
					h = boundBottom - cropRect[1];
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[0] = cropRect[2] - w;
				break;
			// Flag 6, from the top-left handle, keeps the bottom edge and grows upward, limited by
			// boundTop.
			case 6:
				if(h > cropRect[3] - boundTop)
				{
					h = cropRect[3] - boundTop;
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[0] = cropRect[2] - w;
				cropRect[1] = cropRect[3] - h;
				break;
			// Any other flag (7, from the left handle) keeps the vertical center.
			default:
				if(h > boundBottom - boundTop)
				{
					h = boundBottom - boundTop;
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[0] = cropRect[2] - w;
				cropRect[1] = (cropRect[3] + cropRect[1]) / 2 - h / 2;
				break;
		}

		// Slide vertically into the bounds, then derive bottom from top so the height stays exact.
		if(cropRect[1] < boundTop)
		{
			cropRect[1] = boundTop;
		}
		else if(cropRect[1] > boundBottom - h)
		{
			cropRect[1] = boundBottom - h;
		}
		cropRect[3] = cropRect[1] + h;
	}

	protected void adjustRight(float x)
	{
		// Right follows the pointer's travel, at least handleSize past the left edge and no
		// further than boundRight.
		cropRect[2] = savedRect[2] + x - centerX;
		if(cropRect[2] < cropRect[0] + handleSize)
		{
			cropRect[2] = cropRect[0] + handleSize;
		}
		else if(cropRect[2] > boundRight)
		{
			cropRect[2] = boundRight;
		}
	}

	protected void adjustRightAspect(float x, int flag)
	{
		// The left edge stays fixed in every branch; width comes from the right edge, and height
		// is width divided by aspectRatio.
		cropRect[2] = savedRect[2] + x - centerX;
		if(cropRect[2] > boundRight)
		{
			cropRect[2] = boundRight;
		}
		else if(cropRect[2] < cropRect[0] + handleSize)
		{
			cropRect[2] = cropRect[0] + handleSize;
		}
		float w = cropRect[2] - cropRect[0];
		float h = w / aspectRatio;
		switch(flag)
		{
			// Flag 2, from the bottom-right handle, keeps the top edge, so the height is limited
			// by boundBottom minus top.
			case 2:
				if(h > boundBottom - cropRect[1])
				{
					h = boundBottom - cropRect[1];
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[2] = cropRect[0] + w;
				break;
			// Any other flag (3, from the right handle) keeps the vertical center.
			default:
				if(h > boundBottom - boundTop)
				{
					h = boundBottom - boundTop;
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[2] = cropRect[0] + w;
				cropRect[1] = (cropRect[1] + cropRect[3]) / 2 - h / 2;
				break;
			// Flag 4, from the top-right handle, keeps the bottom edge and grows upward.
			case 4:
				if(h > cropRect[3] - boundTop)
				{
					h = cropRect[3] - boundTop;
					w = h * aspectRatio;
				}
				else if(h < handleSize)
				{
					h = handleSize;
					w = h * aspectRatio;
				}
				cropRect[2] = cropRect[0] + w;
				cropRect[1] = cropRect[3] - h;
				break;
		}

		if(cropRect[1] < boundTop)
		{
			cropRect[1] = boundTop;
		}
		else if(cropRect[1] > boundBottom - h)
		{
			cropRect[1] = boundBottom - h;
		}
		cropRect[3] = cropRect[1] + h;
	}

	protected void adjustTop(float y)
	{
		// Top follows the pointer's travel, no higher than boundTop and at least handleSize above
		// the bottom.
		cropRect[1] = savedRect[1] + y - centerY;
		if(cropRect[1] < boundTop)
		{
			cropRect[1] = boundTop;
		}
		else if(cropRect[1] > cropRect[3] - handleSize)
		{
			cropRect[1] = cropRect[3] - handleSize;
		}
	}

	protected void adjustTopAspect(float y, int flag)
	{
		// The bottom edge stays fixed in every branch; height comes from the top edge, and width
		// is height times aspectRatio.
		cropRect[1] = savedRect[1] + y - centerY;
		if(cropRect[1] < boundTop)
		{
			cropRect[1] = boundTop;
		}
		else if(cropRect[1] > cropRect[3] - handleSize)
		{
			cropRect[1] = cropRect[3] - handleSize;
		}
		float h = cropRect[3] - cropRect[1];
		float w = h * aspectRatio;

		switch(flag)
		{
			// Flag 0, from the top-right handle, keeps the left edge, so the width is limited by
			// boundRight minus left.
			case 0:
				if(w > boundRight - cropRect[0])
				{
					w = boundRight - cropRect[0];
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[1] = cropRect[3] - h;
				break;
			// Any other flag (1, from the top handle) keeps the horizontal center.
			default:
				if(w > boundRight - boundLeft)
				{
					w = boundRight - boundLeft;
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[1] = cropRect[3] - h;
				cropRect[0] = (cropRect[0] + cropRect[2]) / 2 - w / 2;
				break;
			// Flag 2, from the top-left handle, keeps the right edge and grows leftward.
			case 2:
				if(w > cropRect[2] - boundLeft)
				{
					w = cropRect[2] - boundLeft;
					h = w / aspectRatio;
				}
				else if(w < handleSize)
				{
					w = handleSize;
					h = w / aspectRatio;
				}
				cropRect[1] = cropRect[3] - h;
				cropRect[0] = cropRect[2] - w;
				break;
		}

		if(cropRect[0] < boundLeft)
		{
			cropRect[0] = boundLeft;
		}
		else if(cropRect[0] > boundRight - w)
		{
			cropRect[0] = boundRight - w;
		}
		cropRect[2] = cropRect[0] + w;
	}

	/**
	 * Two modes: while the zoom animation runs, only the bitmap is drawn; otherwise the bitmap,
	 * mask, grid, border and handles are drawn in that order, each on top of the previous. Nothing
	 * is drawn when bitmap is null or recycled.
	 */
	@Override
	protected void onDraw(Canvas c)
	{
		c.save();
		if(bitmap != null && !bitmap.isRecycled())
		{
			if(isAnimating && !zoomAnimator.isFinished())
			{
				// Scale and rotation are interpolated from savedMatrix toward the targets, about
				// the pivot shifted by the offset; at value 0.5 with targetScaleX 2, the x scale
				// is 1.5 and the rotation is half of targetRotation. invalidate requests the next
				// frame until the animator finishes.
				float factor = zoomAnimator.getValue();
				drawMatrix.set(savedMatrix);
				drawMatrix.postScale(1 + (targetScaleX - 1) * factor, 1 + (targetScaleY - 1) * factor, offsetX + pivotX, offsetY + pivotY);
				drawMatrix.postRotate(targetRotation * factor, offsetX + pivotX, offsetY + pivotY);
				c.drawBitmap(bitmap, drawMatrix, null);
				invalidate();
			}
			else
			{
				// The animation is over or never started, so touches are accepted again.
				isAnimating = false;

				c.setDrawFilter(drawFilter);
				drawMatrix.reset();
				// Order matters: scale and rotate about the pivot in bitmap-local space, then
				// translate by the offset.
				drawMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
				drawMatrix.postRotate(rotation, pivotX, pivotY);
				drawMatrix.postTranslate(offsetX, offsetY);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				c.drawBitmap(bitmap, drawMatrix, paint);

				// Half extents of the scaled image. For rotations that aren't multiples of 180 the
				// two are swapped without a temporary: 300 and 200 become 500 and 300, then 200
				// and 300.
				float halfWidth = Math.abs(bitmapWidth * scaleX) / 2;
				float halfHeight = Math.abs(bitmapHeight * scaleY) / 2;
				if(rotation % 180 != 0)
				{
					halfWidth += halfHeight;
					halfHeight = halfWidth - halfHeight;
					halfWidth -= halfHeight;
				}
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(maskColor);
				// Four mask strips surround cropRect: full-height left and right strips, plus top
				// and bottom strips between the crop's left and right edges. All lie within the
				// box centered on the pivot plus the offset, so the crop area itself stays
				// undimmed.
				c.drawRect(offsetX + pivotX - halfWidth, offsetY + pivotY - halfHeight, cropRect[0], offsetY + pivotY + halfHeight, paint);
				c.drawRect(cropRect[0], offsetY + pivotY - halfHeight, cropRect[2], cropRect[1], paint);
				c.drawRect(cropRect[2], offsetY + pivotY - halfHeight, offsetX + pivotX + halfWidth, offsetY + pivotY + halfHeight, paint);
				c.drawRect(cropRect[0], cropRect[3], cropRect[2], offsetY + pivotY + halfHeight, paint);

				if(gridWidth > 0)
				{
					paint.reset();
					paint.setStrokeCap(Paint.Cap.SQUARE);
					paint.setStrokeJoin(Paint.Join.BEVEL);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(gridWidth);
					paint.setColor(gridColor);
					paint.setPathEffect(pathEffect);
					paint.setAntiAlias(true);
					// Thirds of the crop rectangle: for left 0 and right 300, the vertical lines
					// fall at 100 and 200.
					float line1X = (cropRect[2] - cropRect[0]) / 3 + cropRect[0];
					float line2X = (cropRect[2] - cropRect[0]) * 2 / 3 + cropRect[0];
					float line1Y = (cropRect[3] - cropRect[1]) / 3 + cropRect[1];
					float line2Y = (cropRect[3] - cropRect[1]) * 2 / 3 + cropRect[1];
					c.drawLine(line1X, cropRect[1], line1X, cropRect[3], paint);
					c.drawLine(line2X, cropRect[1], line2X, cropRect[3], paint);
					c.drawLine(cropRect[0], line1Y, cropRect[2], line1Y, paint);
					c.drawLine(cropRect[0], line2Y, cropRect[2], line2Y, paint);
				}

				if(borderWidth > 0)
				{
					// The border is drawn after the grid, so it lies on top of the grid lines' end
					// points.
					paint.reset();
					paint.setStrokeCap(Paint.Cap.SQUARE);
					paint.setStrokeJoin(Paint.Join.BEVEL);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(borderWidth);
					paint.setColor(borderColor);
					c.drawRect(cropRect[0], cropRect[1], cropRect[2], cropRect[3], paint);
				}

				// Each handle is drawn with the canvas translated to its point and then restored,
				// so the draw helpers work around the origin; the one whose index equals
				// activeHandle is drawn enlarged.
				c.save();
				c.translate(cropRect[0], cropRect[1]);
				if(activeHandle == 0)
				{
					drawCornerHandle(c, true);
				}
				else
				{
					drawCornerHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate((cropRect[0] + cropRect[2]) / 2, cropRect[1]);
				if(activeHandle == 1)
				{
					drawHorizontalHandle(c, true);
				}
				else
				{
					drawHorizontalHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate(cropRect[2], cropRect[1]);
				if(activeHandle == 2)
				{
					drawTopRightHandle(c, true);
				}
				else
				{
					drawTopRightHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate(cropRect[2], (cropRect[1] + cropRect[3]) / 2);
				if(activeHandle == 3)
				{
					drawVerticalHandle(c, true);
				}
				else
				{
					drawVerticalHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate(cropRect[2], cropRect[3]);
				if(activeHandle == 4)
				{
					drawBottomRightHandle(c, true);
				}
				else
				{
					drawBottomRightHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate((cropRect[0] + cropRect[2]) / 2, cropRect[3]);
				if(activeHandle == 5)
				{
					drawBottomHandle(c, true);
				}
				else
				{
					drawBottomHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate(cropRect[0], cropRect[3]);
				if(activeHandle == 6)
				{
					drawBottomLeftHandle(c, true);
				}
				else
				{
					drawBottomLeftHandle(c, false);
				}
				c.restore();

				c.save();
				c.translate(cropRect[0], (cropRect[1] + cropRect[3]) / 2);
				if(activeHandle == 7)
				{
					drawLeftHandle(c, true);
				}
				else
				{
					drawLeftHandle(c, false);
				}
				c.restore();
			}
		}
		c.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Input is dropped while touch is disabled or an animation runs, yet true is still
		// returned so the view keeps receiving the gesture's events.
		if(touchEnabled && !isAnimating)
		{
			int count = event.getPointerCount();
			switch(count)
			{
				case 1:
				{
					int action = event.getAction();
					switch(action)
					{
						case MotionEvent.ACTION_DOWN:
						{
							// Press: pick the handle, make the press point the reference for
							// deltas, and copy cropRect so that every move rebuilds from this
							// state.
							downX = event.getX();
							downY = event.getY();
							centerX = downX;
							centerY = downY;
							activeHandle = hitTestHandle(downX, downY);
							savedRect[0] = cropRect[0];
							savedRect[1] = cropRect[1];
							savedRect[2] = cropRect[2];
							savedRect[3] = cropRect[3];
							invalidate();
							break;
						}
						case MotionEvent.ACTION_UP:
						{
							// -1 makes further moves do nothing and removes the active-handle
							// enlargement.
							activeHandle = -1;
							invalidate();
							break;
						}
						case MotionEvent.ACTION_MOVE:
						{
							switch(activeHandle)
							{
								case -1:
								{
									break;
								}
								case 0:
								{
									// With a locked ratio a corner can't move both edges freely,
									// so the pointer's side of the top-left to bottom-right
									// diagonal decides: at or below it the left edge drives with
									// the bottom fixed, and above it the top edge drives with the
									// right fixed.
									if(aspectRatio > 0)
									{
										float diagonalY = diagonalY(cropRect[0], cropRect[1], cropRect[2], cropRect[3], event.getX());
										if(event.getY() >= diagonalY)
										{
											adjustLeftAspect(event.getX(), 6);
										}
										else
										{
											adjustTopAspect(event.getY(), 2);
										}
									}
									else
									{
										// Free corner drag: both edges follow the pointer
										// independently.
										adjustLeft(event.getX());
										adjustTop(event.getY());
									}
									break;
								}
								case 1:
								{
									if(aspectRatio > 0)
									{
										adjustTopAspect(event.getY(), 1);
									}
									else
									{
										adjustTop(event.getY());
									}
									break;
								}
								case 2:
								{
									if(aspectRatio > 0)
									{
										// The top-right corner uses the other diagonal: at or
										// below it the right edge drives with the bottom fixed,
										// and above it the top edge drives with the left fixed.
										float diagonalY = diagonalY(cropRect[2], cropRect[1], cropRect[0], cropRect[3], event.getX());
										if(event.getY() >= diagonalY)
										{
											adjustRightAspect(event.getX(), 4);
										}
										else
										{
											adjustTopAspect(event.getY(), 0);
										}
									}
									else
									{
										adjustRight(event.getX());
										adjustTop(event.getY());
									}
									break;
								}
								case 3:
								{
									if(aspectRatio > 0)
									{
										adjustRightAspect(event.getX(), 3);
									}
									else
									{
										adjustRight(event.getX());
									}
									break;
								}
								case 4:
								{
									if(aspectRatio > 0)
									{
										// Bottom-right corner: at or below the main diagonal the
										// bottom edge drives with the left fixed, and above it the
										// right edge drives with the top fixed.
										float diagonalY = diagonalY(cropRect[0], cropRect[1], cropRect[2], cropRect[3], event.getX());
										if(event.getY() >= diagonalY)
										{
											adjustBottomAspect(event.getY(), 6);
										}
										else
										{
											adjustRightAspect(event.getX(), 2);
										}
									}
									else
									{
										adjustRight(event.getX());
										adjustBottom(event.getY());
									}
									break;
								}
								case 5:
								{
									if(aspectRatio > 0)
									{
										adjustBottomAspect(event.getY(), 5);
									}
									else
									{
										adjustBottom(event.getY());
									}
									break;
								}
								case 6:
								{
									if(aspectRatio > 0)
									{
										// Bottom-left corner: at or below the other diagonal the
										// bottom edge drives with the right fixed, and above it
										// the left edge drives with the top fixed.
										float diagonalY = diagonalY(cropRect[2], cropRect[1], cropRect[0], cropRect[3], event.getX());
										if(event.getY() >= diagonalY)
										{
											adjustBottomAspect(event.getY(), 4);
										}
										else
										{
											adjustLeftAspect(event.getX(), 0);
										}
									}
									else
									{
										adjustLeft(event.getX());
										adjustBottom(event.getY());
									}
									break;
								}
								case 7:
								{
									if(aspectRatio > 0)
									{
										adjustLeftAspect(event.getX(), 7);
									}
									else
									{
										adjustLeft(event.getX());
									}
									break;
								}
								case 8:
								{
									// Middle drag: translate the press-time rectangle by the
									// pointer's travel.
									moveCropRect(savedRect, event.getX(), event.getY());
									break;
								}
							}
							invalidate();
							break;
						}
					}
					break;
				}
				case 2:
				{
					int action = event.getAction();
					switch(action)
					{
						// getAction keeps the pointer-index bits here, so both constants are
						// listed: the plain one matches a new pointer at index 0, and the _2_ one
						// a new pointer at index 1.
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_POINTER_2_DOWN:
						{
							firstX = event.getX(0);
							firstY = event.getY(0);
							secondX = event.getX(1);
							secondY = event.getY(1);
							// The pinch reference is the midpoint of both fingers; activeHandle 8
							// matches none of the eight drawn handles and enables the pinch branch
							// below.
							centerX = (firstX + secondX) / 2;
							centerY = (firstY + secondY) / 2;
							activeHandle = 8;
							savedRect[0] = cropRect[0];
							savedRect[1] = cropRect[1];
							savedRect[2] = cropRect[2];
							savedRect[3] = cropRect[3];
							initialSpan = GeometryUtil.distance(firstX - secondX, firstY - secondY);
							invalidate();
							break;
						}
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_POINTER_2_UP:
						{
							// Lifting either finger sets -1, so the remaining finger doesn't move
							// the rectangle until it is pressed again.
							activeHandle = -1;
							invalidate();
							break;
						}
						case MotionEvent.ACTION_MOVE:
						{
							switch(activeHandle)
							{
								case 8:
								{
									float span = GeometryUtil.distance(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
									// When the fingers are 10 pixels apart or closer, the resize
									// is skipped and only the translation below runs.
									if(span > 10)
									{
										// Resize the press-time rectangle about its own center by
										// span over initialSpan: initialSpan 100 and span 150 give
										// factor 1.5, so 200 by 100 becomes 300 by 150. These
										// locals shadow the centerX/centerY fields; moveCropRect
										// below still reads the fields, which hold the finger
										// midpoint from when the second finger went down.
										float factor = span / initialSpan;
										float centerX = (savedRect[0] + savedRect[2]) / 2;
										float centerY = (savedRect[1] + savedRect[3]) / 2;
										float w = (savedRect[2] - savedRect[0]) * factor;
										float h = (savedRect[3] - savedRect[1]) * factor;
										if(aspectRatio > 0)
										{
											// Ratio mode clamps to handleSize and to the bound
											// span in turn, re-deriving the other side after each
											// clamp so the width stays height times aspectRatio.
											if(w < handleSize)
											{
												w = handleSize;
												h = w / aspectRatio;
											}
											if(h < handleSize)
											{
												h = handleSize;
												w = h * aspectRatio;
											}
											if(w > boundRight - boundLeft)
											{
												w = boundRight - boundLeft;
												h = w / aspectRatio;
											}
											if(h > boundBottom - boundTop)
											{
												h = boundBottom - boundTop;
												w = h * aspectRatio;
											}
										}
										else
										{
											// Free mode clamps each side on its own.
											if(w < handleSize)
											{
												w = handleSize;
											}
											if(h < handleSize)
											{
												h = handleSize;
											}
											if(w > boundRight - boundLeft)
											{
												w = boundRight - boundLeft;
											}
											if(h > boundBottom - boundTop)
											{
												h = boundBottom - boundTop;
											}
										}
										// Slide the resized rectangle inside the bounds, then
										// derive right and bottom from the clamped size.
										cropRect[0] = centerX - w / 2;
										if(cropRect[0] < boundLeft)
										{
											cropRect[0] = boundLeft;
										}
										else if(cropRect[0] > boundRight - w)
										{
											cropRect[0] = boundRight - w;
										}
										cropRect[1] = centerY - h / 2;
										if(cropRect[1] < boundTop)
										{
											cropRect[1] = boundTop;
										}
										else if(cropRect[1] > boundBottom - h)
										{
											cropRect[1] = boundBottom - h;
										}
										cropRect[2] = cropRect[0] + w;
										cropRect[3] = cropRect[1] + h;
									}
									// Then move the rectangle by the finger midpoint's travel
									// since the second finger went down.
									float tX = (event.getX(0) + event.getX(1)) / 2;
									float tY = (event.getY(0) + event.getY(1)) / 2;
									moveCropRect(cropRect, tX, tY);
									invalidate();
									break;
								}
							}
							break;
						}
					}
					break;
				}
			}
		}
		return true;
	}

	// 返回经过(x1, y1)、(x2, y2)的直线在横坐标x处的纵坐标
	protected static float diagonalY(float x1, float y1, float x2, float y2, float x)
	{
		// Returns the y of the line through both points at x, with k as the x change per unit of
		// y: through (0,0) and (200,100), k is 2 and x 100 gives 50. A horizontal or vertical line
		// returns y1, which also avoids dividing by zero.
		if(y1 != y2 && x1 != x2)
		{
			float k = (x1 - x2) / (y1 - y2);
			return y1 + (x - x1) / k;
		}
		return y1;
	}
}
