/*
 * Shows an interactive tone-curve editor over a square grid, with one editable curve each for red,
 * green, blue and a master channel. Touches are shifted into curve coordinates. A press then picks
 * the nearest control point or inserts a new one, a drag moves it between its neighbours, and a
 * 500 ms hold or a drag far off either side can delete it. Each channel's sorted points are
 * normalised and passed to ImageFilters.createCurves, and the result is smoothed into the polyline
 * that is both drawn and used for hit-testing. curveType chooses the channel that touch, reset and
 * drawing act on, and edits are reported through CurveCallback.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.beauty3.ImageFilters;
import app.drawing.SmoothStrokeBuilder;
import util2.ScreenUtils;

public class CurveView extends View {

    /**
     * Side of the square curve area in pixels; points, grid and curves use 0..viewSize, with y =
     * viewSize on the bottom edge.
     */
    protected int viewSize;
    /**
     * Inset of the curve area inside the view, set to pointRadius; drawing and touch both shift by
     * this plus half a radius so edge points are not clipped.
     */
    protected float offsetX, offsetY;
    /**
     * 12 dp in pixels; besides the drawn radius it scales the hit distance (4x), the minimum gap
     * between points (2x) and the off-side deletion distance (4x).
     */
    protected int pointRadius;

    /**
     * Five points on the identity diagonal; onDraw reads only the first and last, to draw the
     * reference line.
     */
    protected PointF[] controlPoints;
    /**
     * Quarter positions 0, viewSize/4, ..., viewSize, used for both horizontal and vertical grid
     * lines.
     */
    protected float[] gridPositions;
    public CurveChannel redCurve;
    public CurveChannel greenCurve;
    public CurveChannel blueCurve;
    public CurveChannel masterCurve;

    /**
     * Index into the active channel's points of the point being dragged, or -1 when none is
     * selected.
     */
    protected int selectedIndex = -1;

    private final Paint linePaint = new Paint();
    private final Paint pointPaint = new Paint();
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Active channel: 1 red, 2 blue, 3 green, 4 master; any other value draws like master, but
     * touches then select nothing.
     */
    protected int curveType = 4;

    protected CurveCallback callback;

    /**
     * Press position in curve coordinates, clamped to 0..viewSize by selectPoint before points are
     * searched.
     */
    protected float touchX, touchY;
    /**
     * moved is set by a drag past the 20 px slop or by a finger lift; longPressPending holds drags
     * back until the hold is resolved; longPressed records that the runnable saw no movement.
     */
    protected boolean moved, longPressed, longPressPending;
    // Removes the selected point when held without moving
    protected LongPressRunnable longPressTask;
    /**
     * Built with no Looper argument, so the long-press runnable runs on the thread that
     * constructed the view.
     */
    Handler handler = new Handler();

    public CurveView(Context context, int size) {
        super(context);

        // Software rendering lets the shadow layer that drawCurve sets on a stroked path be drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Must run before toPixel converts the 12 dp radius below.
        ScreenUtils.init(context);

        viewSize = size;
        pointRadius = ScreenUtils.toPixel(12);
        offsetX = offsetY = pointRadius;

        // Needs viewSize already set, because default points and grid positions are derived from
        // it.
        initCurves();
    }

    /**
     * Fires the runnable after 500 ms unless cancelLongPressTask runs first.
     */
    private void scheduleLongPress() {
        // The runnable is reused between presses until cancelLongPressTask drops it.
        if (longPressTask == null) {
            longPressTask = new LongPressRunnable();
        }
        handler.postDelayed(longPressTask, 500);
    }

    private void cancelLongPressTask() {
        if (longPressTask != null) {
            handler.removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    /**
     * Hit-tests in two passes: first the press must be within 4 radii of the sampled curve, then
     * the nearest control point is picked; if that point is also more than 4 radii away, a new
     * point is inserted at the press, at most 7 per channel. Example with radius 36: a press 100
     * px from the curve and 200 px from every point adds a point there.
     */
    protected synchronized void selectPoint(CurveChannel channel) {
        float px, py, dx, dy;
        double distance;
        // Starts far above any real distance, so the first point always replaces it.
        double minDist = 16777215;
        int count = channel.curvePoints.size();
        for (int i = 0; i < count; i++) {
            px = channel.curvePoints.get(i).x;
            py = channel.curvePoints.get(i).y;
            dx = px - touchX;
            dy = py - touchY;
            distance = Math.sqrt(dx * dx + dy * dy);
            if (distance < minDist) {
                minDist = distance;
            }
        }
        // Too far from the curve line: nothing is selected, so the down event starts no long
        // press.
        if (minDist > pointRadius * 4) {
            selectedIndex = -1;
            return;
        }

        if (touchX < 0) {
            touchX = 0;
        }
        if (touchX > viewSize) {
            touchX = viewSize;
        }
        if (touchY < 0) {
            touchY = 0;
        }
        if (touchY > viewSize) {
            touchY = viewSize;
        }
        minDist = 16777215;
        count = channel.points.size();
        // Starts at 0 so a valid index remains even when every distance ties the sentinel.
        selectedIndex = 0;
        for (int i = 0; i < count; i++) {
            px = channel.points.get(i).x;
            py = channel.points.get(i).y;
            dx = px - touchX;
            dy = py - touchY;
            distance = Math.sqrt(dx * dx + dy * dy);
            if (distance < minDist) {
                selectedIndex = i;
                minDist = distance;
            }
        }
        if (minDist > pointRadius * 4) {
            // A channel already holding 7 points accepts no more, and the press selects nothing.
            if (count >= 7) {
                selectedIndex = -1;
                return;
            }
            boolean canAdd = true;
            PointF point = new PointF(touchX, touchY);
            count = channel.points.size();
            for (int i = 0; i < count; i++) {
                // A new point closer than 2 radii in x to any existing one is refused; the nearest
                // existing point then stays selected instead.
                if (Math.abs(channel.points.get(i).x - touchX) < pointRadius * 2) {
                    canAdd = false;
                }
            }
            if (canAdd) {
                // Chooses an insertion slot next to the nearest point, but the sort below decides
                // the final order either way.
                if (selectedIndex == 0 && channel.points.get(selectedIndex).x - touchX < 0) {
                    ++selectedIndex;
                } else {
                    px = channel.points.get(selectedIndex).x;
                    if (touchX - px > 0) {
                        ++selectedIndex;
                    }
                }
                // Points are kept sorted by x; after sorting, the new point's index is found by
                // its x, which is unique because of the spacing check above.
                channel.points.add(selectedIndex, point);
                PointF temp = channel.points.get(selectedIndex);
                count = channel.points.size();
                PointF[] tempArray = new PointF[count];
                channel.points.toArray(tempArray);
                for (int n = 0; n < count; n++) {
                    for (int m = n + 1; m < count; m++) {
                        if (tempArray[m].x < tempArray[n].x) {
                            PointF tempPoint = tempArray[m];
                            tempArray[m] = tempArray[n];
                            tempArray[n] = tempPoint;
                        }
                    }
                }
                channel.points.clear();
                for (int n = 0; n < count; n++) {
                    channel.points.add(tempArray[n]);
                    if (tempArray[n].x == temp.x) {
                        selectedIndex = n;
                    }
                }
            }
        }

        if (callback != null) {
            // Reports the selected point together with the whole list of the channel, which the
            // listener receives by reference.
            callback.onPointSelected(channel.points.get(selectedIndex), channel.points);
        }

        invalidate();
    }

    /**
     * Builds curvePoints and path from the control points. Coordinates are divided by viewSize, so
     * with viewSize 600 the point (300, 150) is passed as 0.5, 0.25. createCurves fills viewSize
     * x,y pairs, which the stroke builder smooths, dropping samples closer than 3 px.
     */
    protected synchronized void rebuildPath(CurveChannel channel) {
        float[] pxs = new float[channel.points.size() * 2];
        int lut_size = channel.points.size();
        for (int j = 0; j < lut_size; j++) {
            pxs[j * 2] = channel.points.get(j).x / viewSize;
            pxs[j * 2 + 1] = channel.points.get(j).y / viewSize;
        }

        // Two ints per sample: even slots are read as x and odd slots as y.
        int[] colorLut = new int[viewSize * 2];
        ImageFilters.createCurves(pxs, lut_size, colorLut, viewSize, viewSize);

        SmoothStrokeBuilder strokeBuilder = new SmoothStrokeBuilder();
        strokeBuilder.setMinDistance(3);
        strokeBuilder.beginRecording();

        for (int i = 0; i < colorLut.length; i += 2) {
            strokeBuilder.smoothTo(colorLut[i], colorLut[i + 1]);
        }

        channel.curvePoints = strokeBuilder.getRecordedPoints();
        channel.path.reset();
        // The path starts at the first recorded sample and joins the rest with straight segments.
        float lastX = channel.curvePoints.get(0).x;
        float lastY = channel.curvePoints.get(0).y;
        channel.path.moveTo(lastX, lastY);
        lut_size = channel.curvePoints.size();
        for (int j = 1; j < lut_size; j++) {
            channel.path.lineTo(channel.curvePoints.get(j).x, channel.curvePoints.get(j).y);
        }
    }

    /**
     * Keeps every channel at 2 or more points and clears the selection on success; it does not
     * rebuild the path, because drawCurve rebuilds it on every draw.
     */
    protected synchronized boolean removeSelectedPoint(CurveChannel channel) {
        int count = channel.points.size();

        if (count <= 2) {
            return false;
        }

        if (selectedIndex >= 0 && selectedIndex < count) {
            channel.points.remove(selectedIndex);
            selectedIndex = -1;
        } else {
            return false;
        }

        if (callback != null) {
            // A null point tells the listener that the selected point was deleted, not released.
            callback.onPointReleased(null, channel.points);
        }

        invalidate();

        return true;
    }

    /**
     * Lays out the grid and identity line; with viewSize 400 the grid sits at 0, 100, 200, 300 and
     * 400, and controlPoints run from (0, 400) to (400, 0). Each channel starts as that straight
     * line from bottom-left to top-right.
     */
    protected void initCurves() {
        int size = 5;
        controlPoints = new PointF[size];
        gridPositions = new float[size];
        float unit = viewSize / 4.0f;
        for (int i = 0; i < controlPoints.length; i++) {
            float pos = i * unit;
            gridPositions[i] = pos;
            controlPoints[i] = new PointF(pos, viewSize - pos);
        }
        redCurve = new CurveChannel();
        redCurve.color = 0xFFFF0000;
        redCurve.defaultPoints.add(new PointF(0, viewSize));
        redCurve.defaultPoints.add(new PointF(viewSize, 0));
        // points holds the same PointF objects as defaultPoints, so edits replace entries instead
        // of changing coordinates in place.
        redCurve.points.addAll(redCurve.defaultPoints);
        greenCurve = new CurveChannel();
        greenCurve.color = 0xFF00FF00;
        greenCurve.defaultPoints.add(new PointF(0, viewSize));
        greenCurve.defaultPoints.add(new PointF(viewSize, 0));
        greenCurve.points.addAll(greenCurve.defaultPoints);
        blueCurve = new CurveChannel();
        blueCurve.color = 0xFF0000FF;
        blueCurve.defaultPoints.add(new PointF(0, viewSize));
        blueCurve.defaultPoints.add(new PointF(viewSize, 0));
        blueCurve.points.addAll(blueCurve.defaultPoints);
        masterCurve = new CurveChannel();
        masterCurve.color = 0xFFFFFFFF;
        masterCurve.defaultPoints.add(new PointF(0, viewSize));
        masterCurve.defaultPoints.add(new PointF(viewSize, 0));
        masterCurve.points.addAll(masterCurve.defaultPoints);

        // Fills curvePoints now so the first press has a curve to hit-test against.
        rebuildPath(masterCurve);
        rebuildPath(redCurve);
        rebuildPath(greenCurve);
        rebuildPath(blueCurve);
    }

    /**
     * Moves the selected point, keeping x at least 2 radii from each neighbour. With radius 36 and
     * neighbours at x 100 and 300, x is held to 172..228. Dragging more than 4 radii past either
     * side deletes the point instead, when removal is allowed.
     */
    protected synchronized void moveSelectedPoint(CurveChannel channel, float x, float y) {
        if (x < -pointRadius * 4 || x > viewSize + pointRadius * 4) {
            if (removeSelectedPoint(channel)) {
                return;
            }
        }

        // When deletion was refused, the drag falls through and the point is clamped inside the
        // area.
        if (x < 0) {
            x = 0;
        }
        if (x > viewSize) {
            x = viewSize;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > viewSize) {
            y = viewSize;
        }

        int count = channel.points.size();
        // The first and last points are limited by one neighbour only; a channel never has fewer
        // than two points, so index 1 and count - 2 exist.
        if (selectedIndex == 0) {
            float neighborX = channel.points.get(1).x;
            if (x > neighborX - pointRadius * 2) {
                x = neighborX - pointRadius * 2;
            }
        } else if (selectedIndex == count - 1) {
            float neighborX = channel.points.get(count - 2).x;
            if (x < neighborX + pointRadius * 2) {
                x = neighborX + pointRadius * 2;
            }
        } else {
            float neighborX = channel.points.get(selectedIndex - 1).x;
            if (x < neighborX + pointRadius * 2) {
                x = neighborX + pointRadius * 2;
            }
            neighborX = channel.points.get(selectedIndex + 1).x;
            if (x > neighborX - pointRadius * 2) {
                x = neighborX - pointRadius * 2;
            }
        }

        // A new PointF, not a change to the old one, leaves the shared defaultPoints instances
        // untouched.
        PointF newPoint = new PointF(x, y);
        channel.points.set(selectedIndex, newPoint);

        if (callback != null) {
            callback.onCurveChanged(newPoint, channel.points);
        }

        invalidate();
    }

    /**
     * Subtracts the same shift that onDraw applies, so the touch and the drawn points share one
     * coordinate space.
     */
    protected void handleDown(MotionEvent event) {
        selectedIndex = -1;
        touchX = event.getX() - (offsetX + pointRadius / 2.0f);
        touchY = event.getY() - (offsetY + pointRadius / 2.0f);
        switch (curveType) {
            case 1:
                selectPoint(redCurve);
                break;
            case 3:
                selectPoint(greenCurve);
                break;
            case 2:
                selectPoint(blueCurve);
                break;
            case 4:
                selectPoint(masterCurve);
                break;
        }
        // Only a press that selected or added a point arms the long press.
        if (selectedIndex != -1) {
            moved = false;
            longPressed = false;
            longPressPending = true;
            scheduleLongPress();
        }
    }

    /**
     * Ignores moves while nothing is selected, for example after a long press deleted the point.
     */
    protected void handleMove(MotionEvent event) {
        if (selectedIndex < 0) {
            return;
        }

        float x = event.getX() - (offsetX + pointRadius / 2.0f);
        float y = event.getY() - (offsetY + pointRadius / 2.0f);

        // Until the hold is resolved, moves only test the 20 px slop against the press position;
        // the move that crosses it cancels the long press but does not shift the point, so
        // dragging starts with the next event.
        if (longPressPending && !moved) {
            if (Math.abs(touchX - x) > 20
                    || Math.abs(touchY - y) > 20) {
                moved = true;
                cancelLongPressTask();
            }
            return;
        }

        switch (curveType) {
            case 1:
                moveSelectedPoint(redCurve, x, y);
                break;
            case 3:
                moveSelectedPoint(greenCurve, x, y);
                break;
            case 2:
                moveSelectedPoint(blueCurve, x, y);
                break;
            case 4:
                moveSelectedPoint(masterCurve, x, y);
                break;
        }
    }

    /**
     * Skips when a long press or drag-off deletion has already cleared the selection.
     */
    protected synchronized void notifyPointUp(CurveChannel channel) {
        if (selectedIndex == -1 || selectedIndex >= channel.points.size()) {
            return;
        }
        PointF point = channel.points.get(selectedIndex);
        if (callback != null) {
            callback.onPointReleased(point, channel.points);
        }
    }

    /**
     * Restores only the active channel to its two default points; with notify false the listener
     * is not told.
     */
    public synchronized void resetCurrentCurve(boolean notify) {
        selectedIndex = -1;
        switch (curveType) {
            case 1:
                redCurve.points.clear();
                redCurve.points.addAll(redCurve.defaultPoints);
                rebuildPath(redCurve);
                if (callback != null && notify) {
                    callback.onCurveChanged(null, redCurve.points);
                }
                break;
            case 3:
                greenCurve.points.clear();
                greenCurve.points.addAll(greenCurve.defaultPoints);
                rebuildPath(greenCurve);
                if (callback != null && notify) {
                    callback.onCurveChanged(null, greenCurve.points);
                }
                break;
            case 2:
                blueCurve.points.clear();
                blueCurve.points.addAll(blueCurve.defaultPoints);
                rebuildPath(blueCurve);
                if (callback != null && notify) {
                    callback.onCurveChanged(null, blueCurve.points);
                }
                break;
            case 4:
                masterCurve.points.clear();
                masterCurve.points.addAll(masterCurve.defaultPoints);
                rebuildPath(masterCurve);
                if (callback != null && notify) {
                    callback.onCurveChanged(null, masterCurve.points);
                }
                break;
        }
        invalidate();
    }

    /**
     * Switching channel clears the selection and reports the new channel's points with a null
     * point; an unknown type reports nothing.
     */
    public void setCurveType(int type) {
        curveType = type;
        selectedIndex = -1;
        switch (curveType) {
            case 1:
                if (callback != null) {
                    callback.onPointReleased(null, redCurve.points);
                }
                break;
            case 3:
                if (callback != null) {
                    callback.onPointReleased(null, greenCurve.points);
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onPointReleased(null, blueCurve.points);
                }
                break;
            case 4:
                if (callback != null) {
                    callback.onPointReleased(null, masterCurve.points);
                }
                break;
        }
        invalidate();
    }

    /**
     * Rebuilds the path on every draw, so moves and removals that skip rebuildPath still show
     * correctly.
     */
    protected synchronized void drawCurve(Canvas canvas, CurveChannel channel, boolean thick) {
        rebuildPath(channel);
        linePaint.reset();
        linePaint.setColor(channel.color);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        if (thick) {
            // The thick style is used for the active channel: 4 dp wide with a faint shadow.
            linePaint.setShadowLayer(3, 2, 2, 0x30000000);
            linePaint.setStrokeWidth(ScreenUtils.toPixel(4));
        } else {
            linePaint.setStrokeWidth(ScreenUtils.toPixel(3));
        }
        canvas.drawPath(channel.path, linePaint);
    }

    /**
     * The selected point is drawn as a smaller filled dot inside a stroked ring; all others are
     * filled circles.
     */
    protected synchronized void drawPoints(Canvas canvas, CurveChannel channel) {
        linePaint.reset();
        linePaint.setColor(channel.color);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        int count = channel.points.size();
        for (int i = 0; i < count; i++) {
            if (selectedIndex == i) {
                pointPaint.reset();
                pointPaint.setColor(channel.color);
                pointPaint.setAntiAlias(true);
                pointPaint.setStyle(Paint.Style.STROKE);
                pointPaint.setStrokeWidth(ScreenUtils.toPixel(2));
                // Integer division: radius 36 gives an inner dot of radius 24.
                canvas.drawCircle(channel.points.get(i).x, channel.points.get(i).y, pointRadius * 2 / 3, linePaint);
                canvas.drawCircle(channel.points.get(i).x, channel.points.get(i).y, pointRadius, pointPaint);
            } else {
                canvas.drawCircle(channel.points.get(i).x, channel.points.get(i).y, pointRadius, linePaint);
            }
        }
    }

    /**
     * Restores every channel and returns to the master channel; with notify, the listener gets
     * four onCurveChanged calls, red, green, blue, master.
     */
    public synchronized void resetAll(boolean notify) {
        selectedIndex = -1;
        curveType = 4;

        redCurve.points.clear();
        redCurve.points.addAll(redCurve.defaultPoints);
        rebuildPath(redCurve);
        if (callback != null && notify) {
            callback.onCurveChanged(null, redCurve.points);
        }

        greenCurve.points.clear();
        greenCurve.points.addAll(greenCurve.defaultPoints);
        rebuildPath(greenCurve);
        if (callback != null && notify) {
            callback.onCurveChanged(null, greenCurve.points);
        }
        blueCurve.points.clear();
        blueCurve.points.addAll(blueCurve.defaultPoints);
        rebuildPath(blueCurve);
        if (callback != null && notify) {
            callback.onCurveChanged(null, blueCurve.points);
        }

        masterCurve.points.clear();
        masterCurve.points.addAll(masterCurve.defaultPoints);
        rebuildPath(masterCurve);
        if (callback != null && notify) {
            callback.onCurveChanged(null, masterCurve.points);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        canvas.save();
        // Same shift that handleDown subtracts from touch positions.
        canvas.translate(offsetX + pointRadius / 2.0f, offsetY + pointRadius / 2.0f);

        linePaint.reset();
        linePaint.setColor(0x99FFFFFF);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        // Outer grid lines are 2 px opaque white, inner ones 1 px translucent; the second loop
        // draws the vertical lines.
        for (int i = 0; i < gridPositions.length; i++) {
            if (i == 0 || i == gridPositions.length - 1) {
                linePaint.setStrokeWidth(2);
                linePaint.setColor(0xFFFFFFFF);
            } else {
                linePaint.setStrokeWidth(1);
                linePaint.setColor(0x99FFFFFF);
            }
            canvas.drawLine(gridPositions[0], gridPositions[i], gridPositions[gridPositions.length - 1], gridPositions[i], linePaint);
        }
        for (int i = 0; i < gridPositions.length; i++) {
            if (i == 0 || i == gridPositions.length - 1) {
                linePaint.setStrokeWidth(2);
                linePaint.setColor(0xFFFFFFFF);
            } else {
                linePaint.setStrokeWidth(1);
                linePaint.setColor(0x99FFFFFF);
            }
            canvas.drawLine(gridPositions[i], gridPositions[0], gridPositions[i], gridPositions[gridPositions.length - 1], linePaint);
        }

        linePaint.reset();
        linePaint.setColor(0x99FFFFFF);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        // Diagonal from controlPoints[0] to the last one: the unchanged identity curve as a
        // reference.
        canvas.drawLine(controlPoints[0].x, controlPoints[0].y, controlPoints[controlPoints.length - 1].x, controlPoints[controlPoints.length - 1].y, linePaint);
        switch (curveType) {
            case 1:
                drawCurve(canvas, redCurve, true);
                break;
            case 3:
                drawCurve(canvas, greenCurve, true);
                break;
            case 2:
                drawCurve(canvas, blueCurve, true);
                break;
            // Master and unknown types show each colour channel thin, only when its points differ
            // from its defaults, then the master curve thick on top.
            default:
                // ArrayList.equals compares element by element, in order.
                if (!redCurve.points.equals(redCurve.defaultPoints)) {
                    drawCurve(canvas, redCurve, false);
                }
                if (!greenCurve.points.equals(greenCurve.defaultPoints)) {
                    drawCurve(canvas, greenCurve, false);
                }
                if (!blueCurve.points.equals(blueCurve.defaultPoints)) {
                    drawCurve(canvas, blueCurve, false);
                }
                drawCurve(canvas, masterCurve, true);
                break;
        }
        switch (curveType) {
            case 1:
                drawPoints(canvas, redCurve);
                break;
            case 3:
                drawPoints(canvas, greenCurve);
                break;
            case 2:
                drawPoints(canvas, blueCurve);
                break;
            default:
                drawPoints(canvas, masterCurve);
                break;
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints; width is viewSize + 3 radii, and height is the same
        // because offsetY equals pointRadius. With 600 and radius 36 that is 708 by 708.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(viewSize + pointRadius * 3, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (viewSize + offsetY + pointRadius * 2), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Marks the gesture as moved so a hold already past its check cannot count as a
                // long press, then cancels any pending one.
                moved = true;
                cancelLongPressTask();
                switch (curveType) {
                    case 1:
                        notifyPointUp(redCurve);
                        break;
                    case 3:
                        notifyPointUp(greenCurve);
                        break;
                    case 2:
                        notifyPointUp(blueCurve);
                        break;
                    case 4:
                        notifyPointUp(masterCurve);
                        break;
                }
                break;
            default:
                break;
        }
        // Always consumes events so this view keeps receiving the moves and the lift.
        return true;
    }

    public void setCallback(CurveCallback callback) {
        this.callback = callback;
    }

    /**
     * onPointSelected fires on press, onCurveChanged on drag or reset, onPointReleased on lift, on
     * deletion and on channel switch, with a null point except for press, drag and lift.
     */
    public static interface CurveCallback {
        void onPointSelected(PointF pointF, ArrayList<PointF> points);

        void onCurveChanged(PointF pointF, ArrayList<PointF> points);

        void onPointReleased(PointF pointF, ArrayList<PointF> points);
    }

    /**
     * One channel: points are the control points in view coordinates, sorted by x; curvePoints and
     * path are the smoothed curve that rebuildPath derives from them.
     */
    public static class CurveChannel {
        public int color;
        public Path path = new Path();
        public ArrayList<PointF> curvePoints = new ArrayList<>();
        public ArrayList<PointF> defaultPoints = new ArrayList<>();
        public ArrayList<PointF> points = new ArrayList<>();
    }

    /**
     * Runs 500 ms after a press that selected a point; if no drag has started, it tries to delete
     * that point from the active channel.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if (!moved) {
                longPressed = true;
            }

            if (longPressed) {
                boolean result = false;
                switch (curveType) {
                    case 1:
                        result = removeSelectedPoint(redCurve);
                        break;
                    case 3:
                        result = removeSelectedPoint(greenCurve);
                        break;
                    case 2:
                        result = removeSelectedPoint(blueCurve);
                        break;
                    case 4:
                        result = removeSelectedPoint(masterCurve);
                        break;
                    // With an unknown type nothing is deleted and drags are released.
                    default:
                        longPressPending = false;
                        return;
                }
                // After a deletion longPressPending stays set, but the selection is cleared, so
                // later moves in this gesture are ignored.
                if (result) {
                    return;
                }
            }

            // Deletion was refused or a drag began, so moves now reach moveSelectedPoint.
            longPressPending = false;
        }
    }
}
