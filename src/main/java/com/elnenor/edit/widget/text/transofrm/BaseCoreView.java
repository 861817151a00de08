package com.elnenor.edit.widget.text.transofrm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.graphics.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's pendant canvas: shows the photo (imgTarget) fitted into the view, draws the
 * pendants over it, and lets the user select, drag, pinch, rotate and delete them. Four corner
 * buttons act on the selected pendant through onPendantAction. getOutputBitmap renders photo and
 * pendants at the photo's own resolution.
 */
public abstract class BaseCoreView extends BaseTransformView {

    public enum ShapeRectType { RECT_SELECT }

    public interface ControlCallBack {
        /** A touch that moved, scaled or rotated a pendant has ended; type 1 is a pendant. */
        default void onOperateFinished(int type, boolean moveAndScale) {
        }

        /** The same event under the name the scrawl cover listens for. */
        default void onPendantTransformed(int type, boolean moveAndScale) {
        }

        /** A touch selected the pendant at index (-1: none). */
        default void onPendantSelected(int type, int index) {
        }

        /** The pendant at index (-1: the canvas off any pendant) was tapped without moving it. */
        default void onPendantClick(int type, int index) {
        }
    }

    public static class ImgTarget {
        public Bitmap bmp;
    }

    protected List<CanvasItem> pendantList = new ArrayList<>();
    protected CanvasItem curPendant;
    protected int selIndex = -1;
    /** The photo as laid out in the view; imageArea, imageItem and group are the same item. */
    public CanvasItem imageShape = new CanvasItem();
    public CanvasItem imageArea = imageShape, imageItem = imageShape, group = imageShape;
    public ImgTarget imgTarget = new ImgTarget();
    protected CanvasItem leftTopBtn, rightTopBtn, leftBottomBtn, rightBottomBtn;
    protected final Paint tempPaint = new Paint();
    protected float downX, downY, moveX, moveY;
    protected float scaleCenterX, scaleCenterY;
    private ControlCallBack callBack;
    private boolean uiEnabled = true;
    private CanvasItem touchBtn;
    private boolean touchPendant, moved, scaled;
    private int imgW, imgH;
    private final Matrix tempMatrix = new Matrix();
    private final Path framePath = new Path();

    public BaseCoreView(Context context) {
        this(context, null);
    }

