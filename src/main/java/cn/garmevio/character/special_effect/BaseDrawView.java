/*
 * Lays out a list of bitmap effect items over a shape inherited from RelativeView and lets the
 * user select, drag, scale, rotate and flip them. onDraw paints every item in list order, then the
 * selected item's frame, plus either its corner handle icons (when no finger is down) or the
 * alignment tip lines (while touching). Touch callbacks move, scale or rotate the selected item
 * through anchorShape. On release, a tap goes through the handles and then through the items
 * active at `time`; a drag ends with snapItem. Item geometry comes from applyTransform into the
 * shared matrix3 and the scratch array tmpPoints, so the point getters overwrite both on every
 * call.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import geometry.GeometryUtils;
import com.elnenor.utils.MediaUtils2;

import cn.garmevio.display.RelativeView;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.graphics.Shape;

import AdBlacklist.StickerItem;

import java.util.ArrayList;

import util2.GeometryUtil;
import util2.ScreenUtils;

public class BaseDrawView extends RelativeView {
	/**
	 * Z-ordered list: index 0 is drawn first, and a tapped item is moved to the end so it draws on
	 * top.
	 */
	protected ArrayList<SpecialEffectItem> items;
	protected boolean touching;
	/**
	 * Stays false from onTouchDown until the finger travels more than 20 px or a second pointer
	 * starts; onTouchUp treats false as a tap.
	 */
	protected boolean moved;
	/**
	 * True when the press began on the rotate handle, so moves rotate or scale around
	 * pivotX/pivotY instead of dragging.
	 */
	protected boolean scaling;
	protected boolean drawRect;
	/**
	 * pivotX/pivotY hold the selected item's center in view coordinates, captured in onTouchDown
	 * for rotate and scale gestures.
	 */
	protected float pivotX;
	protected float pivotY;

	protected CanvasItem editItem;
	/**
	 * The *Hit flags are cleared at the start of every drawHandles call and set only when that
	 * handle is drawn, so onTouchUp only reacts to handles visible in the last frame.
	 */
	protected boolean editHit;
	/**
	 * True when the selected item's edit handle was drawn, or when drawHandles got a null item;
	 * onTouchUp then ignores a tap on the already-selected item.
	 */
	protected boolean editActive;

	protected CanvasItem deleteItem;
	protected boolean deleteHit;

	protected CanvasItem flipItem;
	protected boolean flipHit;

	protected CanvasItem rotateItem;
	protected CanvasItem copyItem;
	protected boolean copyHit;
	protected boolean copyEnable;


	protected Paint paint;
	protected Path path;

	/**
	 * Index into items of the selected item; -1 or any out-of-range value means nothing is
	 * selected, and every reader checks the range first.
	 */
	protected int curSelItemIndex;
	protected int rectColor;
	protected int dashColor;

	protected boolean touchDoNotMove;
	/**
	 * When true, taps on empty space or on another item keep the current selection, and the copy
	 * handle is not drawn.
	 */
	protected boolean touchDoNotCancelPendant;
	/**
	 * Timestamp handed to getItemsAtTime when a tap picks an item.
	 */
	protected long time;

	/**
	 * 在编辑时可绘制辅助线
	 */
	private boolean drawTipLine;
	public int copyRes;

	/**
	 * 0 可以对item进行Touch
	 * <br/>-1 所有对item的Touch都取消
	 */
	private int touchMode;

	private float tipArea;
	private boolean centerLineOnly;
	private boolean moveEnable;
	private boolean rotateEnable;
	private boolean tipLineUseDottedLine;

	/**
	 * Eight-float scratch of item-space corners (x,y pairs) written by
	 * getItemPoints/getExpandedPoints and read again by fitPoints.
	 */
	protected float[] tmpPoints;
	/**
	 * Last corner set computed by drawHandles, drawFrame or drawDashedFrame.
	 */
	protected float[] points;
	/**
	 * Shared scratch matrix; applyTransform, buildFlatMatrix and fitPoints's equal-scale branch
	 * all overwrite it.
	 */
	protected Matrix matrix3;

	float[] tmpPoint = new float[2];
	float[] mappedPoint = new float[2];

	public interface ControlCallback {
	}

	public static final int TOUCH_MODE_LEGAL = 0;
	public static final int TOUCH_MODE_ILLEGAL = -1;

	/**
	 * Factor in snapItem's size limit, multiplied with the shape's own width or height and scale.
	 */
	public float scale;

	public BaseDrawView(Context context) {
		super(context);
		items = new ArrayList<>();
		paint = new Paint();
		path = new Path();
		matrix3 = new Matrix();
		tmpPoints = new float[8];
	}

	/**
	 * 画辅助线左右范围,可变相理解为吸附效果
	 */

	private boolean drawHorizontalTip(Canvas canvas, float y, float mY, float xRange, float minX, float maxX, boolean isDottedLine) {
		// Draws a full-width horizontal line at mY when y is strictly within xRange of it, and
		// reports whether it drew; with xRange 10, y 95 against mY 100 draws, while y 90 does not.
		boolean draw = false;
		if (Math.abs(y - mY) < xRange) {
			drawSegment(canvas, minX, mY, maxX, mY, isDottedLine, paint);
			draw = true;
		}
		return draw;
	}

	/**
	 * @param dottedLine 是否画虚线
	 */
	private void drawSegment(Canvas canvas, float startX, float startY, float stopX, float stopY, boolean dottedLine, Paint paint) {
		// Dashes are 10 px on and 10 px off, and the effect is cleared afterwards so later drawing
		// with the shared paint is solid.
		if (dottedLine) {
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[]{10, 10}, 0));
		} else {
			paint.setPathEffect(null);
		}
		canvas.save();
		canvas.drawLine(startX, startY, stopX, stopY, paint);
		canvas.restore();

		paint.setPathEffect(null);

	}

	/**
	 * Vertical counterpart of drawHorizontalTip: a line at mX from minY to maxY when x lies
	 * strictly within xRange of mX.
	 */
	private boolean drawVerticalTip(Canvas canvas, float x, float mX, float xRange, float minY, float maxY, boolean isDottedLine) {
		boolean draw = false;
		if (Math.abs(x - mX) < xRange) {
			drawSegment(canvas, mX, minY, mX, maxY, isDottedLine, paint);
			draw = true;
		}
		return draw;
	}

	/**
	 * 单位 角度
	 */
	private static final float ANGLE_THRESHOLD = 7;

	/**
	 * Snaps rotation within 7 degrees of 0 or 360 to that value (5 becomes 0, 355 becomes 360, -5
	 * becomes 0). It then pulls the item back when its center leaves the pendingShape bounds,
	 * which pendingShape must supply.
	 */
	protected void snapItem(CanvasItem item) {
		if (item == null) {
			return;
		}
		if (Math.abs(item.rotation) < ANGLE_THRESHOLD) {
			item.rotation = 0;
		} else if (Math.abs(item.rotation - 360) < ANGLE_THRESHOLD) {
			item.rotation = 360;
		}


		Canvas tmpCanvas = new Canvas();
		float[] ints = getItemPoints(tmpCanvas, item, false);
		float midX = (ints[0] + ints[4]) / 2;
		float midY = (ints[1] + ints[5]) / 2;

		float itemMaxRange;
		if (pendingShape.width > pendingShape.height) {
			itemMaxRange = pendingShape.width * scale * pendingShape.scaleX;
		} else {
			itemMaxRange = pendingShape.height * scale * pendingShape.scaleY;
		}

		// Bounds grow around the pivot by the scale: x 10, pivotX 50 and scaleX 2 give min
		// 10+50-100 = -40 and max 10+50+100 = 160.
		float minPendantX = pendingShape.x + pendingShape.pivotX - pendingShape.pivotX * pendingShape.scaleX;
		float minPendantY = pendingShape.y + pendingShape.pivotY - pendingShape.pivotY * pendingShape.scaleY;
		float maxPendantX = pendingShape.x + pendingShape.pivotX + pendingShape.pivotX * pendingShape.scaleX;
		float maxPendantY = pendingShape.y + pendingShape.pivotY + pendingShape.pivotY * pendingShape.scaleY;

		// half width and half height of the item
		float width = GeometryUtil.distance(ints[0] - ints[2], ints[1] - ints[3]) / 2;
		float height = GeometryUtil.distance(ints[0] - ints[6], ints[1] - ints[7]) / 2;

		// A half-side longer than itemMaxRange widens the allowed range by the excess on both
		// sides, so large items can travel further.
		if (width > itemMaxRange) {
			float vGap = (width - itemMaxRange);
			minPendantX = minPendantX - vGap;
			maxPendantX = maxPendantX + vGap;
		}
		if (height > itemMaxRange) {
			float hGap = (height - itemMaxRange);
			minPendantY = minPendantY - hGap;
			maxPendantY = maxPendantY + hGap;
		}

		//left,top,right,bottom
		float[] subRect = new float[4];
		float[] subPendantRect = new float[4];

		subRect[0] = midX - width / 2;
		subRect[1] = midY - height / 2;
		subRect[2] = midX + width / 2;
		subRect[3] = midY + height / 2;
		subPendantRect[0] = minPendantX;
		subPendantRect[1] = minPendantY;
		subPendantRect[2] = maxPendantX;
		subPendantRect[3] = maxPendantY;

		// x values at [0],[2], y values at [5],[7], the rest stay 0
		float[] pendantAxes = {minPendantX, 0, maxPendantX, 0, 0, minPendantY, 0, maxPendantY};
		float[] subAxes = {subRect[0], 0, subRect[2], 0, 0, subRect[1], 0, subRect[3]};

		// Each offset is the shift that lines the item's sub-rectangle edge up with the matching
		// bound: midX -60 and width 40 give subRect[0] -80, and against minPendantX -40 the shift
		// is +40.
		float[] offset = new float[4];
		offset[0] = subPendantRect[0] - subRect[0];
		offset[1] = subPendantRect[1] - subRect[1];
		offset[2] = subPendantRect[2] - subRect[2];
		offset[3] = subPendantRect[3] - subRect[3];

		// pull the item back when its center leaves the pendant bounds
		if (midX < minPendantX) {
			item.matrix.postTranslate(offset[0], pendantAxes[1] - subAxes[1]);
			item.x += offset[0];
			item.y = item.y + pendantAxes[1] - subAxes[1];
		} else if (midX > maxPendantX) {
			item.matrix.postTranslate(offset[2], pendantAxes[3] - subAxes[3]);
			item.x += offset[2];
			item.y = item.y + pendantAxes[3] - subAxes[3];
		}
		if (midY < minPendantY) {
			item.matrix.postTranslate(pendantAxes[4] - subAxes[4], offset[1]);
			item.y += offset[1];
			item.x = item.x + pendantAxes[4] - subAxes[4];
		} else if (midY > maxPendantY) {
			item.matrix.postTranslate(pendantAxes[6] - subAxes[6], offset[3]);
			item.y += offset[3];
			item.x = item.x + pendantAxes[4] - subAxes[4];
		}

	}

	/**
	 * item控制点绘制
	 */
	protected void drawHandles(Canvas canvas, CanvasItem item) {
		// Places and draws the handle icons at the selected item's expanded, fitted corners:
		// delete at corner 0, edit at corner 1, rotate at corner 2 and copy at corner 3. Hit and
		// active flags are reset first, so drawing and tap handling stay in step.
		editHit = false;
		flipHit = false;
		deleteHit = false;
		copyHit = false;

		editActive = false;

		if (item == null) {
			editActive = true;
			return;
		}

		boolean isPrepareState;
		if (item instanceof SpecialEffectItem) {
			isPrepareState = ((SpecialEffectItem) item).prepared;

		} else {
			isPrepareState = false;
		}


		points = getExpandedPoints(canvas, item, editItem, true);
		float[] srcPoint;
		float srcX, srcY;


		// The edit handle appears only on SpecialEffectItem whose prepared flag is set.
		if (editItem != null && isPrepareState) {

			if (item instanceof SpecialEffectItem) {
				SpecialEffectItem item1 = (SpecialEffectItem) item;

			}


			editHit = true;

			srcPoint = tmpPoint;
			srcPoint[0] = points[2];
			srcPoint[1] = points[3];

			// The corner is passed through mapToShape; the result minus the icon's pivot becomes
			// its x/y, so buildFlatMatrix later centers the icon on that corner.
			mapToShape(mappedPoint, srcPoint);

			srcX = mappedPoint[0];
			srcY = mappedPoint[1];

			editItem.x = srcX - editItem.pivotX;
			editItem.y = srcY - editItem.pivotY;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			buildFlatMatrix(matrix3, editItem);
			canvas.drawBitmap(editItem.bitmap, matrix3, paint);
			editActive = true;


		}

		if (item instanceof SpecialEffectItem) {
			SpecialEffectItem item1 = (SpecialEffectItem) item;

		}

		if (rotateItem != null) {
			srcPoint = tmpPoint;
			srcPoint[0] = points[4];
			srcPoint[1] = points[5];

			mapToShape(mappedPoint, srcPoint);

			srcX = mappedPoint[0];
			srcY = mappedPoint[1];

			rotateItem.x = srcX - rotateItem.pivotX;
			rotateItem.y = srcY - rotateItem.pivotY;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildFlatMatrix(matrix3, rotateItem);

			canvas.drawBitmap(rotateItem.bitmap, matrix3, paint);
		}

		if (deleteItem != null) {
			deleteHit = true;

			srcPoint = tmpPoint;
			srcPoint[0] = points[0];
			srcPoint[1] = points[1];

			mapToShape(mappedPoint, srcPoint);

			srcX = mappedPoint[0];
			srcY = mappedPoint[1];

			deleteItem.x = srcX - deleteItem.pivotX;
			deleteItem.y = srcY - deleteItem.pivotY;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildFlatMatrix(matrix3, deleteItem);

			canvas.drawBitmap(deleteItem.bitmap, matrix3, paint);
		}

		// The copy handle needs copyEnable, a loaded copy icon and touchDoNotCancelPendant to be
		// off.
		if (!touchDoNotCancelPendant && copyItem != null && copyEnable) {
			copyHit = true;

			srcPoint = tmpPoint;
			srcPoint[0] = points[6];
			srcPoint[1] = points[7];

			mapToShape(mappedPoint, srcPoint);

			srcX = mappedPoint[0];
			srcY = mappedPoint[1];

			copyItem.x = srcX - copyItem.pivotX;
			copyItem.y = srcY - copyItem.pivotY;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildFlatMatrix(matrix3, copyItem);

			canvas.drawBitmap(copyItem.bitmap, matrix3, paint);
		}
	}

	/**
	 * Same outline as drawFrame, stroked in dashColor with an 8 px on, 8 px off dash.
	 */
	protected void drawDashedFrame(Canvas canvas, CanvasItem item) {
		if (!drawRect) {
			return;
		}
		points = getItemPoints(canvas, item, true);
		path.reset();
		path.moveTo(points[0], points[1]);
		path.lineTo(points[2], points[3]);
		path.lineTo(points[4], points[5]);
		path.lineTo(points[6], points[7]);
		path.close();

		paint.reset();
		// Only the later STROKE style and the later color take effect; the earlier fill settings
		// are overwritten before drawing.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x33FFFFFF);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(ScreenUtils.toPixel(2));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(dashColor);
		paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws one item's bitmap with its full transform; items without a bitmap are skipped.
	 */
	protected void drawItem(Canvas canvas, CanvasItem item) {
		if (item == null || item.bitmap == null) {
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		applyTransform(matrix3, item);
		if (item instanceof SpecialEffectItem) {
			SpecialEffectItem item1 = (SpecialEffectItem) item;
			item1.setupPaint(paint, matrix3);
		}
		// The item is drawn with paint into an offscreen layer the size of the view. Whatever
		// setupPaint configured then applies to the item once.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(item.bitmap, matrix3, paint);
		canvas.restore();
	}

	/**
	 * Outlines the item's fitted corner quad in rectColor with a 2 dp square-capped stroke, only
	 * when drawRect is set.
	 */
	protected void drawFrame(Canvas canvas, CanvasItem item) {
		if (!drawRect) {
			return;
		}
		points = getItemPoints(canvas, item, true);
		path.reset();
		path.moveTo(points[0], points[1]);
		path.lineTo(points[2], points[3]);
		path.lineTo(points[4], points[5]);
		path.lineTo(points[6], points[7]);
		path.close();

		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x33FFFFFF);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(ScreenUtils.toPixel(2));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(rectColor);
		canvas.drawPath(path, paint);
	}

	/**
	 * Grows the corner quad so handle icons fit outside the item. It relies on matrix3 and
	 * tmpPoints still holding the item's transform and corners from the caller, so it must run
	 * straight after getItemPoints or getExpandedPoints.
	 */
	protected float[] fitPoints(float[] srcP, CanvasItem item) {
		// Default reference size is 1024x1024, or 1920x1080 for a StickerItem whose layout index
		// is 1 or 2; an edit icon's own size replaces these.
		int actMaxRange = 1024;
		int actHeight = 1024;
		if (item instanceof StickerItem) {
			StickerItem sticker = (StickerItem) item;
			if (sticker.layout != null) {
				if (sticker.layout.index == 1 || sticker.layout.index == 2) {
					actMaxRange = 1920;
					actHeight = 1080;
				}
			}
		}
		float heightAdsorb = 0f;
		int headerImgWidth = actMaxRange;
		int headerImgHeight = actHeight;
		if (editItem != null) {
			heightAdsorb = editItem.pivotX;
			headerImgWidth = editItem.width;
			headerImgHeight = editItem.height;
		}
		// Half the diagonal from corner 0 to corner 2; with no edit icon heightAdsorb stays 0 and
		// srcP comes back unchanged.
		float width = GeometryUtil.distance(srcP[0] - srcP[4], srcP[1] - srcP[5]) / 2;
		if (width > 0 && heightAdsorb > 0) {
			// Scale that lengthens the half-diagonal by the icon's half-width: 100 and 20 give
			// 1.2. Each axis takes the larger of this and the reference-to-item ratio, so
			// reference 40 against a 200 px side also gives 1.2.
			float offsetScale = (width + heightAdsorb) / width;
			float itemWidth = GeometryUtil.distance(srcP[0] - srcP[2], srcP[1] - srcP[3]);
			float itemHeight = GeometryUtil.distance(srcP[0] - srcP[6], srcP[1] - srcP[7]);
			float widthScale = Math.max(headerImgWidth / itemWidth, offsetScale);
			float heightScale = Math.max(headerImgHeight / itemHeight, offsetScale);
			// When the scales match, the quad is scaled uniformly about its center; this also
			// leaves the post-scale in matrix3.
			if (widthScale == heightScale) {
				matrix3.postScale(widthScale, widthScale, (srcP[0] + srcP[4]) / 2f, (srcP[1] + srcP[5]) / 2f);
				matrix3.mapPoints(srcP, tmpPoints);
				return srcP;
			}
			Matrix matrix = new Matrix();
			matrix.preConcat(matrix3);
			//* 变换顺序
			//        * 1 2
			//        * 4 3

			float[] p1 = new float[8];
			// Otherwise the quad is scaled twice about its center, once per axis scale. New
			// corners come from where the edges of the two results cross, and each corner whose
			// edges don't intersect keeps its old value.
			matrix.postScale(widthScale, widthScale, (srcP[0] + srcP[4]) / 2f, (srcP[1] + srcP[5]) / 2f);
			matrix.mapPoints(p1, tmpPoints);
			matrix.reset();
			matrix.postConcat(matrix3);
			matrix.postScale(heightScale, heightScale, (srcP[0] + srcP[4]) / 2f, (srcP[1] + srcP[5]) / 2f);
			float[] p2 = new float[8];
			matrix.mapPoints(p2, tmpPoints);
			//计算一条边
			float[] verticalLines = new float[]{p1[0], p1[1], p1[6], p1[7]};
			float[] hrizontalLines = new float[]{p1[2], p1[3], p1[4], p1[5]};

			float[] verticalLines1 = new float[]{p2[0], p2[1], p2[2], p2[3]};
			float[] horizontalLines1 = new float[]{p2[4], p2[5], p2[6], p2[7]};
			float[] crossPoint;

			crossPoint = GeometryUtils.intersect(verticalLines, verticalLines1);
			if (crossPoint != null) {
				srcP[0] = crossPoint[0];
				srcP[1] = crossPoint[1];
			}
			crossPoint = GeometryUtils.intersect(verticalLines, horizontalLines1);
			if (crossPoint != null) {
				srcP[6] = crossPoint[0];
				srcP[7] = crossPoint[1];
			}
			crossPoint = GeometryUtils.intersect(hrizontalLines, horizontalLines1);
			if (crossPoint != null) {
				srcP[4] = crossPoint[0];
				srcP[5] = crossPoint[1];
			}
			crossPoint = GeometryUtils.intersect(hrizontalLines, verticalLines1);
			if (crossPoint != null) {
				srcP[2] = crossPoint[0];
				srcP[3] = crossPoint[1];
			}

		}
		return srcP;
	}

	/**
	 * Like getItemPoints, but the quad is pushed outward by district on every side, in item units,
	 * before mapping.
	 */
	public float[] getExpandedPoints(Canvas canvas, CanvasItem item, CanvasItem editItem, boolean isFit) {
		float[] buf = new float[8];
		if (item == null) return buf;
		if (item instanceof SpecialEffectItem) {
			SpecialEffectItem item1 = (SpecialEffectItem) item;
		}
		applyTransform(matrix3, item);


		float wGap = 0;
		float hGap = 0;
		if (editItem != null) {
			// Gap is 41% of the edit icon's size divided by the item's scale, so it stays the same
			// on screen: a 48 px icon at scaleX 2 gives 9.84.
			wGap = editItem.width * 0.41f / item.scaleX;
			hGap = editItem.height * 0.41f / item.scaleY;
		}

		float district = Math.max(wGap, hGap);
		tmpPoints[0] = -district;
		tmpPoints[1] = -district;
		tmpPoints[2] = item.width + district;
		tmpPoints[3] = -district;
		tmpPoints[4] = item.width + district;
		tmpPoints[5] = item.height + district;
		tmpPoints[6] = -district;
		tmpPoints[7] = item.height + district;


		matrix3.mapPoints(buf, tmpPoints);
		if (isFit) {
			buf = fitPoints(buf, item);
		}
		return buf;
	}

	/**
	 * Maps the item's unscaled rectangle corners (0,0), (w,0), (w,h), (0,h) through applyTransform
	 * into view coordinates, optionally passing them through fitPoints. A null item yields eight
	 * zeros.
	 */
	public float[] getItemPoints(Canvas canvas, CanvasItem item, boolean isFit) {
		float[] buf = new float[8];
		if (item == null) return buf;
		if (item instanceof SpecialEffectItem) {
			SpecialEffectItem item1 = (SpecialEffectItem) item;
		}
		applyTransform(matrix3, item);

		tmpPoints[0] = 0;
		tmpPoints[1] = 0;
		tmpPoints[2] = item.width;
		tmpPoints[3] = 0;
		tmpPoints[4] = item.width;
		tmpPoints[5] = item.height;
		tmpPoints[6] = 0;
		tmpPoints[7] = item.height;
		matrix3.mapPoints(buf, tmpPoints);
		if (isFit) {
			buf = fitPoints(buf, item);
		}
		return buf;
	}


	/**
	 * Builds a matrix like applyTransform but without the shape's scale, first mirroring the
	 * bitmap when flipped.
	 */
	protected void setItemMatrix(Matrix matrix, CanvasItem item) {
		float[] dst = new float[]{item.x + item.pivotX, item.y + item.pivotY};
		float[] shapeXy = new float[2];
		mapToView(shapeXy, dst);
		matrix.reset();

		// Vertical flip maps y to height - y and horizontal flip maps x to width - x (with width
		// 100, x 0 becomes 100), which keeps the mirrored bitmap on the same area.
		if (item.flip == Shape.Flip.VERTICAL) {
			matrix.setValues(new float[]{
					1, 0, 0
					, 0, -1, item.height
					, 0, 0, 1
			});
		} else if (item.flip == Shape.Flip.HORIZONTAL) {
			matrix.setValues(new float[]{
					-1, 0, item.width
					, 0, 1, 0
					, 0, 0, 1
			});
		}
		matrix.postTranslate(shapeXy[0] - item.pivotX, shapeXy[1] - item.pivotY);
		matrix.postScale(item.scaleX, item.scaleY, shapeXy[0], shapeXy[1]);
		matrix.postRotate(item.rotation, shapeXy[0], shapeXy[1]);

	}

	/**
	 * Decodes a drawable resource into a handle item pivoted at its center; resId 0 returns null,
	 * which disables that handle.
	 */
	protected CanvasItem loadBitmapItem(int resId) {
		CanvasItem item = null;
		if (resId != 0) {
			item = new CanvasItem();
			item.bitmap = BitmapFactory.decodeResource(getResources(), resId);
			item.width = item.bitmap.getWidth();
			item.height = item.bitmap.getHeight();
			item.pivotX = item.width / 2f;
			item.pivotY = item.height / 2f;
		}
		return item;
	}

	/**
	 * Rebuilds item.matrix from the item's state and tests the point against a quad 1.5 times the
	 * item's size. The quad is anchored at its top-left corner, so the extra area lies to the
	 * right and below.
	 */
	protected boolean hitTest(CanvasItem item, float x, float y) {
		applyTransform(item.matrix, item);


		float[] buf = new float[8];
		buf[0] = 0;
		buf[1] = 0;
		buf[2] = item.width * 1.5f;
		buf[3] = 0;
		buf[4] = item.width * 1.5f;
		buf[5] = item.height * 1.5f;
		buf[6] = 0;
		buf[7] = item.height * 1.5f;

		return MediaUtils2.isPointInTransformedQuad(item.matrix, buf, x, y);
	}

	/**
	 * 当item中心靠近挂件的中线或三等分线时绘制辅助线
	 */
	protected void drawTipLines(Canvas canvas, CanvasItem item) {
		// Tip lines are measured against pendingShape's unfitted corners, using its center lines
		// and, unless centerLineOnly is set, its thirds. With pendant x from 0 to 300 the lines
		// sit at 100, 150 and 200, and tipArea 10 shows the 150 line for an item center at 145.
		if (!drawTipLine) {
			return;
		}
		paint.reset();
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFF5808E);
		paint.setAntiAlias(true);

		float[] pendantPoints = getItemPoints(canvas, pendingShape, false);

		float minX = pendantPoints[0];
		float maxX = pendantPoints[4];
		float minPointX = minX + (maxX - minX) / 3;
		float maxPointX = maxX - (maxX - minX) / 3;
		float minPointY = pendantPoints[1] + (pendantPoints[5] - pendantPoints[1]) / 3;
		float maxPointY = pendantPoints[5] - (pendantPoints[5] - pendantPoints[1]) / 3;
		float area = tipArea;
		float[] points = getItemPoints(canvas, item, false);
		float midX = (points[0] + points[4]) / 2;
		float midY = (points[1] + points[5]) / 2;

		float pendantMx = (minX + maxX) / 2;
		float pendantMy = (pendantPoints[1] + pendantPoints[5]) / 2;

		drawVerticalTip(canvas, midX, pendantMx, area, pendantPoints[1], pendantPoints[7], tipLineUseDottedLine);
		drawHorizontalTip(canvas, midY, pendantMy, area, pendantPoints[0], pendantPoints[2], tipLineUseDottedLine);


		if (centerLineOnly) {
			return;
		}


		drawHorizontalTip(canvas, midY, minPointY, area, pendantPoints[0], pendantPoints[2], tipLineUseDottedLine);//up
		drawHorizontalTip(canvas, midY, maxPointY, area, pendantPoints[0], pendantPoints[2], tipLineUseDottedLine);//down
		drawVerticalTip(canvas, midX, minPointX, area, pendantPoints[1], pendantPoints[7], tipLineUseDottedLine);//左
		drawVerticalTip(canvas, midX, maxPointX, area, pendantPoints[1], pendantPoints[7], tipLineUseDottedLine);//右
	}

	/**
	 * Linear search for the first item whose getIndex() equals id; -1 when none matches.
	 */
	public int indexOfItemId(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getIndex() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a new list of the items whose isInTime accepts the time; it shadows the field, and a
	 * null field yields an empty list.
	 */
	public ArrayList<SpecialEffectItem> getItemsAtTime(long time) {
		ArrayList<SpecialEffectItem> items = new ArrayList<>();
		if (this.items != null) {
			for (CanvasItem item : this.items) {
				if (item instanceof SpecialEffectItem) {
					SpecialEffectItem ms = (SpecialEffectItem) item;
					if (ms.isInTime(time)) items.add(ms);
				}
			}
		}
		return items;
	}

	/**
	 * Starts a two-pointer transform on the current anchorShape, rotating when rotateEnable is on
	 * and only scaling otherwise. It also sets moved, so the later release is treated as a drag
	 * end rather than a tap.
	 */
	@Override
	protected void onTouchStart(MotionEvent event) {
		if (touchMode == TOUCH_MODE_LEGAL) {
			touching = true;
			scaling = false;
			moved = true;

			if (this.anchorShape != null) {
				if (rotateEnable) {
					beginTransform(this.anchorShape, pointer0X, pointer0Y, pointer1X, pointer1Y);
				} else {
					beginScale(this.anchorShape, pointer0X, pointer0Y, pointer1X, pointer1Y);
				}
				invalidate();
			}
		}
	}

	/**
	 * Two-finger moves update anchorShape from the first two pointers; touchDoNotMove or a
	 * disabled moveEnable ignores them.
	 */
	@Override
	protected void onMultiTouchMove(MotionEvent event) {
		if (!touchDoNotMove) {
			if (!moveEnable) {
				return;
			}

			if (this.anchorShape != null && touching) {
				if (rotateEnable) {
					transformItem(this.anchorShape, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				} else {
					moveAndScale(this.anchorShape, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				}
				invalidate();
			}
		}
	}

	/**
	 * Lifting one pointer of a multi-touch ends the whole gesture, running the same path as a
	 * final release.
	 */
	@Override
	protected void onPointerUp(MotionEvent event) {
		onTouchUp(event);
	}

	/**
	 * Maps the item's pivot into view space, then translates the bitmap so its pivot lands there,
	 * scales by the item's scale times the shape's scale, and rotates about that point.
	 */
	@Override
	protected void applyTransform(Matrix matrix, CanvasItem item) {
		float[] dst = new float[]{item.x + item.pivotX, item.y + item.pivotY};
		float[] shapeXy = new float[2];
		mapToView(shapeXy, dst);

		matrix.reset();
		matrix.postTranslate(shapeXy[0] - item.pivotX, shapeXy[1] - item.pivotY);
		matrix.postScale(item.scaleX * this.shape.scaleX, item.scaleY * this.shape.scaleY, shapeXy[0], shapeXy[1]);
		matrix.postRotate(item.rotation, shapeXy[0], shapeXy[1]);
	}

	public int getCurSelItemIndex() {
		return curSelItemIndex;
	}

	/**
	 * On press the selected item becomes anchorShape. A press inside the rotate handle starts
	 * rotation or scaling about the item's center; any other press records the drag start.
	 */
	@Override
	protected void onTouchDown(MotionEvent event) {
		moved = false;
		this.anchorShape = null;
		if (touchMode == TOUCH_MODE_LEGAL) {
			touching = true;
			if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {
				this.anchorShape = items.get(curSelItemIndex);

				if (rotateItem != null && hitTest(rotateItem, downX, downY)) {
					scaling = true;
					if (this.anchorShape != null) {
						float[] dst = new float[]{this.anchorShape.x + this.anchorShape.pivotX, this.anchorShape.y + this.anchorShape.pivotY};
						float[] shapeXy = new float[2];
						mapToView(shapeXy, dst);
						pivotX = shapeXy[0];
						pivotY = shapeXy[1];


						if (rotateEnable) {
							beginRotate(this.anchorShape, pivotX, pivotY, downX, downY);
						} else {
							updateDistance(this.anchorShape, pivotX, pivotY, downX, downY);

						}

					}
				} else {
					saveStartState(this.anchorShape, downX, downY);
					invalidate();
				}
			}
		}
	}

	/**
	 * Handles are drawn only when no finger is down and tip lines only while touching, so the two
	 * never appear together.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		for (CanvasItem item : items) {
			drawItem(canvas, item);
		}
		if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {
			CanvasItem frame = items.get(curSelItemIndex);
			if (frame.bitmap != null) {
				drawFrame(canvas, frame);
				if (!touching) {
					drawHandles(canvas, frame);
				}
				if (touching) {
					drawTipLines(canvas, frame);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return super.onTouchEvent(e);
	}

	/**
	 * Moves of more than 20 px on either axis from the down point mark the gesture as a drag, even
	 * when moveEnable blocks the actual movement.
	 */
	@Override
	protected void onTouchMove(MotionEvent event) {
		if (!touchDoNotMove) {
			float moveX = Math.abs(event.getX() - downX);
			float moveY = Math.abs(event.getY() - downY);
			if (moveX > 20 || moveY > 20) {
				moved = true;
			}
			if (!moveEnable) {
				return;
			}
			if (this.anchorShape != null && touching) {

				if (scaling) {
					if (rotateEnable) {
						rotateAndScale(this.anchorShape, pivotX, pivotY, event.getX(), event.getY());
					} else {
						scaleItem(this.anchorShape, pivotX, pivotY, event.getX(), event.getY());
					}
				} else {

					moveItem(this.anchorShape, event.getX(), event.getY());
				}
				invalidate();
			}
		}
	}

	/**
	 * Ends a gesture. An unmoved press is a tap, checked against the edit, flip, delete and copy
	 * handles, then against the items active at `time`; a moved press snaps the selected item.
	 */
	@Override
	protected void onTouchUp(MotionEvent event) {
		touching = false;
		if (touchMode == TOUCH_MODE_ILLEGAL) {
			invalidate();
			return;
		}
		scaling = false;
		if (!moved) {
			if (!touchDoNotCancelPendant && editItem != null && hitTest(editItem, downX, downY) && editHit) {
				if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {

					invalidate();
					return;
				}
			}
			if (flipItem != null && hitTest(flipItem, downX, downY) && flipHit) {

				if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {
					CanvasItem item = items.get(curSelItemIndex);
					if (item instanceof SpecialEffectItem) {
						SpecialEffectItem item1 = (SpecialEffectItem) item;
						// Tapping flip on a SpecialEffectItem toggles between HORIZONTAL and NONE;
						// a vertical flip also becomes HORIZONTAL.
						item1.flip = item1.flip == Shape.Flip.HORIZONTAL ? Shape.Flip.NONE : Shape.Flip.HORIZONTAL;

					}

					invalidate();
					return;
				}
			}
			if (deleteItem != null && hitTest(deleteItem, downX, downY) && deleteHit) {
				if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {


					invalidate();
					return;
				}
			}
			if (copyItem != null && hitTest(copyItem, downX, downY) && copyHit) {
				if (curSelItemIndex >= 0 && curSelItemIndex < items.size()) {


					invalidate();
					return;
				}
			}

			ArrayList<SpecialEffectItem> items = getItemsAtTime(time);
			int hitItmeIndex = findHitIndex(items, downX, downY);
			if (touchDoNotCancelPendant) {//不取消图层选中状态
				if (curSelItemIndex < 0) {
					invalidate();
					return;
				}
				if (hitItmeIndex < 0) {//空白处
					invalidate();
					return;
				} else if (curSelItemIndex < this.items.size()) {
					CanvasItem curItem = this.items.get(curSelItemIndex);
					SpecialEffectItem hitItem = items.get(hitItmeIndex);
					if (curItem != hitItem) {//与当前选中图层不同
						invalidate();
						return;
					}
				}
			}

			if (hitItmeIndex >= 0) {
				// The hit index belongs to the time-filtered list, so it is converted back to a
				// position in the full list through the item id.
				hitItmeIndex = indexOfItemId(items.get(hitItmeIndex).getIndex());
			} else if (curSelItemIndex < 0) {
				int maxZOrder = items.size();
			}

			if (hitItmeIndex >= 0) {
				if (hitItmeIndex == curSelItemIndex && editActive) {
					invalidate();
					return;
				}
				// Moving the hit item to the end of the list draws it on top, and the selection
				// follows it to the last index.
				this.anchorShape = this.items.get(hitItmeIndex);
				this.items.remove(hitItmeIndex);
				this.items.add((SpecialEffectItem) this.anchorShape);
				curSelItemIndex = this.items.size() - 1;
			} else {
				// A tap that hits no item clears the selection.
				if (curSelItemIndex >= 0) {
					curSelItemIndex = -1;
				}
				this.anchorShape = null;
			}
			invalidate();
			return;
		} else if (curSelItemIndex != -1 && curSelItemIndex < items.size()) {
			snapItem(items.get(curSelItemIndex));
			invalidate();
		}
		invalidate();
	}

	public void setCenterLineOnly(boolean centerLineOnly) {
		this.centerLineOnly = centerLineOnly;
	}

	public void setControlCallback(ControlCallback controlCallback) {
	}

	public void setCopyEnable(boolean copyEnable) {
		this.copyEnable = copyEnable;
	}


	/**
	 * The set*Res methods store the resource id and reload the handle icon; 0 removes that handle.
	 */
	public void setCopyRes(int copyRes) {
		this.copyRes = copyRes;
		copyItem = loadBitmapItem(this.copyRes);
	}

	/**
	 * No range check here; -1 or any out-of-range value simply shows no selection.
	 */
	public void setCurSelItemIndex(int curSelItemIndex) {
		this.curSelItemIndex = curSelItemIndex;
		invalidate();
	}

	public void setDeleteRes(int res) {
		deleteRes = res;
		deleteItem = loadBitmapItem(res);
	}

	public void setDrawRect(boolean drawRect) {
		this.drawRect = drawRect;
	}

	public void setDrawTipLine(boolean drawTipLine) {
		this.drawTipLine = drawTipLine;
	}

	public void setEditRes(int res) {
		editRes = res;
		editItem = loadBitmapItem(res);
	}

	public void setFlipRes(int res) {
		flipRes = res;
		flipItem = loadBitmapItem(res);
	}


	public void setMoveEnable(boolean moveEnable) {
		this.moveEnable = moveEnable;
	}

	public void setRectColor(int color) {
		rectColor = color;
	}

	public void setRotateEnable(boolean rotateEnable) {
		this.rotateEnable = rotateEnable;
	}

	public void setRotateRes(int res) {
		rotateRes = res;
		rotateItem = loadBitmapItem(res);
	}

	public void setTipArea(@FloatRange(from = 0) float tipArea) {
		this.tipArea = tipArea;
	}

	/**
	 * Enabling dashed tip lines switches the view to a software layer; turning them off leaves the
	 * layer type unchanged.
	 */
	public void setTipLineUseDottedLine(boolean tipLineUseDottedLine) {
		if (tipLineUseDottedLine) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.tipLineUseDottedLine = tipLineUseDottedLine;

	}

	public void setTouchDoNotCancelPendant(boolean touchDoNotCancelPendant) {
		this.touchDoNotCancelPendant = touchDoNotCancelPendant;
	}

	public void setTouchDoNotMove(boolean touchDoNotMove) {
		this.touchDoNotMove = touchDoNotMove;
	}

	public int rotateRes;
	public int editRes;
	public int deleteRes;
	public int flipRes;

	/**
	 * @param touchMode 0 可以对item进行Touch
	 *                  <br/>-1 所有对item的Touch都取消
	 */
	public void setTouchMode(int touchMode) {
		// Only TOUCH_MODE_LEGAL lets presses select or transform items; TOUCH_MODE_ILLEGAL makes a
		// release just redraw.
		this.touchMode = touchMode;
	}

	/**
	 * Handle icons use this matrix: it leaves out the shape's scale, so the icons keep their own
	 * size when the shape is scaled.
	 */
	@Override
	protected void buildFlatMatrix(Matrix matrix, CanvasItem item) {
		float[] dst = new float[]{item.x + item.pivotX, item.y + item.pivotY};
		float[] shapeXy = new float[2];
		mapToView(shapeXy, dst);

		matrix.reset();
		matrix.postTranslate(shapeXy[0] - item.pivotX, shapeXy[1] - item.pivotY);
		matrix.postScale(item.scaleX, item.scaleY, shapeXy[0], shapeXy[1]);
		matrix.postRotate(item.rotation, shapeXy[0], shapeXy[1]);
	}
}
