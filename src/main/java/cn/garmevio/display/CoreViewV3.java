/*
 * Draws a layered picture (a background that is a tiled bitmap or a solid color, then a frame, an
 * overlay and a list of items), clipped to the mapped bounds of pendingShape, and lets touch
 * gestures move, pinch, rotate and reorder those layers. The mode field picks the gesture target:
 * 1 acts on shape, 4 on frame, and 8 on the items list, where touching an item moves it to the end
 * of the list and selects it. While a gesture runs, editing is true and onDraw paints straight to
 * the screen; otherwise it repaints into cacheBitmap only when dirty is set. onTouchUp ends every
 * gesture and calls refreshLayout, which sets dirty again. The draw helpers share matrix2 and the
 * scratch arrays, and each helper refills them before use.
 */
package cn.garmevio.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.SimpleHorizontalListView;

import java.util.ArrayList;

import util2.GeometryUtil;

public class CoreViewV3 extends RelativeView {
	public ArrayList<CanvasItem> items;
	public CanvasItem background;
	public CanvasItem frame;
	public CanvasItem overlay;
	public int bgColor;

	/**
	 * -1 means no selection; every read checks that the index is inside the items range.
	 */
	protected int selectedIndex;

	/**
	 * The handles are positioned anew on each draw of the selected item, so hitTest in onTouchDown
	 * uses the positions from the last draw.
	 */
	protected CanvasItem topHandle;
	protected CanvasItem bottomHandle;
	/**
	 * Used in onTouchUp as a multiplier on pendingShape's longer side, giving the limit beyond
	 * which the frame may leave pendingShape's bounds.
	 */
	public float maxScale;

	protected boolean topHandleVisible;
	protected boolean bottomHandleVisible;

	protected boolean ready;
	protected int fitMode;
	protected int mode;


	/**
	 * 1 means rotate/scale from the top handle around pivotX/pivotY, and 2 means dragging from the
	 * bottom handle; it is read only while actionActive is true.
	 */
	protected int actionType;
	protected boolean actionActive;
	/**
	 * View coordinates of the selected item's center, captured when the top handle is pressed.
	 */
	protected float pivotX;
	protected float pivotY;
	protected boolean editing;
	protected Bitmap cacheBitmap;
	/**
	 * Set when the cached bitmap no longer matches the content; cleared after drawContent refills
	 * the cache.
	 */
	protected boolean dirty;
	protected SelectionListener selectionListener;

	protected PaintFlagsDrawFilter drawFilter;
	protected Paint paint;
	/**
	 * Shared scratch buffers; each draw helper overwrites them, so their values do not carry over
	 * between helper calls.
	 */
	protected Matrix matrix2;
	protected float[] mappedPoints2;
	protected float[] sourceCorners;
	protected Path path;
	protected float[] point;
	protected float[] center;

	@Override
	protected void init() {
		super.init();
		items = new ArrayList<>();
		selectedIndex = -1;
		paint = new Paint();
		// Clears no flags and adds anti-aliasing and bitmap filtering to all drawing on a canvas
		// that uses this filter.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		matrix2 = new Matrix();
		mappedPoints2 = new float[8];
		sourceCorners = new float[8];
		path = new Path();
		point = new float[2];
		center = new float[2];
	}

