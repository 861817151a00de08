/*
 * Draws the whole puzzle scene into a caller-supplied bitmap. drawToBitmap clears the bitmap and
 * clips to the part of altItem's area that lies inside baseItem. It then fills the background,
 * draws mainShape, draws each shape after its padded backing from drawItemShadow, and finally
 * places anchorShape at a corner of the selected shape. Both methods share the inherited matrix,
 * pointsBuffer, mappedPoints, tempPoint, tempPoints, path and paint, so each step reloads them
 * before use.
 */
package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import cn.garmevio.display.CoreView2;
import cn.garmevio.graphics.CanvasItem;

import util2.GeometryUtil;

@Deprecated
public class PFCore extends CoreView2
{
	/**
	 * Fraction of the shape's scaled longer side added outward at each corner of the backing quad.
	 */
	public float gapRatio;
	/**
	 * Fraction of the same side, used as the backing's blur radius.
	 */
	public float blurRatio;
	public int fillColor;
	public int shadowColor;

	public PFCore(Context context)
	{
		super(context);
	}

	/**
	 * Draws a quad padded outward by size times gapRatio and rotated with the item. It is drawn
	 * first in shadowColor with a SOLID blur, which keeps the inside solid and blurs the outside,
	 * then filled with fillColor. The draw filter is off for both draws and restored afterwards.
	 * The geometry matches FreedomCore.drawItemShadow but uses baseItem's scale.
	 */
	protected void drawItemShadow(Canvas canvas, CanvasItem item)
	{
		canvas.setDrawFilter(null);
		matrix.reset();
		tempPoint[0] = item.x + item.pivotX;
		tempPoint[1] = item.y + item.pivotY;
		// tempPoints[0..1] now holds the item's view centre, which is the pivot for the scale here
		// and for the rotation below.
		toViewPoints(tempPoints, tempPoint);
		matrix.postTranslate(tempPoints[0] - item.pivotX, tempPoints[1] - item.pivotY);
		matrix.postScale(item.scaleX * baseItem.scaleX, item.scaleY * baseItem.scaleY, tempPoints[0], tempPoints[1]);
		pointsBuffer[0] = 0;
		pointsBuffer[1] = 0;
		pointsBuffer[2] = item.width;
		pointsBuffer[3] = 0;
		pointsBuffer[4] = item.width;
		pointsBuffer[5] = item.height;
		pointsBuffer[6] = 0;
		pointsBuffer[7] = item.height;
		matrix.mapPoints(mappedPoints, pointsBuffer);
		// gap and blur scale with the longer side of the item
		float size;
		// Example: a 100x300 item with scaleY 2 and baseItem.scaleY 0.5 uses size 300, and
		// gapRatio 0.02 then gives a 6 pixel pad.
		if(item.width > item.height) {
			size = item.width * item.scaleX * baseItem.scaleX;
		} else {
			size = item.height * item.scaleY * baseItem.scaleY;
		}
		float offset = size * gapRatio;
		float shadowRadius = size * blurRatio;
		pointsBuffer[0] = mappedPoints[0] - offset; pointsBuffer[1] = mappedPoints[1] - offset;
		pointsBuffer[2] = mappedPoints[2] + offset; pointsBuffer[3] = mappedPoints[3] - offset;
		pointsBuffer[4] = mappedPoints[4] + offset; pointsBuffer[5] = mappedPoints[5] + offset;
		pointsBuffer[6] = mappedPoints[6] - offset; pointsBuffer[7] = mappedPoints[7] + offset;
		matrix.reset();
		matrix.postRotate(item.rotation, tempPoints[0], tempPoints[1]);
		matrix.mapPoints(mappedPoints, pointsBuffer);
		path.reset();
		path.moveTo(mappedPoints[0], mappedPoints[1]);
		path.lineTo(mappedPoints[2], mappedPoints[3]);
		path.lineTo(mappedPoints[4], mappedPoints[5]);
		path.lineTo(mappedPoints[6], mappedPoints[7]);
		path.close();
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(shadowColor);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		BlurMaskFilter filter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.SOLID);
		paint.setMaskFilter(filter);
		canvas.drawPath(path, paint);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		canvas.drawPath(path, paint);
		canvas.setDrawFilter(drawFilter);
	}

	/**
	 * Starts from a fully transparent bitmap, so pixels outside the clip stay clear.
	 */
	@Override
	protected void drawToBitmap(Bitmap bitmap, int clipItemLimit)
	{
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		applyTransform(matrix, altItem);
		pointsBuffer[0] = 0;
		pointsBuffer[1] = 0;
		pointsBuffer[2] = altItem.width;
		pointsBuffer[3] = 0;
		pointsBuffer[4] = altItem.width;
		pointsBuffer[5] = altItem.height;
		pointsBuffer[6] = 0;
		pointsBuffer[7] = altItem.height;
		matrix.mapPoints(mappedPoints, pointsBuffer);
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xFFFFFFFF);
		paint.setXfermode(xfermode);
		// clip drawing to the visible part of the item
		if(mappedPoints[0] < 0) {
			mappedPoints[0] = 0;
		} else if(mappedPoints[0] != (int) mappedPoints[0]) {
			mappedPoints[0] = mappedPoints[0] + 0.5f;
		}
		if(mappedPoints[1] < 0) {
			mappedPoints[1] = 0;
		} else if(mappedPoints[1] != (int) mappedPoints[1]) {
			mappedPoints[1] = mappedPoints[1] + 0.5f;
		}
		if(mappedPoints[4] > baseItem.width) {
			mappedPoints[4] = baseItem.width;
		}
		if(mappedPoints[5] > baseItem.height) {
			mappedPoints[5] = baseItem.height;
		}
		canvas.clipRect(mappedPoints[0], mappedPoints[1], mappedPoints[4], mappedPoints[5]);
		canvas.drawColor(backgroundColor);
		if(mainShape != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			applyTransform(matrix, mainShape);
			canvas.drawBitmap(mainShape.bitmap, matrix, paint);
		}
		int size = shapes.size();
		for(int i = 0; i < size; i++)
		{
			CanvasItem item = shapes.get(i);
			// drawItemShadow overwrites matrix, so the item's transform is rebuilt after it.
			drawItemShadow(canvas, item);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			applyTransform(matrix, item);
			canvas.drawBitmap(item.bitmap, matrix, paint);
		}
		// The anchor is drawn only when the index is valid, no drag is in progress, and
		// anchorShape exists and is enabled.
		if(selectedIndex >= 0 && selectedIndex < shapes.size() && !dragging) {
			if(anchorShape != null && anchorEnabled) {
				CanvasItem item = shapes.get(selectedIndex);
				applyTransform(matrix, item);
				pointsBuffer[0] = 0;
				pointsBuffer[1] = 0;
				pointsBuffer[2] = item.width;
				pointsBuffer[3] = 0;
				pointsBuffer[4] = item.width;
				pointsBuffer[5] = item.height;
				pointsBuffer[6] = 0;
				pointsBuffer[7] = item.height;
				matrix.mapPoints(mappedPoints, pointsBuffer);
				// tempPoints2 aliases mappedPoints and holds the selected shape's transformed
				// corners without padding, unlike the pivot-padded corners in FreedomCore.
				float[] tempPoints2 = mappedPoints;
				float[] tempPoints3 = new float[8];
				pointsBuffer[0] = 0;
				pointsBuffer[1] = 0;
				pointsBuffer[2] = altItem.width;
				pointsBuffer[3] = 0;
				pointsBuffer[4] = altItem.width;
				pointsBuffer[5] = altItem.height;
				pointsBuffer[6] = 0;
				pointsBuffer[7] = altItem.height;
				// This local matrix hides the field, which is why this.matrix is used when the
				// anchor is drawn.
				Matrix matrix = new Matrix();
				applyTransform(matrix, altItem);
				matrix.mapPoints(tempPoints3, pointsBuffer);
				float left = tempPoints3[0];
				float top = tempPoints3[1];
				float right = tempPoints3[4];
				float bottom = tempPoints3[5];
				// Same overlap test and clamping as the handle logic in FreedomCore. When there is
				// no overlap the method returns, which skips only the anchor because it is the
				// last step.
				if(left < baseItem.width && top < baseItem.height && right > 0 && bottom > 0) {
					if(left < 0) {
						left = 0;
					}
					if(top < 0) {
						top = 0;
					}
					if(right > baseItem.width) {
						right = baseItem.width;
					}
					if(bottom > baseItem.height) {
						bottom = baseItem.height;
					}
					if(right - left > anchorShape.width) {
						left += anchorShape.pivotX;
						right -= anchorShape.pivotX;
					}
					if(bottom - top > anchorShape.height) {
						top += anchorShape.pivotY;
						bottom -= anchorShape.pivotY;
					}
					// put the anchor on the bottom-right corner if inside the area, else on the corner nearest its center
					float filterCenterX = (left + right) / 2;
					float filterCenterY = (top + bottom) / 2;
					// Only bottom-right is tested for containment. The fallback picks the nearest
					// of top-left, bottom-right and bottom-left, with ties going to bottom-right,
					// then bottom-left; top-right is never chosen.
					if(tempPoints2[4] > left && tempPoints2[4] < right && tempPoints2[5] > top && tempPoints2[5] < bottom) {
						tempPoint[0] = tempPoints2[4];
						tempPoint[1] = tempPoints2[5];
					} else {
						float firstDis = GeometryUtil.distance(filterCenterX - tempPoints2[0], filterCenterY - tempPoints2[1]);
						float thirdDis = GeometryUtil.distance(filterCenterX - tempPoints2[4], filterCenterY - tempPoints2[5]);
						float fourthDis = GeometryUtil.distance(filterCenterX - tempPoints2[6], filterCenterY - tempPoints2[7]);
						float minDis = Math.min(Math.min(firstDis, thirdDis), fourthDis);
						if(minDis == thirdDis) {
							tempPoint[0] = tempPoints2[4];
							tempPoint[1] = tempPoints2[5];
						} else if(minDis == fourthDis) {
							tempPoint[0] = tempPoints2[6];
							tempPoint[1] = tempPoints2[7];
						} else {
							tempPoint[0] = tempPoints2[0];
							tempPoint[1] = tempPoints2[1];
						}
					}
					// Converts the view-space corner to local coordinates, then offsets by the
					// pivot so the anchor's pivot lands on that corner.
					toLocalPoints(tempPoints, tempPoint);
					anchorShape.x = tempPoints[0] - anchorShape.pivotX;
					anchorShape.y = tempPoints[1] - anchorShape.pivotY;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					setShapeMatrix(this.matrix, anchorShape);
					canvas.drawBitmap(anchorShape.bitmap, this.matrix, paint);
				} else {return;}
			}
		}
	}
}
