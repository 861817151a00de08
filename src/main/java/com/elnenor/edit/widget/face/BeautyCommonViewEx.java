/*
 * Extends BeautyViewEx with a face-selection overlay, animated zooming and long-press and
 * double-tap handling. computeRectCoords maps face rectangles from FaceRects through the base and
 * image matrices into rects. In mode 8, onDraw darkens everything outside them and outlines each
 * one, and a tap inside one reports its index. zoomToSelected, a double tap and enterCropMode each
 * set targetScale and a tween, then drive centerImageAt or animateFitToBounds. Those methods
 * rebuild animState.matrix from startMatrix on each frame and repost themselves until the tween
 * finishes. finishRunnable then sets animationDone, and onTouchUp acts on taps only while
 * animationDone is true.
 */
package com.elnenor.edit.widget.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elnenor.edit.widget.graffiti.BeautyViewEx;

import java.util.ArrayList;

import anim.Tween;
import app.face.FaceRects;
import util2.GeometryUtil;
import util2.ScreenUtils;

public class BeautyCommonViewEx extends BeautyViewEx {
    /**
     * Despite its name, this holds the wall-clock time of the last single tap, which
     * handleDoubleTap pairs with the next one. Zero means no tap is waiting to be paired.
     */
    protected long downTime = 0;
    // 上次点击时的坐标
    protected float lastTapX = 0;
    // 上次点击时的坐标
    protected float lastTapY = 0;
    /**
     * Zoom factor a double tap applies when the current scale is between 1 and the midpoint of 1
     * and maxScale.
     */
    protected float doubleTapScale = 2F;
    /**
     * Point, in the toLogicPoint space, that the zoom animation scales around and moves towards
     * the view centre.
     */
    protected float focusX;
    protected float focusY;
    /**
     * 计算偏移
     */
    protected float offsetX;
    protected float offsetY;
    /**
     * Distance a finger may move and still count as a tap; it also limits how far apart two taps
     * of a double tap may be.
     */
    protected int touchSlop;
    /**
     * 是否点击
     */
    protected boolean tapEnabled = true;
    /**
     * 是否长按
     */
    private boolean tapPending = false;
    /**
     * 是否移动
     */
    private boolean dragged = false;

    public BeautyCommonViewEx(Context context) {
        super(context);
    }

    @Override
    public void recycleStates() {
        // After the base cleanup, drops the references to the animation runnables and the
        // listener.
        super.recycleStates();
        zoomRunnable = null;
        fitRunnable = null;
        finishRunnable = null;
        listener = null;
    }

    @Override
    protected void initStates() {
        super.initStates();

        // The slop is 20 converted by ScreenUtils.toPixels, so its pixel value depends on the
        // screen.
        touchSlop = ScreenUtils.toPixels(20);
        maxScale = 3.0F;
        zoomStep = 0.5F;
        this.highlightColor = Color.parseColor("#196eff");
    }

    public boolean isZoomed() {
        // True as soon as either axis is scaled above 1.
        return getScaleByW() > 1F || getScaleByH() > 1F;
    }

    /**
     * Posted 500 ms after each touch-down and removed on touch-up. It reports a long press only if
     * the finger has not dragged and no long press was already reported by onTouchMove.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null && !tapPending && !dragged) {
                tapPending = true;
                listener.onLongPress();
            }
        }
    };

    /**
     * 判断是否原地长按
     *
     * @param e1        按下时坐标  x
     * @param e2        按下时坐标  y
     * @param moveEvent 当前坐标  x
     * @param upEvent   当前坐标  y
     * @param downTime  按下时间
     * @param moveTime  当前时间
     * @param offset    时间间隔
     * @return 是否长按
     */
    private boolean isTapInSlop(float e1, float e2, float moveEvent, float upEvent, long downTime, long moveTime, long offset) {
        // True when the point is within 20 pixels of the down point on each axis and at least
        // offset milliseconds have passed since the down event. The parameters hold down x, down
        // y, current x, current y and the two event times, in that order.
        if (Math.abs(moveEvent - e1) <= 20 &&
                Math.abs(upEvent - e2) <= 20 &&
                (moveTime - downTime) >= offset) {
            return true;
        }
        return false;
    }