	protected void clipCanvas(Canvas canvas) {
		// The clip runs from the mapped corner 0 (indices 0,1) to corner 2 (indices 4,5), so these
		// are taken as the opposite top-left and bottom-right corners of the content.
		buildFlatMatrix(this.matrix2, this.pendingShape);
		sourceCorners[0] = 0.0f;
		sourceCorners[1] = 0.0f;
		sourceCorners[2] = (float) pendingShape.width;
		sourceCorners[3] = 0.0f;
		sourceCorners[4] = (float) pendingShape.width;
		sourceCorners[5] = (float) pendingShape.height;
		sourceCorners[6] = 0.0f;
		sourceCorners[7] = (float) pendingShape.height;
		matrix2.mapPoints(this.mappedPoints2, sourceCorners);

		// Negative edges clamp to 0, and fractional ones move half a pixel inward; for example
		// 10.3 becomes 10.8.
		if (mappedPoints2[0] < 0) {
			mappedPoints2[0] = 0;
		} else if (mappedPoints2[0] != (int) mappedPoints2[0]) {
			mappedPoints2[0] += 0.5f;
		}
		if (mappedPoints2[1] < 0) {
			mappedPoints2[1] = 0;
		} else if (mappedPoints2[1] != (int) mappedPoints2[1]) {
			mappedPoints2[1] += 0.5f;
		}
		// Right and bottom edges are truncated and then capped at the view size; for example
		// 1080.7 becomes 1080 on a 1080-wide view.
		mappedPoints2[4] = (int) mappedPoints2[4];
		mappedPoints2[5] = (int) mappedPoints2[5];

		if (mappedPoints2[4] > shape.width) mappedPoints2[4] = shape.width;
		if (mappedPoints2[5] > shape.height) mappedPoints2[5] = shape.height;
		canvas.clipRect(mappedPoints2[0], mappedPoints2[1], mappedPoints2[4], mappedPoints2[5]);
	}

