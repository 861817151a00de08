/*
 * Renders a layered composition into a cached bitmap and turns touch gestures into moves,
 * rotations and scalings of its items. markDirty sets a flag and invalidates, and onDraw
 * re-renders through drawToBitmap only while that flag is set, then copies the cache to the
 * screen. Touch handlers pick a target by touchMode (8 for the list shapes, 4 for mainShape, 1 for
 * baseItem) and record start state with setPivot, updateRotationAngle, updateScaleDistance or
 * beginTransform. Move handlers then apply changes relative to that state. Handle positions are
 * written during each redraw and read by the next touch-down hit test, so hits follow the last
 * drawn frame.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.graphics.Shape;
import cn.garmevio.imagecore.ProcessorV2;

import java.util.ArrayList;

import util2.GeometryUtil;

/**
 * Gesture start state lives in inherited fields under borrowed names: shapeX/shapeY hold the down
 * point or a handle offset, contentWidth/contentHeight the item's start position, shapeHeight the
 * start angle, rotation the start rotation, shapeWidth the start finger distance and pivotX/pivotY
 * the start scales.
 */
@Deprecated
public class CoreView2 extends BaseView2 {
    /**
     * One Paint is shared by every layer, which is why each drawing step calls reset before
     * setting its own flags.
     */
    protected Paint paint;
    protected PorterDuffXfermode xfermode;
    protected PaintFlagsDrawFilter drawFilter;

    /**
     * Off-screen cache that drawToBitmap fills and onDraw copies; nothing is drawn while it is
     * null.
     */
    protected Bitmap bitmap;
    public int backgroundColor;

    public CanvasItem backgroundShape;
    /**
     * Layers are painted in this order: backgroundColor, backgroundShape tiles, mainShape,
     * overlayShape, then shapes in list order, so later entries cover earlier ones.
     */
    public CanvasItem mainShape;
    public CanvasItem overlayShape;
    public ArrayList<CanvasItem> shapes;
    /**
     * Index into shapes of the framed item, or -1 for no selection; drawToBitmap ignores values
     * outside the list range.
     */
    protected int selectedIndex;

    protected int touchMode;
    /**
     * True between a down and an up or cancel; while it is set, drawToBitmap draws the selection
     * frame without handles.
     */
    protected boolean dragging;
    /**
     * Set only when a touch starts on a handle, and handleType then says which handle drives
     * onTouchMove.
     */
    protected boolean editing;
    protected int handleType;

    protected Matrix matrix;
    /**
     * Rotate/scale handle (handleType 1) and resize handle (handleType 2). drawToBitmap rewrites
     * their x/y each frame, and onTouchDown hit-tests them at those positions.
     */
    protected CanvasItem anchorShape;
    protected CanvasItem secondAnchor;
    protected boolean anchorEnabled;
    protected boolean secondAnchorEnabled;
    /**
     * Scratch arrays reused across frames and gestures so that drawing and touch handling allocate
     * fewer objects. Their contents are only meaningful right after the call that fills them.
     */
    protected float[] tempPoint;
    protected float[] tempPoints;

    /**
     * Built by beginTransform and read by resizeSelected, so a resize drag must start with
     * beginTransform.
     */
    protected Matrix inverseMatrix;
    public float displayScale;
    protected float[] inPoint;
    protected float[] outPoints;

    /**
     * View-space center of the shape being rotated, fixed at touch-down and used as the rotation
     * origin on every move.
     */
    private float downX2;
    private float downY2;
    protected Path path;
    protected float[] mappedPoints;
    protected float[] pointsBuffer;
    protected boolean dirty;