    /**
     * One frame of the zoom-to-point animation; centerImageAt reposts this object until the tween
     * finishes.
     */
    protected Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            centerImageAt(focusX, focusY);
        }
    };
    /**
     * One frame of the fit animation; animateFitToBounds reposts this object until the tween
     * finishes.
     */
    protected Runnable fitRunnable = new Runnable() {
        @Override
        public void run() {
            animateFitToBounds();
        }
    };
    /**
     * Runs after the last frame of either animation and marks it done, which onTouchUp requires
     * before it acts on a tap.
     */
    protected Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            animationDone = true;
            focusY = 0;
            focusY = 0;
            offsetX = 0;
            offsetY = 0;
        }
    };

    /**
     * Each frame starts again from startMatrix and scales by 1 + (targetScale - 1) * t, where t is
     * the tween value, so frames do not build on one another. With targetScale 0.5 and t = 0.5 the
     * frame scale is 0.75. The pivot is the bitmap centre as placed by startMatrix, taken into
     * base-matrix space.
     */
    protected void animateFitToBounds() {
        if (animState == null) return;

        float dx = 0.0F;
        float dy = 0.0F;

        animState.matrix.set(startMatrix);
        RectF p = new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
        RectF q = new RectF();
        Matrix[] m = new Matrix[]{baseState.matrix, animState.matrix};

        mapRect(q, p, m);
        PointF w = new PointF(q.left + q.width() / 2f, q.top + q.height() / 2f);

        PointF w_ = new PointF();

        // View centre in logic space; it becomes the target that the image centre is moved
        // towards.
        PointF q2 = new PointF(getWidth() / 2f, getHeight() / 2f);
        toLogicPoint(q2, q2);
        mapPointInverse(w_, w, new Matrix[]{baseState.matrix});

        animState.matrix.postScale(1 + (targetScale - 1) * tween.getValue(), 1 + (targetScale - 1) * tween.getValue(), w_.x, w_.y);

        // After scaling, the image centre is worked out again, and the image is translated by t
        // times the gap between it and the view centre. The move therefore reaches the centre
        // exactly when t reaches 1.
        m[1] = animState.matrix;
        mapRect(q, p, m);
        w = new PointF(q.left + q.width() / 2f, q.top + q.height() / 2f);
        mapPointInverse(q2, q2, new Matrix[]{baseState.matrix});
        mapPointInverse(w, w, new Matrix[]{baseState.matrix});
        dx = q2.x - w.x;
        dy = q2.y - w.y;

        animState.matrix.postTranslate(dx * tween.getValue(), dy * tween.getValue());
        invalidate();

        // Frames are reposted with a 1 ms delay. On the last frame startMatrix is reset and the
        // listener is told before finishRunnable runs.
        if (!tween.isFinished())
            postDelayed(fitRunnable, 1l);
        else {
            startMatrix.reset();
            if (listener != null) {
                listener.onAnimationEnd();
            }
            postDelayed(finishRunnable, 1l);
        }
    }


    /**
     * Like animateFitToBounds, but it scales around the given focus point. It then moves that
     * point towards the view centre and adds the edge offset from keepImageInBounds, with both
     * translations scaled by t. It is called once directly for the first frame and then through
     * zoomRunnable.
     */
    protected void centerImageAt(float focusX, float focusY) {
        if (animState == null) return;

        float dx = 0.0F;
        float dy = 0.0F;

        animState.matrix.set(startMatrix);
        PointF w = new PointF(focusX, focusY);
        PointF w_ = new PointF();

        mapPointInverse(w_, w, new Matrix[]{baseState.matrix});

        animState.matrix.postScale(1 + (targetScale - 1) * tween.getValue(), 1 + (targetScale - 1) * tween.getValue(), w_.x, w_.y);

        PointF q2 = new PointF(getWidth() / 2f, getHeight() / 2f);
        toLogicPoint(q2, q2);
        mapPointInverse(q2, q2, new Matrix[]{baseState.matrix});
        mapPointInverse(w, w, new Matrix[]{baseState.matrix});

        dx = q2.x - w.x;
        dy = q2.y - w.y;
        animState.matrix.postTranslate(dx * tween.getValue(), dy * tween.getValue());
        animState.matrix.postTranslate(offsetX * tween.getValue(), offsetY * tween.getValue());
        invalidate();
        if (!tween.isFinished())
            postDelayed(zoomRunnable, 1l);
        else {
            startMatrix.reset();
            if (listener != null) {
                listener.onAnimationEnd();
            }
            postDelayed(finishRunnable, 1l);
        }
    }

    /**
     * Applies the final zoom directly to imageState.matrix (scale by targetScale around the point,
     * then centre the point) so it can measure where the image would land. It then stores in
     * offsetX/offsetY the shift that puts an image edge on the view bound. If none of the corner
     * or edge tests match, the earlier offsets are kept.
     */
    protected void keepImageInBounds(float w_X, float w_Y) {

        PointF w = new PointF(w_X, w_Y);
        PointF w_ = new PointF();
        mapPointInverse(w_, w, new Matrix[]{baseState.matrix});

        imageState.matrix.postScale(targetScale, targetScale, w_.x, w_.y);

        PointF q2 = new PointF(getWidth() / 2f, getHeight() / 2f);
        toLogicPoint(q2, q2);
        mapPointInverse(q2, q2, new Matrix[]{baseState.matrix});
        mapPointInverse(w, w, new Matrix[]{baseState.matrix});

        float dx = q2.x - w.x;
        float dy = q2.y - w.y;
        imageState.matrix.postTranslate(dx, dy);

        RectF imgLogic = getCurImgLogicRect();
        RectF bound = new RectF();
        // Picks the area the image should cover: the whole view when the image is larger on both
        // axes, or full width with the shown image's vertical extent when only wider. When only
        // taller, it is full height with the shown horizontal extent. When the image is smaller on
        // both axes the bound stays empty and no offset is set.
        if (imgLogic.width() >= getWidth() * 1.0f) {
            if (imgLogic.height() >= getHeight() * 1.0f) {
                bound.set(0, 0, getWidth(), getHeight());
            } else {
                RectF p = getImgShowRectByScale(imgLogic.width() / imageState.bitmap.getWidth());
                bound.set(0, p.top, getWidth(), p.top + p.height());
            }
        } else {
            if (imgLogic.height() >= getHeight() * 1.0f) {
                RectF p = getImgShowRectByScale(imgLogic.width() / imageState.bitmap.getWidth());
                bound.set(p.left, 0, p.left + p.width(), getHeight());
            }
        }
        toLogicRect(bound, bound);
        mapRectInverse(imgLogic, imgLogic, new Matrix[]{baseState.matrix});
        mapRectInverse(bound, bound, new Matrix[]{baseState.matrix});
        // Finds the first image corner that falls inside the bound and pulls that corner onto the
        // matching bound edge. For example, a bound left of 0 and an image left of 40 give offsetX
        // = -40. Only when no corner is inside does it fall back to one-axis checks, which leave
        // the other offset at 0.
        if (!bound.isEmpty()) {
            if (bound.contains(imgLogic.left, imgLogic.top)) {
                offsetX = bound.left - imgLogic.left;
                offsetY = bound.top - imgLogic.top;
            } else if (bound.contains(imgLogic.left, imgLogic.bottom)) {
                offsetX = bound.left - imgLogic.left;
                offsetY = bound.bottom - imgLogic.bottom;
            } else if (bound.contains(imgLogic.right, imgLogic.top)) {
                offsetX = bound.right - imgLogic.right;
                offsetY = bound.top - imgLogic.top;
            } else if (bound.contains(imgLogic.right, imgLogic.bottom)) {
                offsetX = bound.right - imgLogic.right;
                offsetY = bound.bottom - imgLogic.bottom;
            } else if (bound.contains(imgLogic.left, bound.top)) {
                offsetX = bound.left - imgLogic.left;
                offsetY = 0;
            } else if (bound.contains(imgLogic.right, bound.top)) {
                offsetX = bound.right - imgLogic.right;
                offsetY = 0;
            } else if (bound.contains(bound.left, imgLogic.top)) {
                offsetX = 0;
                offsetY = bound.top - imgLogic.top;
            } else if (bound.contains(bound.left, imgLogic.bottom)) {
                offsetX = 0;
                offsetY = bound.bottom - imgLogic.bottom;
            }
        }
    }

    /**
     * Callbacks for gestures and animations; onItemSelected receives an index into rects.
     */
    public interface BeautyActionListener {

        void onLongPress();

        void onItemSelected(int index);

        void onTouchUp();

        void onAnimationEnd();
    }

    protected BeautyActionListener listener;

    public void setListener(BeautyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Value 8 turns on the face overlay in onDraw and face hit-testing in onTouchUp; -1 is the
     * value set after a face is picked.
     */
    protected int mode = -1;

    public void setMode(int mode) {
        this.mode = mode;
        // Redraws so the overlay appears or disappears at once.
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Index into rects of the chosen face, or -1 for none; drawRects and zoomToSelected ignore
     * values that are out of range.
     */
    public int selectedIndex = -1;
    public boolean showSelected = true;
    protected Path clipPath = new Path();
    /**
     * Dashes of 12 on and 6 off, used for the face outlines.
     */
    protected PathEffect dashEffect = new DashPathEffect(new float[]{12, 6}, 1);
    /**
     * 人脸框
     */
    protected ArrayList<RectF> rects = new ArrayList<RectF>();
    protected int highlightColor;
    /**
     * Holds baseCoords after mapping through the base and image matrices. It uses the same layout:
     * bitmap bounds first, then four values per face.
     */
    protected float[] rectCoords;
    protected float[] baseCoords;

    /**
     * Stops any running zoom or fit animation, refreshes the face rectangles and, if selectedIndex
     * is valid, animates so the selected face fills the view. The fit factor is min(viewW / faceW,
     * viewH / faceH); for a 1080x1920 view and a 270x480 face it is 4.
     */
    public void zoomToSelected() {
        removeCallbacks(zoomRunnable);
        removeCallbacks(fitRunnable);
        if (tween == null) {
            tween = new Tween();
        }
        computeRectCoords();
        updateState();
        if (rects != null && selectedIndex >= 0 && selectedIndex < rects.size()) {
            RectF p = rects.get(selectedIndex);
            Matrix tmp = new Matrix();
            tmp.set(imageState.matrix);
            float s = Math.min(getWidth() / p.width(), getHeight() / p.height());
            Matrix[] m = new Matrix[]{baseState.matrix};

            PointF q1 = new PointF(p.left + p.width() / 2f, p.top + p.height() / 2f);
            PointF w = new PointF();
            mapPointInverse(w, q1, m);
            // A trial scale is applied to imageState.matrix to read the resulting scale, which is
            // then capped at maxScale / origin. The matrix is restored from tmp afterwards, so
            // only targetScale carries over.
            float origin = getScaleByW();
            // When the current scale already exceeds the fit factor, the factor is replaced by the
            // reciprocal of the current scale.
            if (origin > s) {
                s = 1f / origin;
            }
            imageState.matrix.postScale(s, s, w.x, w.y);
            targetScale = getScaleByW();
            if (targetScale >= maxScale) {
                targetScale = maxScale / origin;
            }
            imageState.matrix.set(tmp);
            focusX = p.left + p.width() / 2f;
            focusY = p.top + p.height() / 2f;

            EnterTweenState(imageState, 0F, 1F, 500, 258);
            // Sets the edge offsets for the final position before the first frame runs.
            keepImageInBounds(focusX, focusY);
            post(zoomRunnable);
        }
    }

    /**
     * Builds baseCoords in bitmap pixels: the bitmap bounds in slots 0-3, then each face's left,
     * top, right and bottom. Face entries are fractions of the bitmap size given as x, y, width,
     * height. All points are mapped in one call, and rects is rebuilt from the mapped face slots.
     */
    public void computeRectCoords() {
        float[][] data = FaceRects.getFaceRects();
        int len = 4;
        if (data != null && data.length > 0) {
            // Four values per face on top of the four for the bitmap bounds; two faces need 12.
            len = len + (data.length << 2);
        }
        if (imageState == null || imageState.bitmap == null) return;
        // The arrays are reallocated only when too short, so they may be longer than the current
        // face count requires.
        if (baseCoords == null || baseCoords.length < len) {
            baseCoords = new float[len];
            rectCoords = new float[len];
        }
        baseCoords[0] = 0;
        baseCoords[1] = 0;
        baseCoords[2] = imageState.bitmap.getWidth();
        baseCoords[3] = imageState.bitmap.getHeight();

        if (data != null && data.length > 0) {
            for (int n = 0; n < data.length; ++n) {
                int off = n << 2;
                baseCoords[4 + off] = baseCoords[2] * data[n][0];
                baseCoords[5 + off] = baseCoords[3] * data[n][1];
                baseCoords[6 + off] = baseCoords[4 + off] + baseCoords[2] * data[n][2];
                baseCoords[7 + off] = baseCoords[5 + off] + baseCoords[3] * data[n][3];

                RectF faceRect = new RectF(baseCoords[4 + off], baseCoords[5 + off], baseCoords[6 + off], baseCoords[7 + off]);

                // The aspect passed in makes adjustRectAspect set the height to width * 4/3,
                // keeping the face centred vertically.
                float faceAspect = faceRect.width() * 4F / 3F / faceRect.height();
                adjustRectAspect(faceRect, faceAspect);

                baseCoords[4 + off] = faceRect.left;
                baseCoords[5 + off] = faceRect.top;
                baseCoords[6 + off] = faceRect.right;
                baseCoords[7 + off] = faceRect.bottom;
            }
        }
        Matrix[] tmp = new Matrix[]{baseState.matrix, imageState.matrix};
        mapPoints(rectCoords, baseCoords, tmp);
        rects.clear();
        if (data != null && data.length > 0) {
            for (int n = 0; n < data.length; ++n) {
                int off = n << 2;
                rects.add(new RectF(
                        rectCoords[4 + off],
                        rectCoords[5 + off],
                        rectCoords[6 + off],
                        rectCoords[7 + off]
                ));
            }
        }
    }


    /**
     * Grows or shrinks the rectangle vertically by (aspect * h - h) / 2 on each side, and leaves
     * the width unchanged. For example, w = 60, h = 100 and aspect 0.8 give dy = -10, so the
     * height becomes 80.
     */
    public void adjustRectAspect(RectF rect, float aspect) {
        float w = rect.width();
        float h = rect.height();
        float dy = aspect * h;
        dy = (dy - h) / 2;
        rect.top = rect.top - dy;
        rect.bottom = rect.bottom + dy;
    }

    /**
     * Recomputes the face coordinates, then fills every grid cell of the image area that touches
     * no face with translucent black, so the faces stand out. It then draws a dashed white outline
     * for each face, and draws the selected face last in highlightColor.
     */
    protected void drawRects(Canvas canvas) {
        computeRectCoords();
        RectF canvasRect = new RectF(rectCoords[0], rectCoords[1], rectCoords[2], rectCoords[3]);
        ArrayList<RectF> clip = clipRects(canvasRect, rects);
        clipPath.reset();
        clipPath.setFillType(Path.FillType.WINDING);

        int n = clip.size();
        for (int i = 0; i < n; ++i) {
            clipPath.addRect(clip.get(i), Path.Direction.CW);
        }

        canvas.save();
        canvas.translate(drawOffsetX, drawOffsetY);
        paint.reset();
        paint.setColor(0x8C000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawPath(clipPath, paint);
        // The outline loop runs up to FaceRects.getFaceCount() and reads rectCoords by that index,
        // so it depends on that count matching the face data mapped above.
        int faceCount = FaceRects.getFaceCount();
        if (faceCount > 0) {
            paint.reset();
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3F);
            paint.setAntiAlias(true);
            paint.setPathEffect(dashEffect);
            for (int i = 0; i < faceCount; ++i) {
                int off = i << 2;
                // When showSelected is true the selected face is skipped here so its highlighted
                // outline is not drawn twice.
                if (i == selectedIndex && showSelected) continue;
                canvas.drawRect(
                        new RectF(
                                rectCoords[4 + off],
                                rectCoords[5 + off],
                                rectCoords[6 + off],
                                rectCoords[7 + off]),
                        paint);
            }
            if (showSelected) {
                if (selectedIndex >= 0 && selectedIndex < faceCount) {
                    int off = selectedIndex << 2;
                    // The paint is not reset here, so the highlighted outline keeps the dashed
                    // stroke and width.
                    paint.setColor(highlightColor);
                    canvas.drawRect(
                            new RectF(
                                    rectCoords[4 + off],
                                    rectCoords[5 + off],
                                    rectCoords[6 + off],
                                    rectCoords[7 + off]
                            ),
                            paint
                    );
                }
            }
        }
        canvas.restore();
    }

    /**
     * Swaps edges in place so that left <= right and top <= bottom.
     */
    public void normalizeRect(RectF rect) {
        if (rect == null) return;
        if (rect.left > rect.right) {
            float t = rect.left;
            rect.left = rect.right;
            rect.right = t;
        }
        if (rect.top > rect.bottom) {
            float t = rect.top;
            rect.top = rect.bottom;
            rect.bottom = t;
        }
    }

    /**
     * Keeps the list ascending and free of duplicates. It returns true only when v was inserted
     * before an existing element. With [0, 100], inserting 50 gives [0, 50, 100] and true,
     * inserting 100 changes nothing and gives false, and inserting 150 appends and gives false.
     */
    public boolean insertSorted(ArrayList<Float> list, float v) {
        if (list == null) return false;
        boolean b1 = false;
        boolean b2 = false;
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            if (list.get(i) > v) {
                list.add(i, v);
                b1 = true;
                break;
            }
            if (list.get(i) == v) {
                b2 = true;
                break;
            }
        }
        if (b1 == false && b2 == false) {
            list.add(v);
        }
        return b1;
    }

    /**
     * Requires a strict overlap: rectangles that only share an edge, such as (0,0,10,10) and
     * (10,0,20,10), count as not intersecting. This lets grid cells next to a face survive
     * clipRects.
     */
    public boolean rectsIntersect(RectF rect1, RectF rect2) {
        if (rect1 == null || rect2 == null) return false;
        if (rect1.left >= rect2.left && rect1.left >= rect2.right) return false;
        if (rect1.right <= rect2.left && rect1.right <= rect2.right) return false;
        if (rect1.top >= rect2.top && rect1.top >= rect2.bottom) return false;
        if (rect1.bottom <= rect2.top && rect1.bottom <= rect2.bottom) return false;
        return true;
    }

    /**
     * Returns the parts of rect not covered by any clip rectangle, as grid cells. For a 0-100
     * square and one clip of x 20-40, y 30-60, the grid has 9 cells and 8 are returned. It
     * normalizes the passed rectangles in place.
     */
    public ArrayList<RectF> clipRects(RectF rect, ArrayList<RectF> clip) {
        ArrayList<RectF> strips = new ArrayList<RectF>();
        if (rect == null || clip == null) return strips;
        normalizeRect(rect);
        int n = clip.size();
        for (int i = 0; i < n; ++i) {
            normalizeRect(clip.get(i));
        }
        ArrayList<RectF> rects = buildGridRects(rect, clip);
        int m = rects.size();
        grid:
        for (int i = 0; i < m; ++i) {
            RectF r = rects.get(i);
            for (int j = 0; j < n; ++j) {
                RectF c = clip.get(j);
                if (rectsIntersect(r, c) == false) continue;
                // Jumps to the next grid cell as soon as one clip rectangle overlaps this cell.
                continue grid;
            }
            strips.add(r);
        }
        return strips;
    }

    /**
     * Cuts rect along its own edges and every clip edge that lies strictly inside it, then returns
     * the cells row by row, giving (xCuts - 1) * (yCuts - 1) cells. Clip edges outside rect are
     * dropped, so a face that sticks out still only splits the area inside.
     */
    public ArrayList<RectF> buildGridRects(RectF rect, ArrayList<RectF> clip) {
        ArrayList<RectF> grid = new ArrayList<RectF>();
        if (rect == null || clip == null) return grid;

        ArrayList<Float> x = new ArrayList<Float>();
        ArrayList<Float> y = new ArrayList<Float>();
        insertSorted(x, rect.left);
        insertSorted(x, rect.right);
        insertSorted(y, rect.top);
        insertSorted(y, rect.bottom);

        int n = clip.size();
        for (int i = 0; i < n; ++i) {
            RectF c = clip.get(i);
            if (rect.left < c.left && c.left < rect.right) {
                insertSorted(x, c.left);
            }
            if (rect.left < c.right && c.right < rect.right) {
                insertSorted(x, c.right);
            }
            if (rect.top < c.top && c.top < rect.bottom) {
                insertSorted(y, c.top);
            }
            if (rect.top < c.bottom && c.bottom < rect.bottom) {
                insertSorted(y, c.bottom);
            }
        }
        int w = x.size() - 1;
        int h = y.size() - 1;
        for (int r = 0; r < h; ++r) {
            for (int c = 0; c < w; ++c) {
                RectF p = new RectF(x.get(c), y.get(r), x.get(c + 1), y.get(r + 1));
                grid.add(p);
            }
        }
        return grid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The face overlay is drawn only in mode 8 and above the base drawing.
        if (mode == 8 && imageState != null) {
            drawRects(canvas);
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        // Switches to tempState before the base handling so that the gesture edits that state.
        currentState = this.tempState;
        super.onTouchDown(event);
        tapEnabled = true;
        // Starts the 500 ms long-press timer; onTouchUp removes it.
        postDelayed(longPressRunnable, 500);
    }

    @Override
    protected void onSecondPointerDown(MotionEvent event) {
        currentState = this.tempState;
        super.onSecondPointerDown(event);
        // A second finger turns the gesture into a pinch, so it can no longer count as a tap.
        tapEnabled = false;
    }

    @Override
    protected void onMultiTouchMove(MotionEvent event) {
        super.onMultiTouchMove(event);
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        // Once a long press is reported, the rest of the gesture no longer pans the image.
        if (tapPending) return;
        // Reports a long press from the move path too, for a finger held within 20 pixels for at
        // least 500 ms. This covers the case where move events arrive before the posted callback
        // runs.
        tapPending = isTapInSlop(downX, downY, event.getX(), event.getY(), event.getDownTime(), event.getEventTime(), 500);
        if (tapPending && dragged == false) {
            if (listener != null) {
                listener.onLongPress();
            }
        } else {
            super.onTouchMove(event);
            // 拖动超过阈值视为移动
            if (GeometryUtil.distance(downX - event.getX(), downY - event.getY()) > touchSlop) {
                tapEnabled = false;
                dragged = true;
            }
        }
    }

    /**
     * Enters face mode and animates back to unit scale. targetScale is the reciprocal of the
     * current scale, so a scale of 2 gives 0.5.
     */
    public void enterCropMode() {
        removeCallbacks(zoomRunnable);
        removeCallbacks(fitRunnable);
        if (tween == null) {
            tween = new Tween();
        }
        mode = 8;
        targetScale = 1f / getScaleByW();
        EnterTweenState(imageState, 0F, 1F, 500, 258);
        post(fitRunnable);
    }

    @Override
    protected void onMultiTouchEnd(MotionEvent event) {
        super.onMultiTouchEnd(event);
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        // Lifting ends any long press and cancels the pending long-press callback.
        dragged = false;
        tapPending = false;
        removeCallbacks(longPressRunnable);
        if (listener != null) {
            listener.onTouchUp();
        }
        // Taps are ignored while an animation is running or after a drag or pinch. Clearing
        // downTime in that case stops the next tap from pairing into a double tap.
        if (tapEnabled && animationDone) {
            if (mode == 8) {
                // Hit-tests the down point, not the up point, against the face rectangles.
                int index = findRectIndex(downX, downY);
                if (index != -1) {
                    mode = -1;
                    if (listener != null) {
                        listener.onItemSelected(index);
                        // Returns early only when a listener exists, which skips the base
                        // onTouchUp for that selection.
                        return;
                    }
                } else {
                    handleDoubleTap(event);
                }
            } else {
                // 非选脸模式：检测双击
                handleDoubleTap(event);
            }
        } else {
            // 移动过或动画未结束：重置双击计时
            downTime = 0;
        }
        super.onTouchUp(event);
    }

    /**
     * Pairs this tap with the one stored in downTime if they are under 800 ms and touchSlop apart.
     * With maxScale 3 the midpoint is 2: scales from 1 up to 2 zoom in, 2 and above zoom back to
     * 1, and below 1 nothing happens. A tap that does not pair is recorded as the first tap of a
     * new pair.
     */
    private void handleDoubleTap(MotionEvent event) {
        long now = System.currentTimeMillis();//获取当前系统时间
        if (Math.abs(now - downTime) < 800 && GeometryUtil.distance(lastTapX - event.getX(), lastTapY - event.getY()) <= touchSlop) {
            // 重置双击状态
            downTime = 0;
            // 创建当前缩放矩阵备份
            Matrix tmp = new Matrix();
            tmp.set(imageState.matrix);
            // 获取当前显示矩形和原始图像显示矩形
            RectF currentRect = getCurImgShowRect();
            RectF originalRect = getOrgImgShowRect();
            // Current zoom, measured as the shown width over the width of the image at its
            // original fit.
            float currentScale = currentRect.width() / originalRect.width();
            // 初始化 tween 动画
            if (tween == null) {
                tween = new Tween();
            }
            // 判断缩放操作类型
            if (currentScale >= 1f && currentScale < (maxScale + 1) * 0.5f) {
                // 放大操作
                targetScale = doubleTapScale;
                tmp.postScale(targetScale, targetScale);
                // 重新评估缩放边界
                RectF virtualRect = new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
                Matrix[] matrixGroup = new Matrix[]{baseState.matrix, tmp};
                mapRect(virtualRect, virtualRect, matrixGroup);
                float resultScale = virtualRect.width() / originalRect.width();
                // Caps the zoom at maxScale. At a current scale of 1.6, doubling would give 3.2,
                // so targetScale becomes 3 / 1.6 = 1.875.
                if (resultScale >= maxScale) {
                    targetScale = maxScale / currentScale;
                }
                // 设置缩放动画状态
                EnterTweenState(imageState, 0F, 1F, 500, 258);
                // 获取上次点击坐标并转换
                PointF touchPoint = new PointF(lastTapX, lastTapY);
                toLogicPoint(touchPoint, touchPoint);
                focusX = touchPoint.x;
                focusY = touchPoint.y;
                // 执行缩放以适应边界
                keepImageInBounds(focusX, focusY);
                // Runs the first frame at once; later frames come through zoomRunnable.
                centerImageAt(focusX, focusY);
            } else if (currentScale >= (maxScale + 1) * 0.5f) {
                // 缩小操作
                targetScale = 1f / currentScale;
                EnterTweenState(imageState, 0F, 1F, 500, 258);
                animateFitToBounds();
            }
        } else {
            // 记录本次点击
            downTime = now;
            lastTapX = downX;
            lastTapY = downY;
        }
    }

    /**
     * Returns the first face whose rectangle contains the point after toLogicPoint, so where faces
     * overlap the lower index wins. It returns -1 when no face contains the point or the list is
     * empty.
     */
    private int findRectIndex(float x, float y) {
        if (rects != null && rects.size() > 0) {
            int size = rects.size();
            for (int i = 0; i < size; i++) {
                RectF rectF = rects.get(i);
                PointF pointF = new PointF(x, y);
                toLogicPoint(pointF, pointF);
                if (rectF.contains(pointF.x, pointF.y)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