    public BaseCoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        configureButtons();
    }

    protected void configureButtons() {
    }

    // ================================ image ================================

    /** The photo shown under the pendants; a mutable copy is kept so a watermark can be drawn on it. */
    public void setImgTargetShape(Bitmap bmp) {
        if (bmp != null && !bmp.isMutable()) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        imgTarget.bmp = bmp;
        imageShape.bitmap = bmp;
        if (bmp != null) {
            setImageSize(bmp.getWidth(), bmp.getHeight());
        }
    }

    /** Fits an image of w x h into the view, centred; the pendants keep their place on the photo. */
    public void setImageSize(int w, int h) {
        imgW = w;
        imgH = h;
        layoutImage(getWidth(), getHeight());
    }

    private void layoutImage(int viewW, int viewH) {
        if (imgW <= 0 || imgH <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        float s = Math.min(viewW * 1f / imgW, viewH * 1f / imgH);
        CanvasItem img = imageShape;
        float oldX = img.x, oldY = img.y, oldW = img.width;
        img.width = Math.round(imgW * s);
        img.height = Math.round(imgH * s);
        img.centerX = img.width / 2f;
        img.centerY = img.height / 2f;
        img.x = img.left = (viewW - img.width) / 2f;
        img.y = img.top = (viewH - img.height) / 2f;
        if (boundsRect == null) {
            boundsRect = new CanvasItem();
        }
        boundsRect.copyFrom(img);
        if (oldW > 0 && oldW != img.width) {
            float r = img.width * 1f / oldW;
            for (CanvasItem item : pendantList) {
                float cx = (item.x + item.centerX - oldX) * r + img.x;
                float cy = (item.y + item.centerY - oldY) * r + img.y;
                item.x = cx - item.centerX;
                item.y = cy - item.centerY;
                item.setScale(item.scaleX * r, item.scaleY * r);
            }
        }
        // The editor sets its photo from a loader thread.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /** Photo and pendants at the photo's resolution (the view size when only a size was given). */
    public Bitmap getOutputBitmap() {
        CanvasItem img = imageShape;
        if (img.width <= 0 || img.height <= 0) {
            return imgTarget.bmp;
        }
        int w = imgTarget.bmp != null ? imgTarget.bmp.getWidth() : img.width;
        int h = imgTarget.bmp != null ? imgTarget.bmp.getHeight() : img.height;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(w * 1f / img.width, h * 1f / img.height);
        canvas.translate(-img.x, -img.y);
        drawImage(canvas);
        for (CanvasItem item : new ArrayList<>(pendantList)) {
            drawPendant(canvas, item);
        }
        return out;
    }

    // ================================ pendants ================================

    public int addPendant(CanvasItem pendant) {
        pendantList.add(pendant);
        setSelPendant(pendantList.size() - 1);
        return selIndex;
    }

    public void removePendant(CanvasItem pendant) {
        pendantList.remove(pendant);
        if (curPendant == pendant || selIndex >= pendantList.size()) {
            setSelPendant(-1);
        } else {
            selIndex = pendantList.indexOf(curPendant);
            postInvalidate();
        }
    }

    public void deleteSelectedPendant() {
        if (curPendant != null) {
            removePendant(curPendant);
        }
    }

    public void clearPendants() {
        pendantList.clear();
        setSelPendant(-1);
    }

    public void setAllPendant(List<CanvasItem> list) {
        pendantList = list;
        setSelPendant(-1);
    }

    public List<CanvasItem> getAllPendants() {
        return pendantList;
    }

    public CanvasItem getPendant(int index) {
        return index >= 0 && index < pendantList.size() ? pendantList.get(index) : null;
    }

    public void setSelPendant(int index) {
        curPendant = getPendant(index);
        selIndex = curPendant == null ? -1 : index;
        postInvalidate();
    }

    public CanvasItem getCurPendent() {
        return curPendant;
    }

    /** Moves the selected pendant one step down (drawn earlier). */
    public void moveCurPendantLast() {
        if (!cannotMoveLast(curPendant)) {
            swap(selIndex, selIndex - 1);
        }
    }

    /** Moves the selected pendant one step up (drawn later). */
    public void moveCurPendantNext() {
        if (!cannotMoveNext(curPendant)) {
            swap(selIndex, selIndex + 1);
        }
    }

    private void swap(int from, int to) {
        CanvasItem item = pendantList.remove(from);
        pendantList.add(to, item);
        setSelPendant(to);
    }

    public boolean cannotMoveLast(CanvasItem item) {
        return pendantList.indexOf(item) <= 0;
    }

    public boolean cannotMoveNext(CanvasItem item) {
        int i = pendantList.indexOf(item);
        return i < 0 || i >= pendantList.size() - 1;
    }

    public void setUIEnabled(boolean enabled) {
        uiEnabled = enabled;
    }

    public void setControlCallBack(ControlCallBack callBack) {
        this.callBack = callBack;
    }

    public void refresh() {
        postInvalidate();
    }

    public void invalidateView() {
        postInvalidate();
    }

    public void invalidatePendants() {
        postInvalidate();
    }

    // ================================ buttons ================================

    private CanvasItem makeBtn(int res) {
        if (res == 0) {
            return null;
        }
        CanvasItem btn = new CanvasItem();
        btn.bitmap = BitmapFactory.decodeResource(getResources(), res);
        int size = btn.bitmap != null ? btn.bitmap.getWidth() : dpToPx(24);
        btn.width = btn.height = size;
        btn.centerX = btn.centerY = size / 2f;
        return btn;
    }

    public void setLeftTopBtn(int res) {
        leftTopBtn = makeBtn(res);
    }

    public void setRightTopBtn(int res) {
        rightTopBtn = makeBtn(res);
    }

    public void setLeftBottomBtn(int res) {
        leftBottomBtn = makeBtn(res);
    }

    public void setRightBottomBtn(int res) {
        rightBottomBtn = makeBtn(res);
    }

    protected void setBtnVisible(CanvasItem btn, boolean visible) {
        if (btn != null) {
            btn.visible = visible;
        }
    }

    /** Puts the buttons on the corners of the selected pendant's frame. */
    private void placeButtons() {
        float[] p = getShapeRect(curPendant, ShapeRectType.RECT_SELECT);
        CanvasItem[] btns = {leftBottomBtn, rightBottomBtn, rightTopBtn, leftTopBtn};
        for (int i = 0; i < 4; i++) {
            if (btns[i] != null) {
                btns[i].x = p[i * 2] - btns[i].centerX;
                btns[i].y = p[i * 2 + 1] - btns[i].centerY;
            }
        }
    }

    private CanvasItem findButton(float x, float y) {
        if (curPendant == null) {
            return null;
        }
        placeButtons();
        for (CanvasItem btn : new CanvasItem[]{rightBottomBtn, leftTopBtn, rightTopBtn, leftBottomBtn}) {
            if (btn != null && btn.visible && Math.abs(x - btn.x - btn.centerX) <= btn.centerX
                    && Math.abs(y - btn.y - btn.centerY) <= btn.centerY) {
                return btn;
            }
        }
        return null;
    }

    // ================================ geometry ================================

    /** Local item space (0..width, 0..height) to view space: flip, scale and rotate about the centre, then move. */
    protected void updateItemMatrix(Matrix m, CanvasItem item) {
        m.reset();
        if (item.flip == Shape.Flip.HORIZONTAL) {
            m.postScale(-1, 1, item.centerX, item.centerY);
        } else if (item.flip == Shape.Flip.VERTICAL) {
            m.postScale(1, -1, item.centerX, item.centerY);
        }
        m.postScale(item.scaleX, item.scaleY, item.centerX, item.centerY);
        m.postRotate(item.degree, item.centerX, item.centerY);
        m.postTranslate(item.x, item.y);
    }

    /** The frame's corners in view space: bottom-left, bottom-right, top-right, top-left (x, y pairs). */
    protected float[] getShapeRect(CanvasItem item, ShapeRectType type) {
        float[] pts = {0, item.height, item.width, item.height, item.width, 0, 0, 0};
        updateItemMatrix(tempMatrix, item);
        tempMatrix.mapPoints(pts);
        return pts;
    }

    protected boolean isInsidePendant(CanvasItem item, float x, float y) {
        if (item == null || !item.visible) {
            return false;
        }
        Matrix inverse = new Matrix();
        updateItemMatrix(tempMatrix, item);
        if (!tempMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= item.width && p[1] >= 0 && p[1] <= item.height;
    }

    /** The topmost pendant under the point, or -1. */
    protected int findPendantIndex(float x, float y) {
        for (int i = pendantList.size() - 1; i >= 0; i--) {
            if (isInsidePendant(pendantList.get(i), x, y)) {
                return i;
            }
        }
        return -1;
    }

    protected void initRotateScale(CanvasItem item, float x1, float y1, float x2, float y2) {
        updateRotateScale(item, x1, y1, x2, y2);
    }

    // ================================ drawing ================================

    private void drawImage(Canvas canvas) {
        if (imgTarget.bmp != null && imageShape.width > 0) {
            tempPaint.reset();
            tempPaint.setFilterBitmap(true);
            RectF dst = new RectF(imageShape.x, imageShape.y, imageShape.x + imageShape.width, imageShape.y + imageShape.height);
            canvas.drawBitmap(imgTarget.bmp, null, dst, tempPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas);
        for (CanvasItem item : new ArrayList<>(pendantList)) {
            drawPendant(canvas, item);
        }
        if (curPendant != null && uiEnabled) {
            onDrawGuide(canvas);
            onDrawOverlay(canvas);
        }
    }

    protected void drawPendant(Canvas canvas, CanvasItem item) {
        if (item.bitmap != null && item.visible) {
            tempPaint.reset();
            tempPaint.setAntiAlias(true);
            tempPaint.setFilterBitmap(true);
            tempPaint.setAlpha(item.alpha);
            updateItemMatrix(item.matrix, item);
            canvas.drawBitmap(item.bitmap, item.matrix, tempPaint);
        }
    }

    /** The dashed frame round the selected pendant. */
    protected void onDrawGuide(Canvas canvas) {
        float[] p = getShapeRect(curPendant, ShapeRectType.RECT_SELECT);
        framePath.reset();
        framePath.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) {
            framePath.lineTo(p[i], p[i + 1]);
        }
        framePath.close();
        tempPaint.reset();
        tempPaint.setAntiAlias(true);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(dpToPx(1));
        tempPaint.setColor(Color.WHITE);
        tempPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3), dpToPx(3)}, 0));
        canvas.drawPath(framePath, tempPaint);
    }

    /** The visible corner buttons. */
    protected void onDrawOverlay(Canvas canvas) {
        placeButtons();
        tempPaint.reset();
        tempPaint.setFilterBitmap(true);
        for (CanvasItem btn : new CanvasItem[]{leftTopBtn, rightTopBtn, leftBottomBtn, rightBottomBtn}) {
            if (btn != null && btn.visible && btn.bitmap != null) {
                canvas.drawBitmap(btn.bitmap, btn.x, btn.y, tempPaint);
            }
        }
    }

    // ================================ touch ================================

    /** A button was pressed (ACTION_DOWN), dragged (ACTION_MOVE) or released (ACTION_UP). */
    protected void onPendantAction(CanvasItem pendant, int action) {
    }

    /** The touch ended; moved tells whether it moved, scaled or rotated the pendant. */
    protected void onPendantTouchUp(boolean moved) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!uiEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX = event.getX();
                downY = moveY = event.getY();
                moved = scaled = touchPendant = false;
                touchBtn = findButton(downX, downY);
                if (touchBtn != null) {
                    onPendantAction(touchBtn, MotionEvent.ACTION_DOWN);
                    break;
                }
                int index = findPendantIndex(downX, downY);
                if (index != selIndex) {
                    setSelPendant(index);
                    if (callBack != null) {
                        callBack.onPendantSelected(1, index);
                    }
                }
                if (curPendant != null) {
                    touchPendant = true;
                    saveStartPosition(curPendant, downX, downY);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchPendant && event.getPointerCount() == 2) {
                    beginTransform(curPendant, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                if (touchBtn != null) {
                    moved = scaled = true;
                    onPendantAction(touchBtn, MotionEvent.ACTION_MOVE);
                } else if (touchPendant) {
                    if (event.getPointerCount() >= 2) {
                        moved = scaled = true;
                        transformPendant(curPendant, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    } else if (moved || distance(moveX - downX, moveY - downY) > dpToPx(3)) {
                        moved = true;
                        movePendant(curPendant, moveX, moveY);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchPendant && event.getPointerCount() == 2) {
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    saveStartPosition(curPendant, event.getX(keep), event.getY(keep));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchBtn != null) {
                    onPendantAction(touchBtn, MotionEvent.ACTION_UP);
                } else {
                    onPendantTouchUp(moved);
                    if (!moved && callBack != null) {
                        callBack.onPendantClick(1, selIndex);
                    }
                }
                if (moved && callBack != null) {
                    callBack.onOperateFinished(1, scaled);
                    callBack.onPendantTransformed(1, scaled);
                }
                touchBtn = null;
                touchPendant = false;
                invalidate();
                break;
        }
        return true;
    }
}
