/*
 * Lets the user pick a spot on the shown image by touch and reports it to an AcneCallback. On
 * press and drag, the finger is clamped to the shown image rect and stored as the cursor point. A
 * ring is drawn there, and a loupe bitmap of the image around the point is rebuilt each frame and
 * passed to onPreview with a top-corner position. On release at the cursor, once ready, the point
 * goes through mapPoint and is reported with the radius as a fraction of the shown image width;
 * the preview is then cleared and onFinish is called. A tween-driven focus animation scales the
 * image and moves its centre to the view centre. After a radius change, a ring shows at the view
 * centre for half a second.
 */
package com.elnenor.edit.widget.portrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elnenor.edit.widget.graffiti.BaseView;
import com.elnenor.edit.widget.graffiti.BeautyViewEx;

import anim.Tween;
import util2.FileUtil;
import util2.ScreenUtils;

public class AcneViewEx extends BeautyViewEx {
    public int ringColor = 0xFFFFFFFF;
    public int strokeWidth = ScreenUtils.dp(3.0F);
    /**
     * Reused loupe bitmap of brushSize * 2 pixels per side; it is created on first use and
     * recycled in release.
     */
    private Bitmap brushBitmap;
    protected float defaultRadius;
    protected float radius;
    private int brushSize;
    private int rectInset;
    private int loupeOffset;
    /**
     * Loupe corner passed to onPreview; it is reset to the top-left on touch begin and release.
     */
    private int loupeX = 0, loupeY = 0;
    private float touchX, touchY;
    /**
     * True from touch down until touch up, cancel, begin or a size change; while true, onDraw
     * draws the cursor ring and rebuilds the loupe.
     */
    private boolean drawing = false;
    private CursorState cursor;
    protected int offsetLimit;
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected AcneCallback listener;

    public AcneViewEx(Context context, AcneCallback listener) {
        super(context);
        this.listener = listener;
        FileUtil.register(this);
    }

    /**
     * Builds the loupe: a white inset square, the image clipped to it with SRC_IN, and then the
     * cursor ring at the centre. The same bitmap object goes to onPreview each time and is redrawn
     * in place.
     */
    private void drawAcneBrush() {
        final int size = brushSize * 2;
        if (brushBitmap == null) {
            brushBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(brushBitmap);
        c.setDrawFilter(drawFilter);
        // Clears last frame's content, because the bitmap is reused.
        c.drawColor(0x0, PorterDuff.Mode.CLEAR);
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The opaque white square is what SRC_IN keeps the image inside, so the image only appears
        // rectInset pixels inside the loupe edge.
        c.drawRect(new RectF(rectInset, rectInset, size - rectInset, size - rectInset), paint);

        c.save();
        c.translate(offsetX, offsetY);
        c.concat(baseState.matrix);
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Matrix m = new Matrix();
        float tf[] = new float[4];
        // Puts the loupe centre in the first pair and the clamped touch point in the second; both
        // are mapped through baseState.matrix.
        tf[0] = tf[1] = size / 2f;
        tf[2] = touchX;
        tf[3] = touchY;
        float res[] = new float[4];
        mapPoints(res, tf, new Matrix[]{baseState.matrix});
        m.set(imageState.matrix);
        // Shifts the image by the mapped centre minus the mapped touch point, so the area under
        // the finger is drawn toward the loupe centre.
        m.postTranslate(res[0] - res[2], res[1] - res[3]);

        c.drawBitmap(imageState.bitmap, m, paint);
        c.restore();
        c.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWidth);
        c.drawCircle(size / 2f, size / 2f, radius, paint);

        paint.reset();
        paint.setAntiAlias(true);
        // The fill is white at alpha 0x19, about 10% opacity, inside the stroke.
        paint.setColor(0x19ffffff);
        c.drawCircle(size / 2f, size / 2f, radius - strokeWidth, paint);
        c.restore();

        if (listener != null)
            listener.onPreview(brushBitmap, loupeX, loupeY);

        // Detaches the temporary canvas from the bitmap.
        c.setBitmap(null);
    }

    private void setCursorPoint(float x, float y) {
        CursorState.getPoint(cursor).set(x, y);
    }

    // Clamps the x/y pairs in pts to the shown image rect, shifted by (tx, ty).
    protected void clampToImage(float[] pts, float tx, float ty) {
        RectF r = getCurImgShowRect();
        float left = r.left - tx;
        float top = r.top - ty;
        float right = r.right - tx;
        float bottom = r.bottom - ty;
        final int N = pts.length;
        // Reads x at even indexes and y at odd ones, so pts must have an even length. For example,
        // with a rect left of 100 and tx 0, x = 80 becomes 100.
        for (int i = 0; i < N; i += 2) {
            float x = pts[i];
            if (x < left) {
                pts[i] = left;
            } else if (x > right) {
                pts[i] = right;
            }
            float y = pts[i + 1];
            if (y < top) {
                pts[i + 1] = top;
            } else if (y > bottom) {
                pts[i + 1] = bottom;
            }
        }
    }