	/**
	 * A non-null bg always wins over color, and a bg without a bitmap draws nothing; a color of 0
	 * also draws nothing.
	 */
	protected void drawBackground(Canvas canvas, CanvasItem bg, int color) {
		if (bg != null) {
			point[0] = pendingShape.x + pendingShape.centerX;
			point[1] = pendingShape.y + pendingShape.centerY;
			mapToView(this.center, point);
			// Half extents combine the content scale and the view scale; for example centerX 100
			// with scales 1.5 and 2 gives hw 300.
			float hw = pendingShape.centerX * pendingShape.scaleX * shape.scaleX;
			float hh = pendingShape.centerY * pendingShape.scaleY * shape.scaleY;
			float x = center[0] - hw;
			float y = center[1] - hh;
			float x0 = x < 0 ? 0 : x;
			float y0 = y < 0 ? 0 : y;
			float x1 = center[0] + hw;
			if (x1 > shape.width) x1 = shape.width;
			float y1 = center[1] + hh;
			if (y1 > shape.height) y1 = shape.height;
			// Drawing is skipped when the rectangle lies wholly outside the view.
			if (x0 < shape.width && y0 < shape.height && x1 > 0 && y1 > 0) {
				canvas.save();
				// Translating to the unclamped top-left anchors the repeating shader there, so the
				// tiles move with the content; the rectangle is then shifted back by -x,-y so that
				// only the visible part is filled.
				canvas.translate(x, y);
				if (bg.bitmap != null) {
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					BitmapShader shader = new BitmapShader(bg.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setShader(shader);
					canvas.drawRect(x0 - x, y0 - y, x1 - x, y1 - y, paint);
				}
				canvas.restore();
			}
		} else if (color != 0) {
			canvas.drawColor(color);
		}
	}

	/**
	 * The parameter shape hides the field, so this.shape supplies the view scale; the corners are
	 * first mapped without rotation, then pushed outward by half a handle and rotated by
	 * shape.degree about the item's view center.
	 */
	protected void drawHandles(Canvas canvas, CanvasItem shape) {
		if (shape != null) {
			matrix2.reset();
			point[0] = shape.x + shape.centerX;
			point[1] = shape.y + shape.centerY;
			// This local hides the center field; it keeps the view-space pivot for both rotations,
			// while the field is overwritten by mapToShape.
			float[] center = new float[2];
			mapToView(center, point);
			matrix2.postTranslate(center[0] - shape.centerX, center[1] - shape.centerY);
			matrix2.postScale(shape.scaleX * this.shape.scaleX, shape.scaleY * this.shape.scaleY, center[0], center[1]);

			sourceCorners[0] = 0.0f;
			sourceCorners[1] = 0.0f;
			sourceCorners[2] = (float) shape.width;
			sourceCorners[3] = 0.0f;
			sourceCorners[4] = (float) shape.width;
			sourceCorners[5] = (float) shape.height;
			sourceCorners[6] = 0.0f;
			sourceCorners[7] = (float) shape.height;
			matrix2.mapPoints(this.mappedPoints2, sourceCorners);

			if (topHandle != null && topHandleVisible) {
				float[] rotated = new float[8];
				sourceCorners[0] = mappedPoints2[0] - topHandle.centerX;
				sourceCorners[1] = mappedPoints2[1] - topHandle.centerY;
				sourceCorners[2] = mappedPoints2[2] + topHandle.centerX;
				sourceCorners[3] = mappedPoints2[3] - topHandle.centerY;
				sourceCorners[4] = mappedPoints2[4] + topHandle.centerX;
				sourceCorners[5] = mappedPoints2[5] + topHandle.centerY;
				sourceCorners[6] = mappedPoints2[6] - topHandle.centerX;
				sourceCorners[7] = mappedPoints2[7] + topHandle.centerY;
				Matrix rotationMatrix = new Matrix();
				// Rotates the pushed-out corners about the item's center in view space, matching
				// the item's own rotation.
				rotationMatrix.postRotate(shape.degree, center[0], center[1]);
				rotationMatrix.mapPoints(rotated, sourceCorners);

				float[] boundsAfterRotation = new float[8];

				sourceCorners[0] = 0.0f;
				sourceCorners[1] = 0.0f;
				sourceCorners[2] = (float) pendingShape.width;
				sourceCorners[3] = 0.0f;
				sourceCorners[4] = (float) pendingShape.width;
				sourceCorners[5] = (float) pendingShape.height;
				sourceCorners[6] = 0.0f;
				sourceCorners[7] = (float) pendingShape.height;

				// rotationMatrix is reused to map pendingShape's corners, which gives the visible
				// content bounds that the top handle must stay within.
				buildFlatMatrix(rotationMatrix, pendingShape);
				rotationMatrix.mapPoints(boundsAfterRotation, sourceCorners);

				float minX = boundsAfterRotation[0];
				float minY = boundsAfterRotation[1];
				float maxX = boundsAfterRotation[4];
				float maxY = boundsAfterRotation[5];
				// The top handle is placed only when the content bounds overlap the view.
				if (minX < this.shape.width && minY < this.shape.height && maxX > 0 && maxY > 0) {
					if (minX < 0) minX = 0;
					if (minY < 0) minY = 0;
					if (maxX > this.shape.width) maxX = this.shape.width;
					if (maxY > this.shape.height) maxY = this.shape.height;
					// When there is room, the bounds shrink by half a handle on each side; for
					// example 0..1080 with a 40-wide handle becomes 20..1060.
					if (maxX - minX > topHandle.width) {
						minX += topHandle.centerX;
						maxX -= topHandle.centerX;
					}
					if (maxY - minY > topHandle.height) {
						minY += topHandle.centerY;
						maxY -= topHandle.centerY;
					}

					float refX = (minX + maxX) / 2.0f;
					float refY = (minY + maxY) / 2.0f;
					// The first corner strictly inside the bounds wins, checked in the order
					// bottom-right, bottom-left, top-left, then top-right.
					if (rotated[4] <= minX || rotated[4] >= maxX || rotated[5] <= minY || rotated[5] >= maxY) {
						if (rotated[6] <= minX || rotated[6] >= maxX || rotated[7] <= minY || rotated[7] >= maxY) {
							if (rotated[0] <= minX || rotated[0] >= maxX || rotated[1] <= minY || rotated[1] >= maxY) {
								// Top-right is taken only when the bottom handle is hidden, since
								// the bottom handle always sits there.
								if ((bottomHandle == null || !bottomHandleVisible) && rotated[2] > minX && rotated[2] < maxX && rotated[3] > minY && rotated[3] < maxY) {
									point[0] = rotated[2];
									point[1] = rotated[3];
								} else {
									// If no corner is inside, the corner nearest the bounds'
									// center is chosen.
									float minDist = GeometryUtil.distance(refX - rotated[0], refY - rotated[1]);
									float d2;
									if (bottomHandle != null && bottomHandleVisible) {
										// A huge distance keeps top-right out of the
										// nearest-corner choice.
										d2 = 999999.0f;
									} else {
										d2 = GeometryUtil.distance(refX - rotated[2], refY - rotated[3]);
									}
									float d3 = GeometryUtil.distance(refX - rotated[4], refY - rotated[5]);
									float d4 = GeometryUtil.distance(refX - rotated[6], refY - rotated[7]);
									float closest = Math.min(Math.min(Math.min(minDist, d2), d3), d4);
									// On equal distances the order is bottom-right, top-right,
									// bottom-left, then top-left.
									if (closest == d3) {
										point[0] = rotated[4];
										point[1] = rotated[5];
									} else if (closest == d2) {
										point[0] = rotated[2];
										point[1] = rotated[3];
									} else if (closest == d4) {
										point[0] = rotated[6];
										point[1] = rotated[7];
									} else {
										point[0] = rotated[0];
										point[1] = rotated[1];
									}
								}
							} else {
								point[0] = rotated[0];
								point[1] = rotated[1];
							}
						} else {
							point[0] = rotated[6];
							point[1] = rotated[7];
						}
					} else {
						point[0] = rotated[4];
						point[1] = rotated[5];
					}
					// The view point is converted to shape coordinates and the handle is centered
					// on it; these x/y values are what hitTest checks later.
					mapToShape(this.center, point);
					topHandle.x = this.center[0] - topHandle.centerX;
					topHandle.y = this.center[1] - topHandle.centerY;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					buildFlatMatrix(this.matrix2, topHandle);
					canvas.drawBitmap(topHandle.bitmap, matrix2, paint);
				}
			}

			// The bottom handle always goes at the rotated top-right corner, with no check against
			// the view bounds.
			if (bottomHandle != null && bottomHandleVisible) {
				sourceCorners[0] = mappedPoints2[0] - bottomHandle.centerX;
				sourceCorners[1] = mappedPoints2[1] - bottomHandle.centerY;
				sourceCorners[2] = mappedPoints2[2] + bottomHandle.centerX;
				sourceCorners[3] = mappedPoints2[3] - bottomHandle.centerY;
				sourceCorners[4] = mappedPoints2[4] + bottomHandle.centerX;
				sourceCorners[5] = mappedPoints2[5] + bottomHandle.centerY;
				sourceCorners[6] = mappedPoints2[6] - bottomHandle.centerX;
				sourceCorners[7] = mappedPoints2[7] + bottomHandle.centerY;
				this.matrix2.reset();
				matrix2.postRotate(shape.degree, center[0], center[1]);
				matrix2.mapPoints(this.mappedPoints2, sourceCorners);
				point[0] = mappedPoints2[2];
				point[1] = mappedPoints2[3];
				mapToShape(this.center, point);
				bottomHandle.x = this.center[0] - bottomHandle.centerX;
				bottomHandle.y = this.center[1] - bottomHandle.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, bottomHandle);
				canvas.drawBitmap(bottomHandle.bitmap, matrix2, paint);
			}
		}
	}

