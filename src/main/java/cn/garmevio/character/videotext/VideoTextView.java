/*
 * An Android canvas view that draws timed sticker/text items over a background, a frame and an
 * overlay, and lets the user select, drag, pinch, rotate and tap them. setCurTime drives playback:
 * each item active at the current time goes through updateItemAtTime, which seeks the item,
 * rebuilds its bitmap, places it, shifts its anchor and applies keyframe animation. drawContent
 * then paints the items in list order, so later items appear on top. Touches arrive in
 * onTouchEvent, which routes them to onTouchDown, onTouchMove, onTouchStart and onTouchUp.
 * onTouchUp snaps a dragged item, or hit-tests a tap and reports it through VideoTextListener. The
 * scratch fields matrix2, mappedPoints2, sourceCorners and paint are shared between methods, and
 * drawOutline must run before drawHandles because drawHandles reads the corners that drawOutline
 * stores.
 */
package cn.garmevio.character.videotext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import geometry.GeometryUtils;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.CanvasItem;

import app.imagecache.Keyframe;
import app.imagecache.LayoutData;
import app.imagecache.LyricView;
import AdBlacklist.StickerItem;

import java.util.ArrayList;
import java.util.List;

import util2.GeometryUtil;
import util2.ScreenUtils;

public class VideoTextView extends CoreViewV3
{
	/**
	 * When true, keyframe playback past the start index only forces full alpha and leaves the
	 * animation offsets as they are.
	 */
	private boolean holdLastFrame;
	/**
	 * Transfer mode used by renderItemBitmap when it composites the item bitmap onto the clip
	 * rectangle.
	 */
	private PorterDuffXfermode xfermode;

	/**
	 * Target size used by updateLinkedItem, and the keyframe reference size when fixedSize is set.
	 */
	protected int canvasWidth;
	protected int canvasHeight;
	/**
	 * Selects linked placement (updateLinkedItem) over frame-fit placement, uses canvas size
	 * instead of centerItem size for keyframe offsets, and skips refreshLayout in setCurTime.
	 */
	protected boolean fixedSize;
	protected CanvasItem leftHandle;
	/**
	 * True when the selected sticker exists alongside a left handle; onTouchUp uses it to treat a
	 * second tap on the selected item as an edit or segment selection.
	 */
	protected boolean leftHandleSelected;
	/**
	 * Written during drawing so a tap only counts on a handle that was actually painted in the
	 * last full pass.
	 */
	protected boolean leftHandleDrawn;
	protected CanvasItem rightHandle;
	protected boolean rightHandleDrawn;
	/**
	 * Set to true when a tap selects an item and false when a tap clears the selection; reported
	 * through onStateChanged.
	 */
	protected boolean changed;
	/**
	 * Stored relative to titleTime; see setCurTime.
	 */
	public long curTime;
	protected long titleTime;
	/**
	 * When set, handles are not drawn and the left-handle edit tap is ignored. A tap that misses
	 * the selected item reports onSegmentSelected(-1, null) instead of changing the selection.
	 */
	protected boolean touchDoNotCancelPendant;
	protected boolean touchDoNotMove;
	/**
	 * Cleared on touch down and set by a move of more than 20 px or by a second pointer. It
	 * decides whether onTouchUp snaps a dragged item or hit-tests a tap.
	 */
	protected boolean moved;

	private float pivotX2;
	private float pivotY2;

	private float viewScale;

	/**
	 * Applies the same scale to the X and Y axes of the view through the View scale properties.
	 */
	private void applyScale(float scale, float x, float y)
	{
		setScaleX(scale);
		setScaleY(scale);
	}

	/**
	 * Extra callbacks that onTouchUp fires when the selection listener implements this interface.
	 */
	public interface VideoTextListener extends SelectionListener
	{
		/**
		 * Fired when the drawn right handle is tapped while an item is selected.
		 */
		void onItemClicked(int hit);

		/**
		 * Receives the index and section of the tapped text rectangle, or -1 and null when a tap
		 * in pendant mode misses.
		 */
		void onSegmentSelected(int hit, LyricView segment);

		/**
		 * Fired when the drawn left handle is tapped, or when the selected item is tapped again
		 * and its layout index is not 1.
		 */
		void onEditRequested();

		/**
		 * Fired at the end of every tap in mode 8 that is not consumed by a handle or a segment
		 * branch.
		 */
		void onStateChanged(boolean changed);

		/**
		 * Fired after a drag ends while an item is selected.
		 */
		void onItemReleased();
	}

	/**
	 * Re-records the item's offset from its anchor after each transform, so that positionItem and
	 * applyAnchorOffset keep the user's placement (anchor plus offset) when the layout seat moves.
	 */
	@Override protected void updateItemTransform(CanvasItem it, float x, float y)
	{
		super.updateItemTransform(it, x, y);
		if(it instanceof StickerItem)
		{
			StickerItem item = (StickerItem)it;
			// 记录相对于锚点的偏移
			item.dragOffsetX = item.x - item.anchorX;
			item.dragOffsetY = item.y - item.anchorY;
		}
	}