    // Moves the loupe to the other top corner when the touch is under it.
    protected void updateLoupePosition(float x, float y) {
        final int loupeSize = brushSize * 2;
        // loupeSize is the loupe's side length. With brushSize 156, loupeSize is 312 and a touch
        // at (50, 50) on a 1080-wide view puts the loupe at x 768. A touch outside both top corner
        // squares leaves the loupe where it is.
        if (x < loupeSize && y < loupeSize) {
            loupeX = getWidth() - loupeSize;
            loupeY = 0;
        } else if (x > getWidth() - loupeSize && y < loupeSize) {
            loupeX = 0;
            loupeY = 0;
        }
    }

    public void startFocusAnimation() {
        // The tween is created lazily and reused by later animations.
        if (tween == null) {
            tween = new Tween();
        }
        // The target scale is the inverse of getScaleByW; stepFocusAnimation blends toward it.
        scaleRatio = 1 / getScaleByW();
        startAnimation(imageState, 0f, 1f, 500, 258);
        // Starts the per-frame stepping on the UI thread.
        post(focusRunnable);
    }

    public void setCircleRadius(float r) {
        radius = r;
        // The radius never goes below 1 pixel.
        if (r < 1) {
            radius = 1;
        }
        // onDraw keeps drawing the centre ring until this time, half a second from now.
        hideTime = System.currentTimeMillis() + 500;
        invalidate();
    }

    /**
     * Time in milliseconds until which the centre ring is shown while not drawing; 0 hides it.
     */
    protected long hideTime;