	/**
	 * Items that are null or have no bitmap are skipped.
	 */
	protected void drawItem(Canvas canvas, CanvasItem item) {
		if (item != null && item.bitmap != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			buildFlatMatrix(this.matrix2, item);
			canvas.drawBitmap(item.bitmap, matrix2, paint);
		}
	}

	/**
	 * The four edges of the mapped quad are drawn one by one, so the outline follows rotation; it
	 * is a 2px translucent white stroke.
	 */
	protected void drawOutline(Canvas canvas, CanvasItem shape) {
		if (shape != null) {
			buildFlatMatrix(this.matrix2, shape);
			sourceCorners[0] = 0.0f;
			sourceCorners[1] = 0.0f;
			sourceCorners[2] = (float) shape.width;
			sourceCorners[3] = 0.0f;
			sourceCorners[4] = (float) shape.width;
			sourceCorners[5] = (float) shape.height;
			sourceCorners[6] = 0.0f;
			sourceCorners[7] = (float) shape.height;
			matrix2.mapPoints(this.mappedPoints2, sourceCorners);
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xa0ffffff);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeWidth(2.0f);
			canvas.drawLine(mappedPoints2[0], mappedPoints2[1], mappedPoints2[2], mappedPoints2[3], paint);
			canvas.drawLine(mappedPoints2[2], mappedPoints2[3], mappedPoints2[4], mappedPoints2[5], paint);
			canvas.drawLine(mappedPoints2[4], mappedPoints2[5], mappedPoints2[6], mappedPoints2[7], paint);
			canvas.drawLine(mappedPoints2[6], mappedPoints2[7], mappedPoints2[0], mappedPoints2[1], paint);
		}
	}

	protected void drawContent(Canvas canvas, int mode) {
		// Paint order is background, frame, overlay, then items in list order, so later items
		// cover earlier ones; the selection outline and handles go on top.
		canvas.save();
		canvas.setDrawFilter(this.drawFilter);
		clipCanvas(canvas);
		drawBackground(canvas, background, bgColor);
		drawItem(canvas, frame);
		drawItem(canvas, overlay);
		for (int i = 0, size = items.size(); i < size; i++) {
			drawItem(canvas, items.get(i));
		}
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			CanvasItem shape = items.get(selectedIndex);
			drawOutline(canvas, shape);
			// Handles are hidden while a gesture is in progress.
			if (!editing) {
				drawHandles(canvas, shape);
			}
		}
		canvas.restore();
	}

	public CanvasItem getSelected() {
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
	}

	/**
	 * Uses its own Matrix, so matrix2 is left as the draw helpers set it; the 3x3 values and the
	 * item size go to ProcessorV2.IsSelectTarget.
	 */
	protected boolean hitTest(CanvasItem shape, float px, float py) {
		float[] m = new float[9];
		Matrix mm = new Matrix();
		buildFlatMatrix(mm, shape);
		mm.getValues(m);
		return ProcessorV2.IsSelectTarget(m, shape.width, shape.height, px, py);
	}

	public void refreshLayout() {
		fitToSize(this.getWidth(), this.getHeight());
	}

	protected void fitToSize(int w, int h) {
		// The cache is marked dirty and a redraw requested even when no rescale follows.
		dirty = true;
		invalidate();
		if (shape == null || pendingShape == null || fitMode != 1) return;
		// 等比缩放内容以适应视图并居中
		float targetW = pendingShape.width * shape.scaleX * pendingShape.scaleX;
		float targetH = shape.scaleY * pendingShape.height * pendingShape.scaleY;
		if (targetW <= 0 || targetH <= 0) return;
		float scaleX = w / targetW;
		float scaleY = h / targetH;
		float scale = scaleX < scaleY ? scaleX : scaleY;
		// Centering uses shape's unscaled width and height.
		shape.x = (w - shape.width) / 2.0f;
		shape.y = (h - shape.height) / 2.0f;
		shape.scaleX = shape.scaleX * scale;
		// scaleY is made equal to the new scaleX, so the scaling stays uniform.
		shape.scaleY = shape.scaleX;
	}

	@Override
	protected void onTouchStart(MotionEvent e) {
		editing = true;
		actionActive = false;
		switch (mode) {
			case 1:
				anchorShape = shape;
				applyPinch(anchorShape, pointer0X, pointer0Y, pointer1X, pointer1Y);
				break;
			case 4:
				anchorShape = frame;
				beginTransform(anchorShape, pointer0X, pointer0Y, pointer1X, pointer1Y);
				break;
			case 8: {
				// With two fingers, item selection is tested at the midpoint between the pointers.
				int hit = findHitIndex(items, (pointer0X + pointer1X) / 2.0f, (pointer0Y + pointer1Y) / 2.0f);
				if (hit >= 0) {
					anchorShape = items.get(hit);
					// Removing the item and appending it moves it to the top of the draw order, so
					// the selection becomes the last index.
					items.remove(hit);
					items.add(anchorShape);
					selectedIndex = items.size() - 1;
					beginTransform(anchorShape, pointer0X, pointer0Y, pointer1X, pointer1Y);
					selectionListener.onSelected(selectedIndex);
					invalidate();
				} else if (selectedIndex >= 0) {
					if (selectedIndex >= 0) {
						selectedIndex = -1;
						selectionListener.onSelected(-1);
						invalidate();
					}
					anchorShape = null;
				}
				break;
			}
			default:
				anchorShape = null;
				break;
		}
	}

	@Override
	protected void onMultiTouchMove(MotionEvent e) {
		if (editing && anchorShape != null) {
			switch (mode) {
				case 1:
					applyPinchDrag(anchorShape, e.getX(0), e.getY(0), e.getX(1), e.getY(1));
					invalidate();
					break;
				case 4:
				case 8:
					transformItem(anchorShape, e.getX(0), e.getY(0), e.getX(1), e.getY(1));
					invalidate();
					break;
			}
		}
	}

	@Override
	protected void onPointerUp(MotionEvent e) {
		// A pointer going up is handled as the end of the whole gesture.
		onTouchUp(e);
	}

	@Override
	protected void onTouchDown(MotionEvent e) {
		editing = true;
		switch (mode) {
			case 1:
				anchorShape = shape;
				saveStartState(anchorShape, downX, downY);
				break;
			case 4:
				anchorShape = frame;
				saveStartState(anchorShape, downX, downY);
				break;
			case 8:
				// Handles are tested before items, and only while something is selected; the top
				// handle wins when both handles are hit.
				if (selectedIndex >= 0) {
					if (topHandle != null && hitTest(topHandle, downX, downY)) {
						anchorShape = items.get(selectedIndex);
						actionActive = true;
						actionType = 1;
						// The pivot is the item's center mapped to view coordinates, the same
						// center drawHandles rotates about.
						float[] start = {anchorShape.x + anchorShape.centerX, anchorShape.y + anchorShape.centerY};
						float[] mapped = new float[2];
						mapToView(mapped, start);
						pivotX = mapped[0];
						pivotY = mapped[1];
						beginRotate(anchorShape, pivotX, pivotY, downX, downY);
						return;
					}
					if (bottomHandle != null && hitTest(bottomHandle, downX, downY)) {
						anchorShape = items.get(selectedIndex);
						actionActive = true;
						actionType = 2;
						beginTouch(anchorShape, downX, downY);
						return;
					}
				}
				int hit = findHitIndex(items, downX, downY);
				if (hit >= 0) {
					anchorShape = items.get(hit);
					// Same reordering as in onTouchStart: the touched item moves to the end of the
					// list and becomes the selection.
					items.remove(hit);
					items.add(anchorShape);
					selectedIndex = items.size() - 1;
					actionActive = false;
					saveStartState(anchorShape, downX, downY);
					selectionListener.onSelected(selectedIndex);
					invalidate();
				} else {
					if (selectedIndex >= 0) {
						selectedIndex = -1;
						selectionListener.onSelected(-1);
						invalidate();
					}
					actionActive = false;
					anchorShape = null;
				}
				break;
			default:
				anchorShape = null;
				break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until ready is set and pendingShape has a positive size.
		if (ready && pendingShape.width > 0 && pendingShape.height > 0) {
			// During a gesture each frame is drawn directly; otherwise the cache is reused until
			// dirty.
			if (editing) {
				drawContent(canvas, mode);
			} else {
				// The cache is recreated when its size no longer matches shape's dimensions, and
				// the new bitmap forces a repaint.
				if ((cacheBitmap == null || cacheBitmap.getWidth() != shape.width || cacheBitmap.getHeight() != shape.height)
						&& shape.width > 0 && shape.height > 0) {
					cacheBitmap = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888);
					dirty = true;
				}
				if (cacheBitmap != null) {
					if (dirty) {
						Canvas c = new Canvas(cacheBitmap);
						// The ARGB cache still holds the previous frame, so it is cleared to
						// transparent first.
						c.drawColor(0, PorterDuff.Mode.CLEAR);
						drawContent(c, mode);
						dirty = false;
					}
					canvas.save();
					paint.reset();
					canvas.drawBitmap(cacheBitmap, 0, 0, paint);
					canvas.restore();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both specs are resolved with 0 as the wanted size, and fitToSize runs on every measure.
		widthMeasureSpec = SimpleHorizontalListView.resolveMeasureSpec(0, widthMeasureSpec);
		heightMeasureSpec = SimpleHorizontalListView.resolveMeasureSpec(0, heightMeasureSpec);
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		fitToSize(w, h);
	}

	@Override
	protected void onTouchMove(MotionEvent e) {
		if (editing && anchorShape != null) {
			switch (mode) {
				case 1:
					applyDrag(anchorShape, e.getX(), e.getY());
					invalidate();
					break;
				case 4:
					moveItem(anchorShape, e.getX(), e.getY());
					invalidate();
					break;
				case 8:
					// In mode 8 a handle press routes the drag to rotate/scale or clampPosition; a
					// press on an item body moves the item.
					if (actionActive) {
						if (actionType == 1) {
							rotateAndScale(anchorShape, pivotX, pivotY, e.getX(), e.getY());
						} else if (actionType == 2) {
							clampPosition(anchorShape, e.getX(), e.getY());
						}
					} else {
						moveItem(anchorShape, e.getX(), e.getY());
					}
					invalidate();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onTouchUp(MotionEvent e) {
		// In mode 4 the frame's center is clamped into pendingShape's scaled rectangle, widened on
		// each side by the amount the frame's half size exceeds maxW; for example width 1000,
		// maxScale 0.3 and scaleX 1 give maxW 300, so a half width of 400 widens each side by 100.
		if (editing && mode == 4 && frame != null && frame == anchorShape) {
			float maxW;
			if (pendingShape.width > pendingShape.height) {
				maxW = pendingShape.width * maxScale * pendingShape.scaleX;
			} else {
				maxW = pendingShape.height * maxScale * pendingShape.scaleY;
			}
			float hw = pendingShape.centerX * pendingShape.scaleX;
			float hh = pendingShape.centerY * pendingShape.scaleY;
			float minX = pendingShape.x + pendingShape.centerX - hw;
			float minY = pendingShape.y + pendingShape.centerY - hh;
			float maxX = pendingShape.x + pendingShape.centerX + hw;
			float maxY = pendingShape.y + pendingShape.centerY + hh;
			float halfW = frame.centerX * frame.scaleX;
			float halfH = frame.centerY * frame.scaleY;
			if (halfW > maxW) {
				minX -= halfW - maxW;
				maxX += halfW - maxW;
			}
			if (halfH > maxW) {
				minY -= halfH - maxW;
				maxY += halfH - maxW;
			}
			float centerX = frame.x + frame.centerX;
			float centerY = frame.y + frame.centerY;
			if (centerX < minX) {
				frame.x = minX - frame.centerX;
			} else if (centerX > maxX) {
				frame.x = maxX - frame.centerX;
			}
			if (centerY < minY) {
				frame.y = minY - frame.centerY;
			} else if (centerY > maxY) {
				frame.y = maxY - frame.centerY;
			}
		}
		// Clearing editing and calling refreshLayout marks the cache dirty, so the next onDraw
		// rebuilds it with the handles shown again.
		editing = false;
		actionActive = false;
		anchorShape = null;
		refreshLayout();
	}

	/**
	 * Receives the new selected index, or -1 when the selection is cleared.
	 */
	public interface SelectionListener {
		void onSelected(int index);
	}
}