    /**
     * Only paint, the draw filter, the list, matrix and scratch buffers are created here. bitmap,
     * the layers and the handles stay null until assigned from outside.
     */
    public CoreView2(Context context) {
        super(context);
        paint = new Paint();
        // Turns on anti-aliasing and bitmap filtering for any canvas this filter is set on,
        // including the cache canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        shapes = new ArrayList<>();
        selectedIndex = -1;
        matrix = new Matrix();
        tempPoint = new float[2];
        tempPoints = new float[2];
        inPoint = new float[2];
        outPoints = new float[2];
        path = new Path();
        mappedPoints = new float[8];
        pointsBuffer = new float[8];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until a cache exists and altItem has a positive size. This keeps
        // drawToBitmap away from an empty source area.
        if(this.bitmap != null && altItem.width > 0 && altItem.height > 0) {
            // Clearing the flag after rendering means later invalidate calls without markDirty
            // reuse the cached image.
            if(dirty) {
                drawToBitmap(bitmap, touchMode);
                dirty = false;
            }
            canvas.save();
            canvas.setDrawFilter(drawFilter);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Draws every layer, the selection frame and the handles into the given bitmap. mode is
     * accepted but not read here.
     */
    protected void drawToBitmap(Bitmap bitmap, int mode) {
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        // Starts each frame from fully transparent pixels, so areas outside the clip below stay
        // see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        applyTransform(matrix, altItem);
        pointsBuffer[0] = 0;
        pointsBuffer[1] = 0;
        pointsBuffer[2] = altItem.width;
        pointsBuffer[3] = 0;
        pointsBuffer[4] = altItem.width;
        pointsBuffer[5] = altItem.height;
        pointsBuffer[6] = 0;
        pointsBuffer[7] = altItem.height;
        // Maps altItem's four corners through the matrix that applyTransform filled. Only the
        // top-left and bottom-right results are used for the clip.
        matrix.mapPoints(mappedPoints, pointsBuffer);
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xffffffff);
        paint.setXfermode(xfermode);
        // A fractional left or top edge is pushed half a pixel inward: 3.2 becomes 3.7, while 3.0
        // stays and -4.1 becomes 0.
        if(mappedPoints[0] < 0) mappedPoints[0] = 0;
        else if(mappedPoints[0] != (int)mappedPoints[0]) mappedPoints[0] += 0.5f;
        if(mappedPoints[1] < 0) mappedPoints[1] = 0;
        else if(mappedPoints[1] != (int)mappedPoints[1]) mappedPoints[1] += 0.5f;
        // Right and bottom are truncated and then capped at baseItem's size. For example, 199.8
        // becomes 199, and 640.5 with a base width of 600 becomes 600.
        mappedPoints[4] = (int)mappedPoints[4];
        mappedPoints[5] = (int)mappedPoints[5];
        if(mappedPoints[4] > baseItem.width) mappedPoints[4] = baseItem.width;
        if(mappedPoints[5] > baseItem.height) mappedPoints[5] = baseItem.height;
        canvas.clipRect(mappedPoints[0], mappedPoints[1], mappedPoints[4], mappedPoints[5]);
        canvas.drawColor(backgroundColor);
        if(backgroundShape != null) {
            // The background tile area is centered on altItem's pivot after toViewPoints. Its half
            // extents are the pivot scaled by altItem's and baseItem's scales.
            tempPoint[0] = altItem.x + altItem.pivotX;
            tempPoint[1] = altItem.y + altItem.pivotY;
            toViewPoints(tempPoints, tempPoint);
            float hWidth = altItem.pivotX * altItem.scaleX * baseItem.scaleX;
            float hHeight = altItem.pivotY * altItem.scaleY * baseItem.scaleY;
            float left = tempPoints[0] - hWidth;
            float top = tempPoints[1] - hHeight;
            float destLeft = left;
            float destTop = top;
            if(destLeft < 0) destLeft = 0;
            if(destTop < 0) destTop = 0;
            float destRight = tempPoints[0] + hWidth;
            float destBottom = tempPoints[1] + hHeight;
            if(destRight > bitmap.getWidth()) destRight = bitmap.getWidth();
            if(destBottom > bitmap.getHeight()) destBottom = bitmap.getHeight();
            // Tiles are drawn only when the clamped rectangle still overlaps the bitmap.
            if(destLeft < bitmap.getWidth() && destTop < bitmap.getHeight() && destRight > 0 && destBottom > 0) {
                canvas.save();
                // Translating to the unclamped corner keeps the repeat pattern anchored at
                // altItem's corner even when the left part is cut off. For example, with left -30
                // the rectangle starts at 30 in translated space and the tile origin stays at -30.
                canvas.translate(left, top);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                BitmapShader shader = new BitmapShader(backgroundShape.bitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
                paint.setShader(shader);
                canvas.drawRect(destLeft - left, destTop - top, destRight - left, destBottom - top, paint);
                canvas.restore();
            }
        }
        if(mainShape != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            applyTransform(matrix, mainShape);
            canvas.drawBitmap(mainShape.bitmap, matrix, paint);
        }
        if(overlayShape != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            applyTransform(matrix, overlayShape);
            canvas.drawBitmap(overlayShape.bitmap, matrix, paint);
        }
        // Each shape gets its own matrix from applyTransform, drawn in list order.
        for(int i = 0, size = shapes.size(); i < size; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            CanvasItem shape = shapes.get(i);
            applyTransform(matrix, shape);
            canvas.drawBitmap(shape.bitmap, matrix, paint);
        }
        // The selection outline is the shape's full transformed quad, so it follows rotation.
        if(selectedIndex >= 0 && selectedIndex < shapes.size()) {
            CanvasItem shape = shapes.get(selectedIndex);
            applyTransform(matrix, shape);
            pointsBuffer[0] = 0;
            pointsBuffer[1] = 0;
            pointsBuffer[2] = shape.width;
            pointsBuffer[3] = 0;
            pointsBuffer[4] = shape.width;
            pointsBuffer[5] = shape.height;
            pointsBuffer[6] = 0;
            pointsBuffer[7] = shape.height;
            matrix.mapPoints(mappedPoints, pointsBuffer);
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xa0ffffff);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(2);
            path.reset();
            path.moveTo(mappedPoints[0], mappedPoints[1]);
            path.lineTo(mappedPoints[2], mappedPoints[3]);
            path.lineTo(mappedPoints[4], mappedPoints[5]);
            path.lineTo(mappedPoints[6], mappedPoints[7]);
            path.close();
            canvas.drawPath(path, paint);
            // Handles are laid out and drawn only while no finger is down.
            if(!dragging) {
                float[] points = new float[8];
                float[] center = new float[2];
                float dist0, dist1, dist2, dist3, min;
                // Builds the selected shape's view box with translation and scale but no rotation.
                // Its corners come out in order top-left, top-right, bottom-right, bottom-left, at
                // index pairs 0, 2, 4 and 6.
                matrix.reset();
                tempPoint[0] = shape.x + shape.pivotX;
                tempPoint[1] = shape.y + shape.pivotY;
                toViewPoints(center, tempPoint);
                matrix.postTranslate(center[0] - shape.pivotX, center[1] - shape.pivotY);
                matrix.postScale(shape.scaleX * baseItem.scaleX, shape.scaleY * baseItem.scaleY, center[0], center[1]);
                pointsBuffer[0] = 0;
                pointsBuffer[1] = 0;
                pointsBuffer[2] = shape.width;
                pointsBuffer[3] = 0;
                pointsBuffer[4] = shape.width;
                pointsBuffer[5] = shape.height;
                pointsBuffer[6] = 0;
                pointsBuffer[7] = shape.height;
                matrix.mapPoints(mappedPoints, pointsBuffer);
                if(anchorShape != null && anchorEnabled) {
                    // Each corner is pushed outward by half the handle's size, and the result is
                    // then rotated with the shape. This places a handle just beyond each corner
                    // rather than over it.
                    pointsBuffer[0] = mappedPoints[0] - anchorShape.pivotX;
                    pointsBuffer[1] = mappedPoints[1] - anchorShape.pivotY;
                    pointsBuffer[2] = mappedPoints[2] + anchorShape.pivotX;
                    pointsBuffer[3] = mappedPoints[3] - anchorShape.pivotY;
                    pointsBuffer[4] = mappedPoints[4] + anchorShape.pivotX;
                    pointsBuffer[5] = mappedPoints[5] + anchorShape.pivotY;
                    pointsBuffer[6] = mappedPoints[6] - anchorShape.pivotX;
                    pointsBuffer[7] = mappedPoints[7] + anchorShape.pivotY;
                    Matrix imageMatrix = new Matrix();
                    imageMatrix.postRotate(shape.rotation, center[0], center[1]);
                    imageMatrix.mapPoints(points, pointsBuffer);
                    float[] bounds = new float[8];
                    pointsBuffer[0] = 0;
                    pointsBuffer[1] = 0;
                    pointsBuffer[2] = altItem.width;
                    pointsBuffer[3] = 0;
                    pointsBuffer[4] = altItem.width;
                    pointsBuffer[5] = altItem.height;
                    pointsBuffer[6] = 0;
                    pointsBuffer[7] = altItem.height;
                    // The visible area is altItem's mapped box, taken from its first and third
                    // corners and clamped to baseItem's size.
                    applyTransform(imageMatrix, altItem);
                    imageMatrix.mapPoints(bounds, pointsBuffer);
                    float left = bounds[0];
                    float top = bounds[1];
                    float right = bounds[4];
                    float bottom = bounds[5];
                    if(left < baseItem.width && top < baseItem.height && right > 0 && bottom > 0) {
                        float safeLeft = left;
                        float safeTop = top;
                        if(safeLeft < 0) safeLeft = 0;
                        if(safeTop < 0) safeTop = 0;
                        float safeRight = right;
                        float safeBottom = bottom;
                        if(safeRight > baseItem.width) safeRight = baseItem.width;
                        if(safeBottom > baseItem.height) safeBottom = baseItem.height;
                        // shrink the area by half a handle where the handle fits
                        if(safeRight - safeLeft > anchorShape.width) {
                            safeLeft += anchorShape.pivotX;
                            safeRight -= anchorShape.pivotX;
                        }
                        if(safeBottom - safeTop > anchorShape.height) {
                            safeTop += anchorShape.pivotY;
                            safeBottom -= anchorShape.pivotY;
                        }
                        float midX = (safeLeft + safeRight) / 2f;
                        float midY = (safeTop + safeBottom) / 2f;
                        // Candidate corners are tried in the order bottom-right, bottom-left,
                        // top-left, then top-right. Top-right is allowed only when the second
                        // handle is not shown, because that handle sits there.
                        if(points[4] > safeLeft && points[4] < safeRight && points[5] > safeTop && points[5] < safeBottom) {
                            tempPoint[0] = points[4];
                            tempPoint[1] = points[5];
                        }
                        else if(points[6] > safeLeft && points[6] < safeRight && points[7] > safeTop && points[7] < safeBottom) {
                            tempPoint[0] = points[6];
                            tempPoint[1] = points[7];
                        }
                        else if(points[0] > safeLeft && points[0] < safeRight && points[1] > safeTop && points[1] < safeBottom) {
                            tempPoint[0] = points[0];
                            tempPoint[1] = points[1];
                        }
                        else if((secondAnchor == null || !secondAnchorEnabled) && points[2] > safeLeft && points[2] < safeRight && points[3] > safeTop && points[3] < safeBottom) {
                            tempPoint[0] = points[2];
                            tempPoint[1] = points[3];
                        }
                        else {
                            // no corner is inside: take the one nearest to the middle
                            dist0 = GeometryUtil.distance(midX - points[0], midY - points[1]);
                            // A distance of 999999 rules the top-right corner out whenever the
                            // second handle occupies it.
                            if(secondAnchor != null && secondAnchorEnabled) {
                                dist1 = 999999f;
                            }
                            else {
                                dist1 = GeometryUtil.distance(midX - points[2], midY - points[3]);
                            }
                            dist2 = GeometryUtil.distance(midX - points[4], midY - points[5]);
                            dist3 = GeometryUtil.distance(midX - points[6], midY - points[7]);
                            min = Math.min(Math.min(Math.min(dist0, dist1), dist2), dist3);
                            // On equal distances the checks favor bottom-right, then top-right,
                            // bottom-left and finally top-left.
                            if(min == dist2) {
                                tempPoint[0] = points[4];
                                tempPoint[1] = points[5];
                            }
                            else if(min == dist1) {
                                tempPoint[0] = points[2];
                                tempPoint[1] = points[3];
                            }
                            else if(min == dist3) {
                                tempPoint[0] = points[6];
                                tempPoint[1] = points[7];
                            }
                            else {
                                tempPoint[0] = points[0];
                                tempPoint[1] = points[1];
                            }
                        }
                        // The chosen view point is converted back with toLocalPoints. The handle
                        // is then placed so that its pivot lands on that point.
                        toLocalPoints(tempPoints, tempPoint);
                        anchorShape.x = tempPoints[0] - anchorShape.pivotX;
                        anchorShape.y = tempPoints[1] - anchorShape.pivotY;
                        paint.reset();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        // Handles use setShapeMatrix, which does no scaling, so they keep their
                        // bitmap size at any zoom.
                        setShapeMatrix(matrix, anchorShape);
                        canvas.drawBitmap(anchorShape.bitmap, matrix, paint);
                    }
                }
                // The resize handle always goes to the pushed-out top-right corner. Unlike the
                // first handle, its position is not tested against the visible area.
                if(secondAnchor != null && secondAnchorEnabled) {
                    pointsBuffer[0] = mappedPoints[0] - secondAnchor.pivotX;
                    pointsBuffer[1] = mappedPoints[1] - secondAnchor.pivotY;
                    pointsBuffer[2] = mappedPoints[2] + secondAnchor.pivotX;
                    pointsBuffer[3] = mappedPoints[3] - secondAnchor.pivotY;
                    pointsBuffer[4] = mappedPoints[4] + secondAnchor.pivotX;
                    pointsBuffer[5] = mappedPoints[5] + secondAnchor.pivotY;
                    pointsBuffer[6] = mappedPoints[6] - secondAnchor.pivotX;
                    pointsBuffer[7] = mappedPoints[7] + secondAnchor.pivotY;
                    // This reuses the member matrix and overwrites mappedPoints, which is safe
                    // because nothing after this block reads the unrotated box.
                    matrix.reset();
                    matrix.postRotate(shape.rotation, center[0], center[1]);
                    matrix.mapPoints(mappedPoints, pointsBuffer);
                    tempPoint[0] = mappedPoints[2];
                    tempPoint[1] = mappedPoints[3];
                    toLocalPoints(tempPoints, tempPoint);
                    secondAnchor.x = tempPoints[0] - secondAnchor.pivotX;
                    secondAnchor.y = tempPoints[1] - secondAnchor.pivotY;
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    setShapeMatrix(matrix, secondAnchor);
                    canvas.drawBitmap(secondAnchor.bitmap, matrix, paint);
                }
            }
        }
    }

    /**
     * Builds a matrix for an item with optional flip, translation and rotation, with no scaling.
     * The item's pivot lands on the view point that toViewPoints gives for x + pivot.
     */
    protected void setShapeMatrix(Matrix matrix, CanvasItem shape) {
        float[] items = new float[2];
        float[] point = new float[2];
        point[0] = shape.x + shape.pivotX;
        point[1] = shape.y + shape.pivotY;
        toViewPoints(items, point);
        matrix.reset();
        if(shape.flip == Shape.Flip.VERTICAL) {
            // A vertical flip maps y to height - y and a horizontal flip maps x to width - x.
            // Either way the image mirrors inside its own bounds before being moved.
            matrix.setValues(new float[] {
                    1, 0, 0,
                    0, -1, shape.height,
                    0, 0, 1});
        }
        else if(shape.flip == Shape.Flip.HORIZONTAL) {
            matrix.setValues(new float[] {
                    -1, 0, shape.width,
                    0, 1, 0,
                    0, 0, 1});
        }
        // Rotation is applied after translation, about the pivot's view position, so the item
        // turns in place.
        matrix.postTranslate(items[0] - shape.pivotX, items[1] - shape.pivotY);
        matrix.postRotate(shape.rotation, items[0], items[1]);
    }

    /**
     * Use this after changing any item or field that affects the picture. A plain invalidate would
     * only repaint the stale cache.
     */
    public void markDirty() {
        dirty = true;
        invalidate();
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        dragging = true;
        switch(touchMode) {
            case 8: // edit shapes
                // Handles are tested before shapes, so a handle lying over another shape still
                // wins. The handles count only while a selection exists.
                if(selectedIndex >= 0 && anchorShape != null && isShapeHit(anchorShape, downX, downY)) {
                    selectedItem = shapes.get(selectedIndex);
                    editing = true;
                    handleType = 1; // rotate handle
                    // The rotation origin is the shape's center in view coordinates, and the start
                    // angle is measured from it to the finger.
                    float[] center = {selectedItem.x + selectedItem.pivotX, selectedItem.y + selectedItem.pivotY};
                    float[] viewCenter = new float[2];
                    toViewPoints(viewCenter, center);
                    downX2 = viewCenter[0];
                    downY2 = viewCenter[1];
                    startRotate(downX2, downY2, downX, downY);
                }
                else if(selectedIndex >= 0 && secondAnchor != null && isShapeHit(secondAnchor, downX, downY)) {
                    selectedItem = shapes.get(selectedIndex);
                    editing = true;
                    handleType = 2; // resize handle
                    beginTransform(downX, downY);
                }
                else {
                    // Tapping a shape moves it to the end of the list, so it draws on top, and it
                    // becomes the selection with its index set to the new last position.
                    int target = findTargetIndex(shapes, downX, downY);
                    if(target >= 0) {
                        selectedItem = shapes.get(target);
                        shapes.remove(target);
                        shapes.add(selectedItem);
                        selectedIndex = shapes.size() - 1;
                        editing = false;
                        setPivot(downX, downY);
                        markDirty();
                    }
                    else if(selectedIndex >= 0) {
                        selectedIndex = -1;
                        markDirty();
                    }
                    else {
                        editing = false;
                        selectedItem = null;
                    }
                }
                break;
            case 4: // drag main shape
                selectedItem = mainShape;
                setPivot(downX, downY);
                break;
            case 1: // move base item
                // Mode 1 drags baseItem, and moveSelected later applies finger movement in raw
                // pixels.
                selectedItem = baseItem;
                setPivot(downX, downY);
                break;
            default:
                selectedItem = null;
                break;
        }
    }

    /**
     * Starts a two-finger gesture. The pivot is the finger midpoint, and the start angle and
     * distance are recorded for later deltas.
     */
    protected void startTransform(float x, float y, float x2, float y2) {
        setPivot((x + x2) / 2, (y + y2) / 2);
        updateRotationAngle(x, y, x2, y2);
        updateScaleDistance(x, y, x2, y2);
    }

    /**
     * Prepares a resize from the top-right handle. It maps local point (width, 0) into view space
     * with the shape's full translate, scale and rotate, and stores the corner-minus-finger offset
     * in shapeX/shapeY. Adding that offset to the finger later keeps the corner from jumping.
     * inverseMatrix undoes the view transform and then reapplies the current item scale about the
     * pivot.
     */
    protected void beginTransform(float x, float y) {
        Matrix matrix = new Matrix();
        float[] points = new float[2];
        float[] results = new float[2];
        points[0] = selectedItem.x + selectedItem.pivotX;
        points[1] = selectedItem.y + selectedItem.pivotY;
        toViewPoints(results, points);
        matrix.postTranslate(results[0] - selectedItem.pivotX, results[1] - selectedItem.pivotY);
        matrix.postScale(selectedItem.scaleX * baseItem.scaleX, selectedItem.scaleY * baseItem.scaleY, results[0], results[1]);
        matrix.postRotate(selectedItem.rotation, results[0], results[1]);
        inPoint[0] = selectedItem.width;
        inPoint[1] = 0;
        matrix.mapPoints(outPoints, inPoint);
        shapeX = outPoints[0] - x;
        shapeY = outPoints[1] - y;
        if(inverseMatrix == null) inverseMatrix = new Matrix();
        inverseMatrix.reset();
        matrix.invert(inverseMatrix);
        inverseMatrix.postScale(selectedItem.scaleX, selectedItem.scaleY, selectedItem.pivotX, selectedItem.pivotY);
        // Start scales are kept here for updateScale, which multiplies them.
        pivotX = selectedItem.scaleX;
        pivotY = selectedItem.scaleY;
    }

    protected void startRotate(float x, float y, float x2, float y2) {
        updateRotationAngle(x, y, x2, y2);
        updateScaleDistance(x, y, x2, y2);
    }

    /**
     * Used for mode 1 pinches, which move and scale but never rotate, so no start angle is
     * recorded.
     */
    protected void startScaleGesture(float x, float y, float x2, float y2) {
        setPivot((x + x2) / 2f, (y + y2) / 2f);
        updateScaleDistance(x, y, x2, y2);
    }

    /**
     * Saves the finger's down point and the item's position. Move handlers add the finger's
     * displacement to this saved position.
     */
    protected void setPivot(float x, float y) {
        shapeX = x;
        shapeY = y;
        contentWidth = selectedItem.x;
        contentHeight = selectedItem.y;
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        // Moves arriving after an up or cancel, or in a mode that chose no target, are ignored.
        if(selectedItem != null) {
            switch(touchMode) {
                case 8:
                    if(editing) {
                        if(handleType == 1) {
                            updateRotationAndScale(downX2, downY2, event.getX(), event.getY());
                        }
                        else if(handleType == 2) {
                            resizeSelected(event.getX(), event.getY());
                        }
                    }
                    else {
                        // Shape coordinates are divided by baseItem's scale. For example, at a
                        // base scale of 2, a 40-pixel drag moves the shape 20 units.
                        moveSelectedScaled(event.getX(), event.getY());
                    }
                    markDirty();
                    break;
                case 1:
                    moveSelected(event.getX(), event.getY());
                    markDirty();
                    break;
                case 4:
                    moveSelectedScaled(event.getX(), event.getY());
                    markDirty();
                    break;
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        dragging = false;
        editing = false;
        // On release in mode 4, the main shape's center is pulled back inside altItem's scaled
        // box. The box is widened when the main shape is larger than the limit. For example, take
        // altItem x 0, pivotX 100, scale 1, width 200 (wider than its height) and displayScale
        // 0.5, so the limit is 100. A main half-width of 130 then widens left/right to -30..230,
        // and a center at 250 is moved to 230.
        if(touchMode == 4 && mainShape != null && mainShape == selectedItem) {
            // keep the main shape's center within the base area
            float limit;
            if(altItem.width > altItem.height) {
                limit = displayScale * altItem.width * altItem.scaleX;
            }
            else {
                limit = displayScale * altItem.height * altItem.scaleY;
            }
            float halfWidth = altItem.pivotX * altItem.scaleX;
            float halfHeight = altItem.pivotY * altItem.scaleY;
            float left = altItem.x + altItem.pivotX - halfWidth;
            float top = altItem.y + altItem.pivotY - halfHeight;
            float right = altItem.x + altItem.pivotX + halfWidth;
            float bottom = altItem.y + altItem.pivotY + halfHeight;
            float mainHalfWidth = mainShape.pivotX * mainShape.scaleX;
            float mainHalfHeight = mainShape.pivotY * mainShape.scaleY;
            if(mainHalfWidth > limit) {
                float extra = mainHalfWidth - limit;
                left -= extra;
                right += extra;
            }
            if(mainHalfHeight > limit) {
                float extra = mainHalfHeight - limit;
                top -= extra;
                bottom += extra;
            }
            float centerX = mainShape.x + mainShape.pivotX;
            float centerY = mainShape.y + mainShape.pivotY;
            if(centerX < left) {
                mainShape.x = left - mainShape.pivotX;
            }
            else if(centerX > right) {
                mainShape.x = right - mainShape.pivotX;
            }
            if(centerY < top) {
                mainShape.y = top - mainShape.pivotY;
            }
            else if(centerY > bottom) {
                mainShape.y = bottom - mainShape.pivotY;
            }
        }
        // Clearing the target means later move events do nothing until the next down.
        selectedItem = null;
        markDirty();
    }

    protected void updateRotationAndScale(float x, float y, float x2, float y2) {
        updateRotation(x, y, x2, y2);
        updateScale(x, y, x2, y2);
    }

    /**
     * Sets the rotation to the start rotation plus the change in angle between the two points. For
     * example, with a start angle of 135 degrees and a current angle of 180, the item turns 45
     * degrees further.
     */
    protected void updateRotation(float x, float y, float x2, float y2) {
        float rot;
        float h = y - y2;
        if(h != 0) {
            rot = (float)Math.toDegrees(Math.atan((double)h / (x - x2)));
            if(x < x2) {
                rot = 180f + rot;
            }
        }
        else {
            if(x >= x2) {
                rot = 0;
            }
            else {
                rot = 180f;
            }
        }
        // A vertical line overrides the earlier branch with 90 or -90 degrees. When both points
        // coincide, the result is 90.
        if(x - x2 == 0) {
            if(y >= y2) {
                rot = 90f;
            }
            else {
                rot = -90f;
            }
        }
        selectedItem.rotation = rotation + rot - shapeHeight;
    }

    /**
     * Uses the same angle rule as updateRotation but saves the start angle in shapeHeight and the
     * item's current rotation in rotation. It must run before any updateRotation call.
     */
    protected void updateRotationAngle(float x, float y, float x2, float y2) {
        float h = y - y2;
        if(h != 0) {
            // atan only spans -90..90 degrees, so 180 is added when the first point lies left of
            // the second. For example, points (100,100) and (150,50) give atan(-1) = -45, which
            // becomes 135.
            shapeHeight = (float)Math.toDegrees(Math.atan((double)h / (x - x2)));
            if(x < x2) {
                shapeHeight = 180f + shapeHeight;
            }
        }
        else {
            if(x >= x2) {
                shapeHeight = 0;
            }
            else {
                shapeHeight = 180f;
            }
        }
        if(x - x2 == 0) {
            if(y >= y2) {
                shapeHeight = 90f;
            }
            else {
                shapeHeight = -90f;
            }
        }
        rotation = selectedItem.rotation;
    }

    protected void updateScale(float x, float y, float x2, float y2) {
        float dist = GeometryUtil.distance(x - x2, y - y2);
        // Distances of 10 pixels or less are ignored, so the item keeps its last scale when the
        // points nearly touch.
        if(dist > 10) {
            // The scale is the start scale times current distance over start distance. For
            // example, with a start distance of 100, a start scale of 1 and a current distance of
            // 150, the scale becomes 1.5.
            float scale = dist / shapeWidth;
            selectedItem.setScale(pivotX * scale, pivotY * scale);
        }
    }

    protected void updateScaleDistance(float x, float y, float x2, float y2) {
        shapeWidth = GeometryUtil.distance(x - x2, y - y2);
        pivotX = selectedItem.scaleX;
        pivotY = selectedItem.scaleY;
    }

    @Override
    protected void onTouchCancel(MotionEvent event) {
        // Cancel ends the gesture without the release clamp in onTouchUp and without a redraw.
        dragging = false;
        editing = false;
        selectedItem = null;
    }

    /**
     * Hit-tests a handle by passing the nine values of its setShapeMatrix placement and its size
     * to ProcessorV2.IsSelectTarget.
     */
    protected boolean isShapeHit(CanvasItem shape, float x, float y) {
        float[] matrix = new float[9];
        Matrix imageMatrix = new Matrix();
        setShapeMatrix(imageMatrix, shape);
        imageMatrix.getValues(matrix);
        return ProcessorV2.IsSelectTarget(matrix, shape.width, shape.height, x, y);
    }

    protected void moveSelectedScaled(float x, float y) {
        selectedItem.x = contentWidth + (x - shapeX) / baseItem.scaleX;
        selectedItem.y = contentHeight + (y - shapeY) / baseItem.scaleY;
    }

    protected void moveSelected(float x, float y) {
        selectedItem.x = contentWidth + (x - shapeX);
        selectedItem.y = contentHeight + (y - shapeY);
    }

    protected void moveRotateScale(float x, float y, float x2, float y2) {
        moveSelectedScaled((x + x2) / 2f, (y + y2) / 2f);
        updateRotation(x, y, x2, y2);
        updateScale(x, y, x2, y2);
    }

    /**
     * The finger plus the saved offset gives where the corner should go, and inverseMatrix maps
     * that into pivot-relative item space. The clamps keep x at or right of the pivot and y at or
     * above it, so neither scale can turn negative. The factor 2 turns the pivot-to-corner
     * distance into a full extent: with width 200, pivotX 100 and a mapped x of 250, scaleX
     * becomes 1.5.
     */
    protected void resizeSelected(float x, float y) {
        inPoint[0] = x + shapeX;
        inPoint[1] = y + shapeY;
        inverseMatrix.mapPoints(outPoints, inPoint);
        if(outPoints[0] < selectedItem.pivotX) outPoints[0] = selectedItem.pivotX;
        if(outPoints[1] > selectedItem.pivotY) outPoints[1] = selectedItem.pivotY;
        selectedItem.setScale(2f * (outPoints[0] - selectedItem.pivotX) / selectedItem.width, 2f * (selectedItem.pivotY - outPoints[1]) / selectedItem.height);
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        dragging = true;
        editing = false;
        switch(touchMode) {
            case 8:
                // The shape under the midpoint of the two fingers becomes the target and moves to
                // the top of the list, as a single tap would do.
                int target = findTargetIndex(shapes, (pointer0X + pointer1X) / 2, (pointer0Y + pointer1Y) / 2);
                if(target >= 0) {
                    selectedItem = shapes.get(target);
                    shapes.remove(target);
                    shapes.add(selectedItem);
                    selectedIndex = shapes.size() - 1;
                    startTransform(pointer0X, pointer0Y, pointer1X, pointer1Y);
                    markDirty();
                }
                else if(selectedIndex >= 0) {
                    if(selectedIndex >= 0) {
                        selectedIndex = -1;
                        markDirty();
                    }
                    else {
                        selectedItem = null;
                    }
                }
                break;
            case 4:
                selectedItem = mainShape;
                startTransform(pointer0X, pointer0Y, pointer1X, pointer1Y);
                break;
            case 1:
                // Mode 1 pinches scale baseItem about the finger midpoint without rotation.
                selectedItem = baseItem;
                startScaleGesture(pointer0X, pointer0Y, pointer1X, pointer1Y);
                break;
            default:
                selectedItem = null;
                break;
        }
    }

    @Override
    protected void onMultiTouchMove(MotionEvent event) {
        if(selectedItem != null) {
            switch(touchMode) {
                case 8:
                case 4:
                    // Modes 8 and 4 follow the finger midpoint for position and use the finger
                    // pair's angle and distance for rotation and scale.
                    moveRotateScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    markDirty();
                    break;
                case 1:
                    updateMoveAndScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    markDirty();
                    break;
            }
        }
    }

    /**
     * Moves by the raw midpoint displacement, not divided by baseItem's scale, because the item
     * being moved is baseItem itself.
     */
    protected void updateMoveAndScale(float x, float y, float x2, float y2) {
        moveSelected((x + x2) / 2f, (y + y2) / 2f);
        updateScale(x, y, x2, y2);
    }

    @Override
    protected void onPointerUp(MotionEvent event) {
        // Lifting any finger during a multi-touch runs the full release through onTouchUp and
        // clears the target, so the remaining finger moves nothing.
        onSecondaryPointerUp(event);
    }

    @Override
    protected void onSecondaryPointerUp(MotionEvent event) {
        onTouchUp(event);
    }
}