    protected Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            stepFocusAnimation();
        }
    };

    protected void stepFocusAnimation() {
        if (currentState == null) {
            return;
        }
        if (currentState.matrix == null) {
            return;
        }
        // Each step rebuilds the matrix from baseMatrix, so the transform depends only on the
        // current tween value and not on earlier steps.
        currentState.matrix.set(baseMatrix);
        RectF src = new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
        RectF dst = new RectF();
        Matrix[] ms = new Matrix[]{baseState.matrix, currentState.matrix};
        mapRect(dst, src, ms);
        PointF focusPos = new PointF(dst.left + dst.width() / 2, dst.top + dst.height() / 2);
        PointF touchPoint = new PointF();

        PointF pt = new PointF(getWidth() / 2f, getHeight() / 2f);
        mapPointBase(pt, pt);
        Matrix[] mss = new Matrix[]{baseState.matrix};
        mapPointWithMatrices(touchPoint, focusPos, mss);
        // Scales about the mapped image centre by 1 + (scaleRatio - 1) * v; e.g. scaleRatio 2 at v
        // 0.5 gives 1.5.
        currentState.matrix.postScale(1 + (scaleRatio - 1) * tween.getValue(), 1 + (scaleRatio - 1) * tween.getValue(), touchPoint.x, touchPoint.y);
        ms[1] = currentState.matrix;
        mapRect(dst, src, ms);
        focusPos.set(dst.left + dst.width() / 2, dst.top + dst.height() / 2);
        mapPointWithMatrices(pt, pt, mss);
        mapPointWithMatrices(focusPos, focusPos, mss);
        float dx = pt.x - focusPos.x;
        float dy = pt.y - focusPos.y;
        // After scaling, this moves the image centre a fraction v of the way to the view centre,
        // reaching it when the tween ends.
        currentState.matrix.postTranslate(dx * tween.getValue(), dy * tween.getValue());// x 和 y 位移

        invalidate();
        if (!tween.isFinished()) {
            // Steps again after 1 ms until the tween finishes; baseMatrix is then reset.
            postDelayed(focusRunnable, 1);
        } else {
            baseMatrix.reset();
        }
        // onTouchUp only reports a cursor position once this has been set.
        ready = true;
    }

    protected boolean isAtCursor(PointF p) {
        // Uses exact float equality, so a release whose coordinates differ from the stored,
        // clamped cursor point is not reported. For example, if the finger lifts at x 50 left of
        // an image edge at 100, the cursor holds 100 and no report is made.
        return p.x == CursorState.getPoint(cursor).x && p.y == CursorState.getPoint(cursor).y;
    }

    public void showCircle() {
        hideTime = System.currentTimeMillis() + 500;
        invalidate();
    }

    public void hideCircle() {
        // A hideTime of 0 is always in the past, so onDraw stops drawing the centre ring.
        hideTime = 0;
        invalidate();
    }

    @Override
    protected void onTouchBegin(MotionEvent event) {
        drawing = false;
        super.onTouchBegin(event);
        if (listener != null) {
            loupeX = 0;
            loupeY = 0;
            // A null bitmap tells the listener to drop any shown preview.
            listener.onPreview(null, 0, 0);
            listener.onPointerChanged(event.getPointerCount());
        }
    }

    @Override
    protected void onTouchCancel(MotionEvent event) {
        drawing = false;
        super.onTouchCancel(event);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // These sizes follow screen width: on a 1080-pixel screen brushSize is 156 (loupe 312),
        // and defaultRadius is 14.04 + 0.5, truncated to 14.
        brushSize = (int) (ScreenUtils.screenWidth * 0.145F);
        rectInset = ScreenUtils.dp(10);
        loupeOffset = ScreenUtils.dp(5);
        defaultRadius = (int) (ScreenUtils.screenWidth * 0.013F + 0.5F);
        cursor = new CursorState();
        radius = defaultRadius;
        offsetLimit = ScreenUtils.dp(20);
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        drawing = true;
        targetState = tempState;

        float[] tf = new float[2];
        tf[0] = touchX = downX;
        tf[1] = touchY = downY;
        // The cursor is clamped to the shown image, but the loupe placement below uses the raw
        // touch position.
        clampToImage(tf, 0, 0);
        touchX = tf[0];
        touchY = tf[1];
        setCursorPoint(tf[0], tf[1]);
        updateLoupePosition(downX, downY);
        invalidate();
        if (listener != null) {
            listener.onPointerChanged(event.getPointerCount());
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        float[] tf = new float[2];
        tf[0] = event.getX();
        tf[1] = event.getY();
        clampToImage(tf, 0, 0);
        touchX = tf[0];
        touchY = tf[1];
        setCursorPoint(tf[0], tf[1]);
        updateLoupePosition(event.getX(), event.getY());
        invalidate();
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        if (isAtCursor(new PointF(upX, upY)) && ready) {
            if (listener != null) {
                PointF pt = new PointF(CursorState.getPoint(cursor).x, CursorState.getPoint(cursor).y);
                mapPoint(pt, pt);
                RectF curImgShowRect = getCurImgShowRect();
                // The radius is given relative to the shown image width, e.g. 14 / 700 = 0.02.
                listener.onCursorMoved(pt.x, pt.y, radius / curImgShowRect.width());
            }
        }
        // The preview is cleared and onFinish is called on every release, whether or not a
        // position was reported.
        if (listener != null) {
            loupeX = 0;
            loupeY = 0;
            listener.onPreview(null, 0, 0);
            listener.onFinish();
        }
        drawing = false;
        invalidate();
    }

    @Override
    public void release() {
        super.release();
        // Dropping the listener stops later callbacks. The recycled loupe is set to null so that
        // drawAcneBrush would create a new one.
        listener = null;
        if (brushBitmap != null && !brushBitmap.isRecycled()) {
            brushBitmap.recycle();
            brushBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            canvas.save();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(ringColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(CursorState.getPoint(cursor).x, CursorState.getPoint(cursor).y, radius, paint);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(0x19ffffff);
            canvas.drawCircle(CursorState.getPoint(cursor).x, CursorState.getPoint(cursor).y, radius - strokeWidth, paint);
            canvas.restore();
            // The loupe is rebuilt and re-sent on every frame while a touch is in progress.
            drawAcneBrush();
        }
        if (imageState != null) {
            if (!drawing && hideTime > System.currentTimeMillis()) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(ringColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0x19ffffff);
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, paint);
                // Keeps redrawing until hideTime passes; after that the condition fails and the
                // ring disappears.
                invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        targetState = tempState;
        drawing = false;
        // Resets the touch state and notifies the listener that the view is ready to start.
        if (listener != null)
            listener.onStart();
    }

    /**
     * Layer state that also holds the cursor position in view coordinates; the point is read and
     * changed through getPoint.
     */
    public static class CursorState extends BaseView.LayerState {
        private final PointF point = new PointF();

        static PointF getPoint(CursorState state) {
            return state.point;
        }
    }

    /**
     * Receives the view's events; onPreview with a null bitmap means the loupe should be hidden,
     * and onCursorMoved gives the chosen point and the relative radius.
     */
    public interface AcneCallback {
        void onStart();

        void onFinish();

        void onPointerChanged(int cnt);

        void onCursorMoved(float x, float y, float r);

        void onPreview(Bitmap bmp, int x, int y);
    }
}
