/*
 * Renders a puzzle canvas in which each item sits on a filled backing quad with a blurred outer
 * edge, and places one handle bitmap at a corner of the selected item. drawContent drives the
 * pass: it draws the background, then the frame, then each item's backing from drawItemShadow
 * followed by the item, and finally drawHandles for the selected item unless editing. Both helpers
 * reuse the inherited scratch buffers point, sourceCorners, matrix2, path and paint, plus the
 * tempPoints field. Each helper rebuilds those buffers before use, so one must not run while the
 * other is mid-use.
 */
package cn.garmevio.puzzles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.CanvasItem;

import util2.GeometryUtil;

public class FreedomCore extends CoreViewV3
{
	/**
	 * Fraction of the item's scaled longer side by which each corner of its backing quad is pushed
	 * outward.
	 */
	public float gapRatio;
	/**
	 * Fraction of the same scaled side, used as the BlurMaskFilter radius of the backing's outer
	 * blur.
	 */
	public float blurRatio;
	public int shadowColor;
	public int fillColor;
	/**
	 * Scratch buffer for four mapped corners as x,y pairs in the order top-left, top-right,
	 * bottom-right, bottom-left; both drawing helpers overwrite it.
	 */
	protected float[] tempPoints = new float[8];

	/**
	 * Positions topHandle next to one corner of the selected item and draws it. Nothing is drawn
	 * when the item is null, when the handle is null or hidden, or when the area given by
	 * pendingShape lies wholly outside the shape bounds.
	 */
	@Override
	protected void drawHandles(Canvas canvas, CanvasItem selectedItem)
	{
		if(selectedItem != null)
		{
			// Builds the item's unrotated rectangle in view space: a translate puts the item's
			// pivot on its mapped view centre, then a scale about that centre applies item scale
			// times shape scale. Rotation is applied only after the corner offsets, so those
			// offsets run along the item's own edges.
			matrix2.reset();
			point[0] = selectedItem.x + selectedItem.pivotX;
			point[1] = selectedItem.y + selectedItem.pivotY;
			// This local view-space centre hides the inherited center field; the later mapToShape
			// call writes to this.center instead.
			float[] center = new float[2];
			mapToView(center, point);
			matrix2.postTranslate(center[0] - selectedItem.pivotX, center[1] - selectedItem.pivotY);
			matrix2.postScale(selectedItem.scaleX * shape.scaleX, selectedItem.scaleY * shape.scaleY, center[0], center[1]);
			sourceCorners[0] = 0;
			sourceCorners[1] = 0;
			sourceCorners[2] = selectedItem.width;
			sourceCorners[3] = 0;
			sourceCorners[4] = selectedItem.width;
			sourceCorners[5] = selectedItem.height;
			sourceCorners[6] = 0;
			sourceCorners[7] = selectedItem.height;
			matrix2.mapPoints(tempPoints, sourceCorners);
			if(topHandle != null && topHandleVisible)
			{
				float[] tempPoints2 = new float[8];
				float pivotX = topHandle.pivotX;
				float pivotY = topHandle.pivotY;
				// Pushes each corner outward by the handle's pivot before rotating about the
				// centre. Example: pivot (20,20) moves a top-left corner at (100,50) to (80,30).
				sourceCorners[0] = tempPoints[0] - pivotX; sourceCorners[1] = tempPoints[1] - pivotY;
				sourceCorners[2] = tempPoints[2] + pivotX; sourceCorners[3] = tempPoints[3] - pivotY;
				sourceCorners[4] = tempPoints[4] + pivotX; sourceCorners[5] = tempPoints[5] + pivotY;
				sourceCorners[6] = tempPoints[6] - pivotX; sourceCorners[7] = tempPoints[7] + pivotY;
				Matrix matrix3 = new Matrix();
				matrix3.postRotate(selectedItem.rotation, center[0], center[1]);
				matrix3.mapPoints(tempPoints2, sourceCorners);
				float[] tempPoints3 = new float[8];
				// Maps pendingShape's bounds through its own transform. Only corner 0 (top-left)
				// and corner 2 (bottom-right) are read, so the result is treated as an
				// axis-aligned area.
				sourceCorners[0] = 0;
				sourceCorners[1] = 0;
				sourceCorners[2] = pendingShape.width;
				sourceCorners[3] = 0;
				sourceCorners[4] = pendingShape.width;
				sourceCorners[5] = pendingShape.height;
				sourceCorners[6] = 0;
				sourceCorners[7] = pendingShape.height;
				applyTransform(matrix3, pendingShape);
				matrix3.mapPoints(tempPoints3, sourceCorners);
				float left = tempPoints3[0];
				float top = tempPoints3[1];
				float right = tempPoints3[4];
				float bottom = tempPoints3[5];
				// The handle is placed only when this area overlaps the shape's 0..width by
				// 0..height rectangle; otherwise the method returns without drawing.
				if(left < shape.width && top < shape.height && right > 0 && bottom > 0) {
					// clip the area to the visible shape
					if(left < 0) {
						left = 0;
					}
					if(top < 0) {
						top = 0;
					}
					if(right > shape.width) {
						right = shape.width;
					}
					if(bottom > shape.height) {
						bottom = shape.height;
					}
					// Shrinks the area by the handle's pivot on each side, but only when the area
					// is wider than the handle, so a handle centred on the chosen point stays
					// inside. Example: clamped left 0 and right 250, with handle width 40 and
					// pivotX 20, give 20..230.
					if(right - left > topHandle.width) {
						left += topHandle.pivotX;
						right -= topHandle.pivotX;
					}
					if(bottom - top > topHandle.height) {
						top += topHandle.pivotY;
						bottom -= topHandle.pivotY;
					}
					// put the handle on the first corner inside the area, else on the corner nearest its center
					float filterCenterX = (left + right) / 2;
					float filterCenterY = (top + bottom) / 2;
					// Corners are tried in the order bottom-right, bottom-left, top-left,
					// top-right. Containment is strict, so a corner lying exactly on the area's
					// edge fails. Top-right is skipped whenever bottomHandle exists and is
					// visible.
					if(tempPoints2[4] > left && tempPoints2[4] < right && tempPoints2[5] > top && tempPoints2[5] < bottom) {
						point[0] = tempPoints2[4];
						point[1] = tempPoints2[5];
					} else if(tempPoints2[6] > left && tempPoints2[6] < right && tempPoints2[7] > top && tempPoints2[7] < bottom) {
						point[0] = tempPoints2[6];
						point[1] = tempPoints2[7];
					} else if(tempPoints2[0] > left && tempPoints2[0] < right && tempPoints2[1] > top && tempPoints2[1] < bottom) {
						point[0] = tempPoints2[0];
						point[1] = tempPoints2[1];
					} else if((bottomHandle == null || !bottomHandleVisible) && tempPoints2[2] > left && tempPoints2[2] < right && tempPoints2[3] > top && tempPoints2[3] < bottom) {
						point[0] = tempPoints2[2];
						point[1] = tempPoints2[3];
					} else {
						// Fallback picks the corner nearest the area centre, and 999999 takes
						// top-right out of the race when bottomHandle is shown. Exact ties go to
						// bottom-right first, then top-right, bottom-left and top-left.
						float firstDis = GeometryUtil.distance(filterCenterX - tempPoints2[0], filterCenterY - tempPoints2[1]);
						float secondDis = bottomHandle != null && bottomHandleVisible ? 999999 : GeometryUtil.distance(filterCenterX - tempPoints2[2], filterCenterY - tempPoints2[3]);
						float thirdDis = GeometryUtil.distance(filterCenterX - tempPoints2[4], filterCenterY - tempPoints2[5]);
						float fourthDis = GeometryUtil.distance(filterCenterX - tempPoints2[6], filterCenterY - tempPoints2[7]);
						float minDis = Math.min(Math.min(Math.min(firstDis, secondDis), thirdDis), fourthDis);
						if(minDis == thirdDis) {
							point[0] = tempPoints2[4];
							point[1] = tempPoints2[5];
						} else if(minDis == secondDis) {
							point[0] = tempPoints2[2];
							point[1] = tempPoints2[3];
						} else if(minDis == fourthDis) {
							point[0] = tempPoints2[6];
							point[1] = tempPoints2[7];
						} else {
							point[0] = tempPoints2[0];
							point[1] = tempPoints2[1];
						}
					}
				} else {return;}
				// Converts the chosen view point back into shape coordinates, then offsets by the
				// pivot so the handle's pivot lands on that corner.
				mapToShape(this.center, point);
				topHandle.x = this.center[0] - topHandle.pivotX;
				topHandle.y = this.center[1] - topHandle.pivotY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, topHandle);
				canvas.drawBitmap(topHandle.bitmap, matrix2, paint);
			}
		}
	}

	/**
	 * All drawing happens between save and restore, so the clip set by clipCanvas ends with this
	 * call. Each item's backing is drawn just before the item, so later items cover earlier
	 * backings.
	 */
	@Override
	protected void drawContent(Canvas canvas, int preview)
	{
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		clipCanvas(canvas);
		drawBackground(canvas, null, bgColor);
		drawItem(canvas, frame);
		int size = items.size();
		for(int i = 0; i < size; i++)
		{
			CanvasItem item = items.get(i);
			drawItemShadow(canvas, item);
			drawItem(canvas, item);
		}
		// Handles are skipped while editing and when selectedIndex falls outside the item list,
		// including -1.
		if(selectedIndex >= 0 && selectedIndex < items.size() && !editing) {
			drawHandles(canvas, items.get(selectedIndex));
		}
		canvas.restore();
	}

	/**
	 * Draws the item's backing, a quad slightly larger than the item. It is drawn first in
	 * shadowColor with an OUTER BlurMaskFilter, so only the blur outside the quad shows, then
	 * filled with fillColor. The canvas draw filter is cleared for both draws and set back to
	 * drawFilter at the end.
	 */
	protected void drawItemShadow(Canvas canvas, CanvasItem item)
	{
		canvas.setDrawFilter(null);
		matrix2.reset();
		point[0] = item.x + item.pivotX;
		point[1] = item.y + item.pivotY;
		mapToView(center, point);
		matrix2.postTranslate(center[0] - item.pivotX, center[1] - item.pivotY);
		matrix2.postScale(item.scaleX * shape.scaleX, item.scaleY * shape.scaleY, center[0], center[1]);
		sourceCorners[0] = 0;
		sourceCorners[1] = 0;
		sourceCorners[2] = item.width;
		sourceCorners[3] = 0;
		sourceCorners[4] = item.width;
		sourceCorners[5] = item.height;
		sourceCorners[6] = 0;
		sourceCorners[7] = item.height;
		matrix2.mapPoints(tempPoints, sourceCorners);
		// gap and blur scale with the longer side of the item
		float size;
		// The side is chosen by comparing unscaled width and height, then scaled. Example: width
		// 200, height 100, item scaleX 1 and shape.scaleX 0.5 give size 100; gapRatio 0.05 and
		// blurRatio 0.1 then give offset 5 and radius 10.
		if(item.width > item.height) {
			size = item.width * item.scaleX * shape.scaleX;
		} else {
			size = item.height * item.scaleY * shape.scaleY;
		}
		float offset = size * gapRatio;
		float shadowRadius = size * blurRatio;
		sourceCorners[0] = tempPoints[0] - offset; sourceCorners[1] = tempPoints[1] - offset;
		sourceCorners[2] = tempPoints[2] + offset; sourceCorners[3] = tempPoints[3] - offset;
		sourceCorners[4] = tempPoints[4] + offset; sourceCorners[5] = tempPoints[5] + offset;
		sourceCorners[6] = tempPoints[6] - offset; sourceCorners[7] = tempPoints[7] + offset;
		// Rotates the padded corners about the item's view centre computed above, so the quad
		// follows the item's rotation.
		matrix2.reset();
		matrix2.postRotate(item.rotation, center[0], center[1]);
		matrix2.mapPoints(tempPoints, sourceCorners);
		path.reset();
		path.moveTo(tempPoints[0], tempPoints[1]);
		path.lineTo(tempPoints[2], tempPoints[3]);
		path.lineTo(tempPoints[4], tempPoints[5]);
		path.lineTo(tempPoints[6], tempPoints[7]);
		path.close();
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(shadowColor);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		BlurMaskFilter filter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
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
}