	/**
	 * Places each handle at a corner from mappedPoints2, which drawOutline filled earlier in the
	 * same draw pass. Corners follow sourceCorners order: (0,0), (width,0), (width,height),
	 * (0,height). In pendant mode the method returns before resetting the flags, so their values
	 * from the last full pass remain.
	 */
	@Override protected void drawHandles(Canvas canvas, CanvasItem it)
	{
		if(touchDoNotCancelPendant) return;
		leftHandleDrawn = false;
		leftHandleSelected = false;
		rightHandleDrawn = false;
		// Gap in pixels between each handle and its corner.
		int dp15 = ScreenUtils.toPx(15);
		if(leftHandle != null)
		{
			if(it instanceof StickerItem && ((StickerItem)it).selected)
			{
				leftHandleSelected = true;
			}
		}
		if(leftHandle != null)
		{
			if(it instanceof StickerItem && ((StickerItem)it).selected)
			{
				LayoutData append = ((StickerItem)it).layout;
				if(append != null)
				{
					// Layouts with index 1 get no left handle, so leftHandleDrawn stays false and
					// taps on that spot are not treated as edits.
					if(append.index != 1)
					{
						leftHandleDrawn = true;
						// The left handle sits on the mapped (width,0) corner, with its pivot
						// height subtracted and then raised by dp15.
						point[0] = mappedPoints2[2];
						point[1] = mappedPoints2[3];
						mapToShape(center, point);
						leftHandle.x = center[0];
						leftHandle.y = center[1] - leftHandle.pivotY - dp15;
						paint.reset();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						buildFlatMatrix(matrix2, leftHandle);
						canvas.drawBitmap(leftHandle.bitmap, matrix2, paint);
					}
				}
			}
		}
		// The top handle is drawn for any selected item type when it is visible. It sits on the
		// mapped (width,height) corner, lowered by dp15.
		if(topHandle != null && topHandleVisible)
		{
			point[0] = mappedPoints2[4];
			point[1] = mappedPoints2[5];
			mapToShape(center, point);
			topHandle.x = center[0];
			topHandle.y = center[1] - topHandle.pivotY + dp15;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildFlatMatrix(matrix2, topHandle);
			canvas.drawBitmap(topHandle.bitmap, matrix2, paint);
		}
		if(rightHandle != null)
		{
			if(it instanceof StickerItem)
			{
				rightHandleDrawn = true;
				// The right handle sits on the mapped (0,0) corner and is shifted left by its own
				// width, so its right edge meets the corner.
				point[0] = mappedPoints2[0];
				point[1] = mappedPoints2[1];
				mapToShape(center, point);
				rightHandle.x = center[0] - rightHandle.width;
				rightHandle.y = center[1] - rightHandle.pivotY - dp15;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, rightHandle);
				canvas.drawBitmap(rightHandle.bitmap, matrix2, paint);
			}
		}
	}

	/**
	 * Maps the item's corners through its current transform and keeps them in mappedPoints2 for
	 * drawHandles. It then traces the four corners as a closed quadrilateral.
	 */
	@Override protected void drawOutline(Canvas canvas, CanvasItem it)
	{
		// 实时大小
		float[] points = mapItemCorners(canvas, it, false);
		mappedPoints2 = points;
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
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		// The later STROKE style and 0xFFDCB86E color are the ones in effect when the path is
		// drawn, giving a 5 px outline.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFDCB86E);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws in this order: background, frame, overlay, then the items from first to last, so later
	 * items cover earlier ones. The selected item's outline comes last, with handles while idle
	 * and the guide grid while a gesture is in progress.
	 */
	@Override protected void drawContent(Canvas canvas, int flags)
	{
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		// 裁剪画布
		clipCanvas(canvas);
		// 绘制背景
		drawBackground(canvas, background, bgColor);
		// 绘制最底层的frame
		drawItem(canvas, frame);
		// 绘制主控制图像
		drawItem(canvas, overlay);
		int count = items.size();
		for(int i = 0; i < count; i++)
		{
			CanvasItem item = items.get(i);
			if(item instanceof StickerItem)
			{
				drawStickerItem(canvas, (StickerItem)item);
			}
			else
			{
				drawItem(canvas, item);
			}
		}
		// This bounds check keeps a stale selectedIndex from reading past the list.
		if(selectedIndex >= 0 && selectedIndex < items.size())
		{
			CanvasItem selectedItem = items.get(selectedIndex);
			drawOutline(canvas, selectedItem);
			if(!editing) //非拖动、动画过程中绘制
			{
				drawHandles(canvas, selectedItem);
			}
			if(editing)
			{
				drawGuideGrid(canvas, selectedItem);
			}
		}
		canvas.restore();
	}

	/**
	 * Snaps the rotation to 0 or 360 when it is within 7 degrees: 5 becomes 0, 356 becomes 360,
	 * and 10 is left as it is. It then pushes the item's center back inside the frame bounds. The
	 * new Canvas exists only so mapItemCorners has an identity canvas matrix to concatenate with.
	 */
	protected void snapItemTransform(CanvasItem it)
	{
		if(it == null)
		{
			return;
		}
		float angle = 7;
		if(Math.abs(it.rotation) < angle)
		{
			it.rotation = 0;
		}
		else if(Math.abs(it.rotation - 360) < angle)
		{
			it.rotation = 360;
		}

		Canvas canvas = new Canvas();
		float[] points = mapItemCorners(canvas, it, false);

		float cx = (points[0] + points[4]) / 2;
		float cy = (points[1] + points[5]) / 2;
		float scale;
		float maxScale;
		// The size limit scales with the frame's longer side and its on-screen scale.
		if(frameItem.width > frameItem.height)
		{
			maxScale = this.maxScale * frameItem.width * frameItem.scaleX;
		}
		else
		{
			maxScale = this.maxScale * frameItem.height * frameItem.scaleY;
		}
		// Frame rectangle scaled about its pivot. For example, x 0, pivotX 100 and scaleX 0.5 give
		// minX 50 and maxX 150.
		float minX = frameItem.x + frameItem.pivotX - frameItem.pivotX * frameItem.scaleX;
		float minY = frameItem.y + frameItem.pivotY - frameItem.pivotY * frameItem.scaleY;
		float maxX = frameItem.x + frameItem.pivotX + frameItem.pivotX * frameItem.scaleX;
		float maxY = frameItem.y + frameItem.pivotY + frameItem.pivotY * frameItem.scaleY;


		// wd and hd are half the lengths of the top edge and the left edge.
		float wd = GeometryUtil.distance((points[0] - points[2]), (points[1] - points[3])) / 2;
		float hd = GeometryUtil.distance((points[0] - points[6]), (points[1] - points[7])) / 2;

		// 缩放
		if(wd > maxScale)
		{
			scale = (wd - maxScale);
			minX = minX - scale;
			maxX = maxX + scale;
		}
		if(hd > maxScale)
		{
			scale = hd - maxScale;
			minY = minY - scale;
			maxY = maxY + scale;
		}


		// Because wd and hd are already halves, this box extends a quarter of each side around the
		// center.
		float ixmin = cx - wd / 2;
		float iymin = cy - hd / 2;
		float ixmax = cx + wd / 2;
		float iymax = cy + hd / 2;

		float[] rect = {minX, minY, maxX, maxY};
		// The zero entries make the cross-axis terms below equal 0; for example, pointsRect[1] -
		// pointsInner[1] is 0. Each correction therefore moves the item only along the axis that
		// is out of bounds.
		float[] pointsRect = {minX, 0, maxX, 0, 0, minY, 0, maxY};
		float[] innerRect = {ixmin, iymin, ixmax, iymax};
		float[] pointsInner = {ixmin, 0, ixmax, 0, 0, iymin, 0, iymax};

		// Signed gaps between the outer edges and the inner edges. Translating by one of them puts
		// that inner edge on the bound.
		float[] d = new float[4]; // 移动的距离
		d[0] = rect[0] - innerRect[0];
		d[1] = rect[1] - innerRect[1];
		d[2] = rect[2] - innerRect[2];
		d[3] = rect[3] - innerRect[3];
		// 左边出界
		if(cx < minX)
		{
			// The matrix and x/y are moved together so the stored position and the drawn transform
			// stay in agreement.
			it.matrix.postTranslate(d[0], pointsRect[1] - pointsInner[1]);
			it.x = it.x + d[0];
			it.y = it.y + (pointsRect[1] - pointsInner[1]);
		}
		else if(cx > maxX)
		{
			it.matrix.postTranslate(d[2], pointsRect[3] - pointsInner[3]);
			it.x = it.x + d[2];
			it.y = it.y + (pointsRect[3] - pointsInner[3]);
		}
		// 上下出界
		if(cy < minY)
		{
			it.matrix.postTranslate(pointsRect[4] - pointsInner[4], d[1]);
			it.x = it.x + (pointsRect[4] - pointsInner[4]);
			it.y = it.y + d[1];
		}
		else if(cy > maxY)
		{
			it.matrix.postTranslate(pointsRect[6] - pointsInner[6], d[3]);
			it.x = it.x + (pointsRect[4] - pointsInner[4]);
			it.y = it.y + d[3];
		}
	}

	/**
	 * Draws into a view-sized layer created with the alpha paint, so the item's alpha applies to
	 * the composited result. renderItemBitmap may allocate a new bitmap on every frame for the
	 * clipped layouts.
	 */
	protected void drawStickerItem(Canvas canvas, StickerItem item)
	{
		if(item != null && item.bitmap != null)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setAlpha(item.alpha);

			buildItemMatrix(matrix2, item);
			// 混合操作
			canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas
					.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.drawBitmap(renderItemBitmap(item), matrix2, paint);
			canvas.restore();
		}
	}

	/**
	 * Refreshes item.matrix, copies it, and maps the item's corners to find its center before any
	 * animation is applied. The keyframe translate is then posted, and scale and rotation pivot on
	 * that pre-translation center. For example, with center (100,100) and animX 10, the item
	 * shifts 10 and then scales about (100,100).
	 */
	protected void buildItemMatrix(Matrix matrix, StickerItem item)
	{
		matrix.reset();
		applyTransform(item.matrix, item);
		matrix.set(item.matrix);

		sourceCorners[0] = 0;
		sourceCorners[1] = 0;
		sourceCorners[2] = item.width;
		sourceCorners[3] = 0;
		sourceCorners[4] = item.width;
		sourceCorners[5] = item.height;
		sourceCorners[6] = 0;
		sourceCorners[7] = item.height;
		matrix.mapPoints(mappedPoints2, sourceCorners);
		float cx = (mappedPoints2[0] + mappedPoints2[4]) / 2;
		float cy = (mappedPoints2[1] + mappedPoints2[5]) / 2;
		matrix.postTranslate(item.animX, item.animY);
		matrix.postScale(item.animScaleX, item.animScaleY, cx, cy);
		matrix.postRotate(item.animRotation, cx, cy);
	}

	/**
	 * 根据手柄大小放大四个角的坐标
	 *
	 * @param points 获取四个点 顺序如下 0,1为左上，2,3为右上，4,5为右下，6,7为左下
	 * @param item   文字图像
	 * @return 变换之后的四个角的坐标
	 */
	protected float[] fitCornersToBounds(float[] points, CanvasItem item)
	{
		// The bound defaults to 1024 square, or 1920x1080 for layout index 1. The left handle's
		// size replaces either value when a left handle is present.
		int boundW = 1024;
		int boundH = 1024;
		if(item instanceof StickerItem && ((StickerItem)item).layout != null && ((StickerItem)item).layout.index == 1)
		{
			boundW = 1920;
			boundH = 1080;
		}
		float radius = 0;
		if(leftHandle != null)
		{
			radius = leftHandle.pivotX;
			boundW = leftHandle.width;
			boundH = leftHandle.height;
		}
		float range = GeometryUtil.distance(((points[0] - points[4])), (points[1] - points[5])) / 2; // 半对角线长度
		// Without a left handle the radius stays 0, so the corners are returned unchanged.
		if(range <= 0 || radius <= 0)
		{
			return points;
		}
		// Enlarges the quad so its half-diagonal grows by the handle radius. For example, radius
		// 20 and range 80 give a zoom of 1.25.
		float zoom = (radius + range) / range;
		float wd = GeometryUtil.distance((points[0] - points[2]), (points[1] - points[3]));
		float hd = GeometryUtil.distance((points[0] - points[6]), (points[1] - points[7]));
		float wScale = boundW / wd;
		float hScale = boundH / hd;

		// Each axis is scaled by at least zoom, and by more when the bound divided by the edge
		// length is larger.
		wScale = Math.max(wScale, zoom);
		hScale = Math.max(hScale, zoom);

		if(wScale == hScale)
		{
			// Relies on matrix2 and sourceCorners still holding this item's transform and corners
			// from mapItemCorners. This call mutates matrix2.
			matrix2.postScale(wScale, wScale, (points[0] + points[4]) / 2, (points[1] + points[5]) / 2);
			matrix2.mapPoints(points, sourceCorners);
			return points;
		}
		else
		{
			// Builds one copy scaled by wScale and one scaled by hScale. The left and right edges
			// of the first copy meet the top and bottom edges of the second, which gives a box
			// grown by wScale horizontally and by hScale vertically. A null intersection keeps the
			// corner that was already there.
			Matrix tmp1 = new Matrix();
			tmp1.preConcat(matrix2);
			float[] pointsTmpW = new float[8];
			tmp1.postScale(wScale, wScale, (points[0] + points[4]) / 2, (points[1] + points[5]) / 2);
			tmp1.mapPoints(pointsTmpW, sourceCorners);

			tmp1.reset();
			tmp1.postConcat(matrix2);
			tmp1.postScale(hScale, hScale, (points[0] + points[4]) / 2, (points[1] + points[5]) / 2);
			float[] pointsTmph = new float[8];
			tmp1.mapPoints(pointsTmph, sourceCorners);

			float[] line0 = {pointsTmpW[0], pointsTmpW[1], pointsTmpW[6], pointsTmpW[7]};
			float[] line1 = {pointsTmpW[2], pointsTmpW[3], pointsTmpW[4], pointsTmpW[5]};
			float[] line2 = {pointsTmph[0], pointsTmph[1], pointsTmph[2], pointsTmph[3]};
			float[] line3 = {pointsTmph[4], pointsTmph[5], pointsTmph[6], pointsTmph[7]};

			float[] tmpPonit0 = GeometryUtils.intersect(line0, line2);
			if(tmpPonit0 != null)
			{
				points[0] = tmpPonit0[0];
				points[1] = tmpPonit0[1];
			}
			float[] tmpPonit1 = GeometryUtils.intersect(line0, line3);
			if(tmpPonit1 != null)
			{
				points[6] = tmpPonit1[0];
				points[7] = tmpPonit1[1];
			}

			float[] tmpPonit2 = GeometryUtils.intersect(line1, line3);
			if(tmpPonit2 != null)
			{
				points[4] = tmpPonit2[0];
				points[5] = tmpPonit2[1];
			}
			float[] tmpPonit3 = GeometryUtils.intersect(line1, line2);
			if(tmpPonit3 != null)
			{
				points[2] = tmpPonit3[0];
				points[3] = tmpPonit3[1];
			}
		}
		return points;
	}

	//两条相邻边长的乘积（矩形面积）
	double vectorProductLength(double v1Start_x, double v1Start_y, double v1End_x, double v1End_y, double v2Start_x, double v2Start_y)
	{
		double x = v1Start_x - v1End_x;
		double y = v1Start_y - v1End_y;
		double d1 = Math.sqrt((x * x) + (y * y));

		x = v1End_x - v2Start_x;
		y = v1End_y - v2Start_y;
		double d2 = Math.sqrt((x * x) + (y * y));

		return d1 * d2;
	}

	/**
	 * 获取图像资源四个点的坐标
	 *
	 * @param canvas 画布，根据图像宽度调整
	 * @param item   要被变换的图像
	 * @return 四个点
	 */
	public float[] mapItemCorners(Canvas canvas, CanvasItem item, boolean zoom)
	{
		float[] points = new float[8]; // 图像资源四个点
		if(item != null)
		{
			canvas.save();
			applyTransform(matrix2, item);
			canvas.concat(matrix2);
			canvas.getMatrix(matrix2);
			canvas.restore();
			sourceCorners[0] = 0;
			sourceCorners[1] = 0;
			sourceCorners[2] = item.width;
			sourceCorners[3] = 0;
			sourceCorners[4] = item.width;
			sourceCorners[5] = item.height;
			sourceCorners[6] = 0;
			sourceCorners[7] = item.height;
			matrix2.mapPoints(points, sourceCorners);
			if(zoom)
			{
				points = fitCornersToBounds(points, item); // 限制图像根据最小和最大来变换缩放大小
			}
		}
		return points;

	}

	//文字背景分拆
	public Bitmap renderItemBitmap(StickerItem item)
	{
		if(item != null && item.layout != null)
		{
			if(item.layout.width == 20002)
			{
				Bitmap bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Paint paintTmp = new Paint();
				paintTmp.setColor(0xFFFFFFFF);
				paintTmp.setAntiAlias(true);
				paintTmp.setFilterBitmap(true);
				paintTmp.setStyle(Paint.Style.FILL);
				canvas.drawRect(new RectF(0, 0, item.clipWidth, item.height), paintTmp);
				paintTmp.reset();
				paintTmp.setAntiAlias(true);
				paintTmp.setFilterBitmap(true);
				paintTmp.setXfermode(xfermode);
				Matrix matrix2 = new Matrix();
				canvas.drawBitmap(item.bitmap, matrix2, paintTmp);
				return bitmap;
			}
			else if(item.layout.width == 20001)
			{
				Bitmap bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Paint paintTmp = new Paint();
				paintTmp.setColor(0xFFFFFFFF);
				paintTmp.setAntiAlias(true);
				paintTmp.setFilterBitmap(true);
				paintTmp.setStyle(Paint.Style.FILL);
				canvas.drawRect(new RectF(item.width - item.clipWidth, 0, item.width, item.height), paintTmp);
				paintTmp.reset();
				paintTmp.setAntiAlias(true);
				paintTmp.setFilterBitmap(true);
				paintTmp.setXfermode(xfermode);
				Matrix matrix2 = new Matrix();
				canvas.drawBitmap(item.bitmap, matrix2, paintTmp);
				return bitmap;
			}
			else
			{
				return item.bitmap;
			}
		}
		return null;
	}

	//获取三角形面积
	double triangleArea(double a, double b, double c)
	{
		double p = (a + b + c) / 2;
		return Math.sqrt(p * (p - a) * (p - b) * (p - c));
	}

	//根据3个点坐标获取三角形面积
	double triangleAreaFromPoints(float ax, float ay, float bx, float by, float cx, float cy)
	{
		double dist_ab = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		double dist_bc = Math.sqrt((bx - cx) * (bx - cx) + (by - cy) * (by - cy));
		double dist_ac = Math.sqrt((ax - cx) * (ax - cx) + (ay - cy) * (ay - cy));
		return triangleArea(dist_ab, dist_bc, dist_ac);
	}

	//判断点是否在四边形以内
	boolean isPointInQuad(Matrix matrix, RectF rectF, float x0, float y0)
	{
		float[] dst = new float[8];
		dst[0] = rectF.left;
		dst[1] = rectF.top;
		dst[2] = rectF.left + rectF.width();
		dst[3] = rectF.top;
		dst[4] = rectF.left + rectF.width();
		dst[5] = rectF.top + rectF.height();
		dst[6] = rectF.left;
		dst[7] = rectF.top + rectF.height();
		matrix.mapPoints(dst);
		float x1 = dst[0];
		float y1 = dst[1];
		float x2 = dst[2];
		float y2 = dst[3];
		float x3 = dst[4];
		float y3 = dst[5];
		float x4 = dst[6];
		float y4 = dst[7];
		double quard = Math.abs(vectorProductLength(x1, y1, x2, y2, x3, y3)
				- triangleAreaFromPoints(x0, y0, x1, y1, x2, y2)
				- triangleAreaFromPoints(x0, y0, x2, y2, x3, y3)
				- triangleAreaFromPoints(x0, y0, x3, y3, x4, y4)
				- triangleAreaFromPoints(x0, y0, x4, y4, x1, y1));
		return quard < 15;

	}

	//精确的贴中心
	protected void snapToTarget(CanvasItem it)
	{
		Canvas canvas = new Canvas();
		float[] points = mapItemCorners(canvas, it, false);


		float cx = (points[0] + points[4]) / 2;
		float cy = (points[1] + points[5]) / 2;
		float x = centerItem.x + centerItem.pivotX;
		float y = centerItem.y + centerItem.pivotY;
		float snapX = x - cx;
		float snapY = y - cy;
		if(Math.abs(snapX) < 30)
		{
			it.matrix.postTranslate(snapX, 0);
			it.x = it.x + snapX;
		}
		if(Math.abs(snapY) < 30)
		{
			it.matrix.postTranslate(0, snapY);
			it.y = it.y + snapY;
		}
	}

	/**
	 * Runs when a second pointer lands. Setting moved ensures the release goes through the snap
	 * path instead of tap selection. Mode 1 pinches centerItem about its center, mode 4 pinches
	 * the frame, and mode 8 pinches the selected item.
	 */
	@Override protected void onTouchStart(MotionEvent event)
	{
		editing = true;
		actionActive = false;
		moved = true;
		switch(mode)
		{
			case 1:
				activeItem = centerItem;
				applyCenterPinch(activeItem, pointer0X, pointer0Y, pointer1X, pointer1Y);
				break;
			case 4:
				activeItem = frame;
				applyPinch(activeItem, pointer0X, pointer0Y, pointer1X, pointer1Y);
				break;
			case 8:
				if(selectedIndex >= 0 && selectedIndex < items.size())
				{
					activeItem = items.get(selectedIndex);
					applyPinch(activeItem, pointer0X, pointer0Y, pointer1X, pointer1Y);
					refreshLayout();
				}
				break;
			default:
				activeItem = null;
				break;
		}
	}

	@Override protected void onMultiTouchMove(MotionEvent event)
	{
		if(!touchDoNotMove)
		{
			super.onMultiTouchMove(event);
		}
	}

	//根据时间判断item是否已经存在
	protected boolean isActiveAtTime(StickerItem item, long time)
	{
		return isActiveAtTimeAndIndex(item, time, -1);
	}

	/**
	 * Lifting any one pointer ends the whole gesture.
	 */
	@Override protected void onPointerUp(MotionEvent event)
	{
		onTouchUp(event);
	}

	protected boolean isActiveAtTimeAndIndex(StickerItem item, long time, int index)
	{
		if(item != null)
		{
			return index >= 0 ? time >= item.getStartTime() && time <= item.getEndTime() && index == item.getIndex() : time >= item
					.getStartTime() && time <= item.getEndTime();
		}
		return false;
	}

	/**
	 * Draws a line for each frame midline or third line that the item's center lies within 2.5 px
	 * of. frameRect entries 0 and 1 are the top-left corner, and entries 4 and 5 are the
	 * bottom-right. For example, a frame 900 wide starting at x 0 has thirds at 300 and 600, so a
	 * center at x 301.5 draws the vertical line at 300.
	 */
	protected void drawGuideGrid(Canvas canvas, CanvasItem it)
	{
		paint.reset();
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFF5808E);
		paint.setAntiAlias(true);

		float[] frameRect = mapItemCorners(canvas, frameItem, false);
		float xMin = frameRect[0];
		float xMax = frameRect[4];
		float yMin = frameRect[1];
		float yMax = frameRect[5];

		//中线
		float xMid = (xMin + xMax) / 2;
		float yMid = (yMin + yMax) / 2;

		float[] rect = mapItemCorners(canvas, it, false);

		float cx = (rect[0] + rect[4]) / 2;
		float cy = (rect[1] + rect[5]) / 2;

		float fixWide = 2.5f;
		float fixHigh = 2.5f;

		//水平竖直中线辅助线
		drawVerticalSnap(canvas, cx, xMid, fixWide, frameRect[1], frameRect[7]);
		drawHorizontalSnap(canvas, cy, yMid, fixHigh, frameRect[0], frameRect[2]);

		//根据高度等分线对齐
		drawHorizontalSnap(canvas, cy, yMin + (yMax - yMin) / 3, fixHigh, frameRect[0], frameRect[2]);
		drawHorizontalSnap(canvas, cy, yMax - (yMax - yMin) / 3, fixHigh, frameRect[0], frameRect[2]);

		//根据宽度等分线
		drawVerticalSnap(canvas, cx, xMin + (xMax - xMin) / 3, fixWide, frameRect[1], frameRect[7]);
		drawVerticalSnap(canvas, cx, xMax - (xMax - xMin) / 3, fixWide, frameRect[1], frameRect[7]);
	}

	/**
	 * Draws the full-width line at startY when centerY is closer than fix, and reports whether it
	 * drew.
	 */
	private boolean drawHorizontalSnap(Canvas canvas, float centerY, float startY, float fix, float l, float r)
	{
		boolean flag = false;
		if(Math.abs(centerY - startY) < fix)
		{
			flag = true;
			drawLineSegment(canvas, l, startY, r, startY, paint);
		}
		return flag;
	}

	private void drawLineSegment(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint)
	{
		canvas.save();
		canvas.drawLine(startX, startY, endX, endY, paint);
		canvas.restore();
	}

	private boolean drawVerticalSnap(Canvas canvas, float centerX, float startX, float fix, float t, float b)
	{
		boolean flag = false;
		if(Math.abs(centerX - startX) < fix)
		{
			flag = true;
			drawLineSegment(canvas, startX, t, startX, b, paint);
		}
		return flag;
	}

	/**
	 * The VideoTextListener callbacks fire only if the listener passed here implements that
	 * interface.
	 */
	public void setControlCallBack(SelectionListener listener)
	{
		selectionListener = listener;
	}

	/**
	 * Also rewrites each sticker's index to its current list position, replacing the reversed
	 * indices that onTouchUp assigns.
	 */
	public List<StickerItem> getAllVideoText()
	{
		List<StickerItem> list = new ArrayList<>();
		if(this.items != null)
		{
			int count = this.items.size();
			for(int i = 0; i < count; i++)
			{
				CanvasItem itm = this.items.get(i);
				if(itm instanceof StickerItem)
				{
					((StickerItem)itm).setIndex(i);
					list.add((StickerItem)itm);
				}

			}
		}
		return list;
	}

	/**
	 * textRects are stored in bounds coordinates. Each one is converted to item coordinates and
	 * tested through the item's flat matrix. The scan runs from last to first, so later segments
	 * win, and it returns -1 when nothing matches or data is missing. It reads textRects by the
	 * segment count, so textRects needs at least that many entries.
	 */
	protected int findTouchedRectIndex(StickerItem item, float px, float py)
	{
		if(item.textRects != null && item.layout != null && item.layout.sections != null)
		{
			float[] values = new float[9];
			Matrix matrix = new Matrix();
			buildFlatMatrix(matrix, item);
			ArrayList<LyricView> segments = item.layout.sections;
			matrix.getValues(values);
			RectF bounds = item.bounds;

			float zoom = bounds.width() * 1.0f / item.width;

			int count = segments.size();
			for(int i = count - 1; i >= 0; i--)
			{
				RectF rect = item.textRects.get(i);
				if(rect == null) continue;
				rect = new RectF(rect);
				float width = rect.width() / zoom;
				float height = rect.height() / zoom;
				// Converts a copy of each visited rect from bounds units to item units. For
				// example, bounds width 200 on an item width 400 gives zoom 0.5, so a 50 px rect
				// becomes 100.
				rect.left = (rect.left - bounds.left) / zoom;
				rect.top = (rect.top - bounds.top) / zoom;
				rect.right = rect.left + width;
				rect.bottom = rect.top + height;
				if(isPointInQuad(matrix, rect, px, py))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Positions the source relative to the anchor item's unscaled size with origin (0,0), using
	 * layout.title as the placement action and the layout's scale.
	 */
	protected PointF computeAnchorPosition(LayoutData layout, CanvasItem source, CanvasItem anchor)
	{
		String action = layout.title;
		int[] size = {source.width, source.height};
		float aw = anchor.width;
		float ah = anchor.height;
		float[] asa = {0, 0};
		float[] ssa = {layout.scaleX, layout.scaleY};
		return GeometryUtils.computePosition(asa, ssa, action, new float[]{aw, ah}, size, source);
	}

	/**
	 * Positions the source inside the frame's on-screen rectangle. It also resets the source scale
	 * to screenWidth/720 when half the source (integer division) reaches the frame size, and to 1
	 * otherwise. For example, a screen width of 1080 gives 1.5.
	 */
	protected PointF computeFitPosition(LayoutData layout, CanvasItem source)
	{
		String action = layout.title;
		int wd = source.width;
		int hd = source.height;
		float aw = frameItem.width * frameItem.scaleX;
		float ah = frameItem.height * frameItem.scaleY;
		if(wd / 2 >= aw - 1 || hd / 2 >= ah - 1)
		{
			source.scaleX = source.scaleY = ScreenUtils.screenWidth / 720.0f;
		}
		else
		{
			source.scaleX = source.scaleY = 1;
		}
		// Top-left corner of the frame after scaling about its pivot, used as the placement
		// origin.
		float[] asa = {frameItem.x + frameItem.pivotX - frameItem.pivotX * frameItem.scaleX, frameItem.y + frameItem.pivotY -
				frameItem.pivotY * frameItem.scaleY};
		float[] ssa = {layout.scaleX, layout.scaleY};
		return GeometryUtils.computePosition(asa, ssa, action, new float[]{aw, ah}, new int[]{wd, hd}, source);
	}

	/**
	 * The result keeps list order, so drawn-on-top items come last.
	 */
	public ArrayList<StickerItem> getItemsAtTime(long time)
	{
		ArrayList<StickerItem> list = new ArrayList<>();
		if(items != null)
		{
			for(CanvasItem itm : items)
			{
				if(itm instanceof StickerItem)
				{
					StickerItem json = (StickerItem)itm;
					if(isActiveAtTime(json, time))
					{
						list.add(json);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the position in items, counting non-sticker entries too, of the first sticker active
	 * at the time with the given index. onTouchUp uses it to turn a result-list hit back into an
	 * items position.
	 */
	public int indexOfItemAt(long time, int index)
	{
		if(items != null)
		{
			int r = 0;
			for(CanvasItem itm : items)
			{
				if(itm instanceof StickerItem && isActiveAtTimeAndIndex((StickerItem)itm, time, index))
				{
					return r;
				}
				r++;
			}
		}
		return -1;
	}

	/**
	 * Layout width 0 triggers a refresh and returns false, which stops keyframe processing. Any
	 * other width hides the item (alpha 0 and clipWidth 0) and returns true, so it stays hidden
	 * until keyframes set its alpha.
	 */
	protected boolean prepareItemFrame(StickerItem item)
	{
		if(item.layout.width == 0)
		{
			refreshLayout();
		}
		else
		{
			//透明处理
			item.alpha = 0;
			item.clipWidth = 0;
			return true;
		}
		return false;
	}

	/**
	 * Runs once per linkPending. It first ensures the linked item has a bitmap and an
	 * anchor-relative placement. It then maps the linked item's center through the anchor matrix,
	 * scaled by ix, the canvas width over the anchor's displayed width. For example, canvas 1920
	 * and anchor 960 at scale 1 give ix 2, so a center of (100,50) under an identity anchor matrix
	 * lands at (200,100).
	 */
	protected void updateLinkedItem(StickerItem item)
	{
		if(item == null) return;
		if(item.bitmap == null) return;
		if(!item.linkPending) return;
		item.linkPending = false;
		StickerItem linked = item.linkedItem;
		CanvasItem anchor = item.anchorItem;

		if(linked != null)
		{
			if(linked.bitmap == null && linked.layoutPending && anchor != null)
			{
				linked.bitmap = linked.renderBitmap(anchor.width, anchor.height, 1.0f, linked.layout);
				positionItem(linked, anchor, true);
				linked.recycle();
			}
		}
		float wd = linked.width;
		float hd = linked.height;
		float[] pts1 = {linked.x + linked.pivotX, linked.y + linked.pivotY};
		float[] pts2 = new float[2];
		float ix = canvasWidth / (anchor.width * anchor.scaleX);
		matrix2.reset();
		matrix2.postConcat(anchor.matrix);
		matrix2.postScale(ix, ix);
		matrix2.mapPoints(pts2, pts1);
		// The item is re-rendered at canvas size. Its scale is chosen so that it covers the linked
		// item's scaled size times ix.
		item.bitmap = item.renderBitmap(canvasWidth, canvasHeight, 1.0f, linked.layout);
		item.x = pts2[0] - item.pivotX;
		item.y = pts2[1] - item.pivotY;
		item.scaleX = linked.scaleX * wd * ix / item.width;
		item.scaleY = linked.scaleY * hd * ix / item.height;
		item.matrix.reset();
		// Translate first, then scale and rotate about the mapped center, so the pivot stays at
		// pts2.
		item.matrix.postTranslate(pts2[0] - item.pivotX, pts2[1] - item.pivotY);
		item.matrix.postScale(item.scaleX, item.scaleY, pts2[0], pts2[1]);
		item.matrix.postRotate(item.rotation, pts2[0], pts2[1]);
	}

	/**
	 * In mode 8, a press on the top handle starts a rotation about the item's center mapped to
	 * view coordinates. A press anywhere else records the start state for a drag.
	 */
	@Override protected void onTouchDown(MotionEvent event)
	{
		editing = true;
		moved = false;
		switch(mode)
		{
			case 1:
				activeItem = centerItem;
				saveStartState(activeItem, downX, downY);
				break;
			case 8:
				if(selectedIndex >= 0 && selectedIndex < items.size())
				{
					if(topHandle != null && hitTest(topHandle, downX, downY))
					{
						activeItem = items.get(selectedIndex);
						actionActive = true;
						actionType = 1;
						if(activeItem != null)
						{
							float[] src = {activeItem.x + activeItem.pivotX, activeItem.y + activeItem.pivotY};
							float[] dst = new float[2];
							mapToView(dst, src);
							pivotX = dst[0];
							pivotY = dst[1];
							beginRotate(activeItem, pivotX, pivotY, downX, downY);
						}
					}
					else
					{
						activeItem = items.get(selectedIndex);
						saveStartState(activeItem, downX, downY);
						refreshLayout();
					}
				}
				break;
			case 4:
				activeItem = frame;
				saveStartState(activeItem, downX, downY);
				break;
			default:
				activeItem = null;
				break;
		}
	}

	/**
	 * Returns false when disabled, not clickable or hidden, so the event goes elsewhere. Otherwise
	 * it returns true to keep receiving the stream. On a second pointer the positions of both
	 * pointers are recorded before onTouchStart.
	 */
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		if(!touchEnabled || !isClickable() || getVisibility() != VISIBLE)
		{
			return false;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				downX = event.getX();
				downY = event.getY();
				onTouchDown(event);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int count = event.getPointerCount();
				if(count > 1)
				{
					onMultiTouchMove(event);
				}
				else
				{
					onTouchMove(event);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			{
				onTouchUp(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				onPointerUp(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				pointer0X = event.getX(0);
				pointer0Y = event.getY(0);
				pointer1X = event.getX(1);
				pointer1Y = event.getY(1);
				onTouchStart(event);
				break;
			}
		}
		return true;
	}

	/**
	 * Movement above 20 px on either axis turns the gesture into a drag. For example, a move of
	 * (15,10) still counts as a tap.
	 */
	@Override protected void onTouchMove(MotionEvent event)
	{
		if(!touchDoNotMove)
		{
			float absX = Math.abs(event.getX() - downX);
			float absY = Math.abs(event.getY() - downY);
			if(absX > 20 || absY > 20)
			{
				moved = true;
			}
			super.onTouchMove(event);
		}
	}

	/**
	 * Runs once per layoutPending. It computes the seat relative to the anchor or the frame.
	 * Because computeFitPosition overwrites the scale, keepScale restores the earlier value. The
	 * seat becomes the anchor, and the stored drag offset is added on top so user moves survive
	 * relayout.
	 */
	protected void positionItem(StickerItem item, CanvasItem anchor, boolean isAnchor)
	{
		if(item == null) return;
		if(item.bitmap == null) return;
		if(!item.layoutPending) return;
		item.layoutPending = false;
		float scaleX = item.scaleX;
		float scaleY = item.scaleY;
		PointF pf;
		if(isAnchor)
		{
			pf = computeAnchorPosition((LayoutData)item.layoutRef, item, anchor);
		}
		else
		{
			pf = computeFitPosition((LayoutData)item.layoutRef, item);
		}
		if(item.keepScale)
		{
			item.scaleX = scaleX;
			item.scaleY = scaleY;
		}

		float seatX = pf.x;
		float seatY = pf.y;
		item.anchorX = seatX;
		item.anchorY = seatY;
		item.x = seatX + item.dragOffsetX;
		item.y = seatY + item.dragOffsetY;
		applyTransform(item.matrix, item);
	}

	/**
	 * Only mode 8 acts. After a drag, the item is snapped to the frame and the center and the
	 * indices are renumbered. A tap is checked in this order: left handle, right handle, then
	 * items active at curTime, with the hit item moved to the end and selected. A miss clears the
	 * selection.
	 */
	@Override protected void onTouchUp(MotionEvent event)
	{
		editing = false;
		actionActive = false;
		if(mode == 8)
		{
			if(moved)
			{
				if(selectedIndex != -1 && selectedIndex < this.items.size())
				{
					CanvasItem current = items.get(selectedIndex);
					snapItemTransform(current);
					snapToTarget(current);
					refreshLayout();
					// Gives descending indices along the list: with 3 items, the first gets 2 and
					// the last gets 0. Every entry is cast to StickerItem.
					int i = this.items.size();
					for(CanvasItem o : this.items)
					{
						((StickerItem)o).setIndex(--i);
					}
				}
				if(selectedIndex >= 0 && selectionListener instanceof VideoTextListener)
				{
					((VideoTextListener)selectionListener).onItemReleased();
				}
			}
			else
			{
				// leftHandleDrawn confirms the handle was visible at its current position in the
				// last full draw.
				if(!touchDoNotCancelPendant && leftHandle != null && hitTest(leftHandle, downX, downY) && leftHandleDrawn && selectedIndex >= 0 && selectedIndex < items.size())
				{
					if(selectionListener instanceof VideoTextListener)
					{
						((VideoTextListener)selectionListener).onEditRequested();
					}
					return;
				}
				if(rightHandle != null && hitTest(rightHandle, downX, downY) && rightHandleDrawn && selectedIndex >= 0 && selectedIndex < items
						.size())
				{
					if(selectionListener instanceof VideoTextListener)
					{
						((VideoTextListener)selectionListener).onItemClicked(selectedIndex);
					}
					return;
				}
				// 获取当前时间的所有item
				final ArrayList<StickerItem> result = getItemsAtTime(this.curTime);
				// Index into result, not into items; a negative value means no active item was
				// under the press.
				int hit = findHitIndex(result, downX, downY);

				if(touchDoNotCancelPendant && selectedIndex >= 0)
				{
					if(hit < 0)
					{
						((VideoTextListener)selectionListener).onSegmentSelected(-1, null);
						return;
					}
					else if(selectedIndex <= items.size() && items.get(selectedIndex) != result.get(hit))
					{
						((VideoTextListener)selectionListener).onSegmentSelected(-1, null);
						return;
					}
				}
				if(hit >= 0)
				{
					hit = indexOfItemAt(result.get(hit).getStartTime(), result.get(hit).getIndex());
				}
				else if(selectedIndex < 0 && result.size() > 0)
				{
					hit = indexOfItemAt(result.get(0).getStartTime(), result.get(0).getIndex());
				}
				if(hit >= 0)
				{
					if(hit == selectedIndex && leftHandleSelected && selectionListener instanceof VideoTextListener)
					{
						CanvasItem it = items.get(hit);
						if(!(it instanceof StickerItem))
						{
							((VideoTextListener)selectionListener).onEditRequested();
							refreshLayout();
							return;
						}
						StickerItem item = (StickerItem)it;
						if(item.layout == null || item.layout.index != 1)
						{
							((VideoTextListener)selectionListener).onEditRequested();
							refreshLayout();
							return;
						}
						// Segment hit-testing uses the release coordinates rather than the press
						// coordinates.
						int index = findTouchedRectIndex(item, event.getX(), event.getY());
						LyricView section = item.getLine(index);
						if(section != null)
						{
							((VideoTextListener)selectionListener).onSegmentSelected(index, section);
							refreshLayout();
							return;
						}
					}
					activeItem = items.get(hit);
					// 移到列表最后
					int i = items.size() - 1;
					items.remove(hit);
					if(activeItem instanceof StickerItem)
					{
						((StickerItem)activeItem).setIndex(i);
					}
					for(CanvasItem o : items)
					{
						((StickerItem)o).setIndex(--i);
					}
					items.add(activeItem);
					changed = true;
					hit = items.size() - 1;
					actionActive = false;
					selectedIndex = hit;
					selectionListener.onSelected(hit);
					refreshLayout();

				}
				else
				{
					// A miss clears the selection and notifies the listener only if something was
					// selected.
					changed = false;
					if(selectedIndex >= 0)
					{
						selectedIndex = -1;
						selectionListener.onSelected(selectedIndex);
						invalidate();
					}
					actionActive = false;
					activeItem = null;
				}
				if(selectionListener instanceof VideoTextListener)
				{
					((VideoTextListener)selectionListener).onStateChanged(changed);
				}
			}
		}
	}

	/**
	 * Standalone items are fitted against the frame rather than an anchor.
	 */
	protected void layoutItem(StickerItem item)
	{
		positionItem(item, null, false);
	}

	/**
	 * Measures time from the item's start. Until the layout.height delay has passed, the item
	 * stays hidden. After the delay, the time is held at MAX_DELTA for the need window. Frame f is
	 * time/40, so 200 ms gives frame 5. Frames up to START_INDEX play the intro. Later frames
	 * index the tags at f minus need/40; for example, need 2000 and f 60 give tag 10.
	 */
	protected void updateKeyframes(StickerItem item)
	{
		if(!prepareItemFrame(item)) return;
		long total = item.getTotalTime();
		long current = item.currentTime;
		long time = current - item.getStartTime();
		int delay = item.layout.height;
		long need = total - item.getStartOffset();
		if(need < 0) need = 0;
		if(time < delay)
		{
			prepareItemFrame(item);
		}
		else
		{
			// 最后一帧停留的时间
			time = time - delay;
			if(time > LyricView.MAX_DELTA && time <= LyricView.MAX_DELTA + need)
			{
				time = LyricView.MAX_DELTA;
			}
			// 根据播放时间和总时间判断如何呈现出来的 offsetX表明整体的总时间
			//出入场的图像处理
			if(item.layout.width == 20002 || item.layout.width == 20001)
			{
				// Reveal progress for the clipped layouts. At time equal to offsetX, clipWidth
				// reaches the full item width.
				float appearRate = (float)time / item.layout.offsetX;
				item.clipWidth = (int)(item.width * appearRate);
			}
			// 每帧40毫秒
			int f = (int)(time / 40L);
			ArrayList<Keyframe> tags = item.layout.tags;
			int cnt = tags.size();
			float width = (centerItem.width * centerItem.scaleX);
			float height = (centerItem.height * centerItem.scaleY);

			if(fixedSize)
			{
				width = canvasWidth;
				height = canvasHeight;
			}
			Keyframe first;
			int index = LyricView.START_INDEX;
			if(index < cnt)
			{
				first = tags.get(index);
			}
			else
			{
				first = null;
			}
			if(first != null)
			{
				if(f <= index)
				{
					Keyframe j = tags.get(f);
					// Offsets are relative to the first keyframe and scaled by the reference size.
					// For example, x 0.6 against 0.5 with width 1000 gives animX 100.
					item.animX = (j.x - first.x) * width;
					item.animY = (j.y - first.y) * height;
					item.animScaleX = j.scaleX;
					item.animScaleY = j.scaleY;
					item.animRotation = j.rotation;
					item.alpha = j.alpha;
				}
				else if(f > index)
				{
					if(holdLastFrame)
					{
						item.alpha = 255;
					}
					else
					{
						Keyframe j;
						int index2 = (int)(need / 40L);
						index2 = f - index2;
						if(index2 < cnt)
						{
							j = tags.get(index2);
							item.animX = (j.x - first.x) * width;
							item.animY = (j.y - first.y) * height;
							item.animScaleX = j.scaleX;
							item.animScaleY = j.scaleY;
							item.animRotation = j.rotation;
							item.alpha = j.alpha;
						}
					}
				}
			}
			else
			{
				item.alpha = 255;
			}
		}
	}

	/**
	 * Keeps the anchor offset in step with drags, as updateItemTransform does for transforms.
	 */
	@Override protected void updateItemDrag(CanvasItem it, float x, float y)
	{
		super.updateItemDrag(it, x, y);
		if(it instanceof StickerItem)
		{
			StickerItem item = (StickerItem)it;
			// 记录相对于锚点的偏移
			item.dragOffsetX = item.x - item.anchorX;
			item.dragOffsetY = item.y - item.anchorY;
		}
	}

	/**
	 * The order matters. Positioning needs the new bitmap, because placement returns early without
	 * one. The anchor shift needs the seat set during positioning. updateKeyframes comes last so
	 * its hide-then-animate values are what is drawn.
	 */
	public synchronized void updateItemAtTime(StickerItem item, long time)
	{
		if(item != null)
		{
			item.seekTo(time);
			// 更新bitmap
			item.bitmap = item.buildBitmap(item.layout);
			if(fixedSize)
			{
				updateLinkedItem(item);
			}
			else
			{
				layoutItem(item);
			}
			applyAnchorOffset(item);
			updateKeyframes(item);
		}
	}

	/**
	 * Runs once per offsetPending. When the pivot moves because the bitmap size changed, the
	 * anchor is shifted by the pivot change according to the layout title. For example, pivotX
	 * growing by 10 moves anchorX by -10 for "b" and by -20 for "c". Any other title leaves the
	 * anchor as it is, but still refreshes x and y and records the pivot.
	 */
	protected void applyAnchorOffset(StickerItem item)
	{
		if(!item.offsetPending) return;
		if(item.bitmap == null) return;
		float dx = item.pivotX - item.lastPivotX;
		float dy = item.pivotY - item.lastPivotY;
		String action = item.layout.title;
		if(action.equals("c"))
		{
			item.anchorX -= dx * 2;
		}
		else if(action.equals("b"))
		{
			item.anchorX -= dx;
		}
		else if(action.equals("d"))
		{
			item.anchorY -= dy;
		}
		else if(action.equals("e"))
		{
			item.anchorX -= dx;
			item.anchorY -= dy;
		}
		else if(action.equals("f"))
		{
			item.anchorY -= dy;
			item.anchorX -= dx;
		}
		else if(action.equals("g"))
		{
			item.anchorY -= dy;
		}
		else if(action.equals("h"))
		{
			item.anchorY -= dy;
			item.anchorX -= dx;
		}
		else if(action.equals("i"))
		{
			item.anchorY -= dy;
			item.anchorX -= dx;
		}
		item.x = item.anchorX + item.dragOffsetX;
		item.y = item.anchorY + item.dragOffsetY;
		item.lastPivotX = item.pivotX;
		item.lastPivotY = item.pivotY;
		item.offsetPending = false;
	}

	/**
	 * Converts to time relative to titleTime; for example, 5000 with titleTime 2000 gives 3000.
	 * Active items are updated, inactive ones are recycled, and the view relayouts unless
	 * fixedSize is set.
	 */
	public synchronized void setCurTime(long time)
	{
		this.curTime = time - this.titleTime;
		if(items != null)
		{
			int count = 0;
			for(CanvasItem itm : items)
			{
				if(itm instanceof StickerItem)
				{
					StickerItem item = (StickerItem)itm;
					if(isActiveAtTime(item, this.curTime))
					{
						if(count < Integer.MAX_VALUE)
						{
							updateItemAtTime(item, this.curTime);
						}
						else
						{
							item.recycle();
						}
						count++;
					}
					else
					{
						item.recycle();
					}
				}
			}
			if(!fixedSize)
			{
				refreshLayout();
			}
		}
	}

	/**
	 * Takes effect at the next setCurTime call.
	 */
	public void setTitleTime(long times)
	{
		this.titleTime = times;
	}

	public void setTouchDoNotCancelPendant(boolean type)
	{
		touchDoNotCancelPendant = type;
	}

	public void setTouchDoNotMove(boolean touchDoNotMove)
	{
		this.touchDoNotMove = touchDoNotMove;
	}

	/**
	 * Stores the scale and applies it to the view at once.
	 */
	public void setViewScale(float scale)
	{
		this.viewScale = scale;
		applyScale(viewScale, pivotX2, pivotY2);
	}
}
