/*
 * Interactive crop view: it fits a bitmap into the view, draws a movable crop rectangle over it
 * with a mask, a thirds grid, a border and eight handles, and cuts the chosen area out of a
 * bitmap. The image transform is held in scaleX/scaleY (a negative sign records a mirror),
 * rotation and offsetX/offsetY about pivotX/pivotY. setImage and applyRotation compute that
 * transform, then layoutCropRect derives the image's screen bounds (minX..maxY) and a starting
 * cropRect that the touch handlers clamp against. Each gesture copies cropRect into startCropRect
 * when it starts and rebuilds cropRect from that copy plus finger movement. Flips and rotations
 * copy the old transform into imageMatrix, change the final state at once, and let onDraw animate
 * from the copy; getCropRect turns cropRect into fractions that cropBitmap and getScale scale to
 * pixels.
 */
package com.elnenor.edit.widget.clip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import anim.Tween;
import util2.GeometryUtil;
import util2.ScreenUtils;

public class ClipView extends View {
    private static final int ANIMATION_DURATION_MS = 300;
    private static final int ANIMATION_STEPS = 18;
    private static final int BORDER_COLOR = 0xCC000000;
    private static final float BORDER_WIDTH_DP = 2;
    private static final int DEFAULT_GRID_COLOR = 0x80FFFFFF;
    private static final float DEFAULT_GRID_WIDTH_DP = 2;
    private static final int DEFAULT_MASK_COLOR = 0xA0FFFFFF;
    /**
     * Handle codes 0 to 8 run clockwise from the top-left corner, with 8 for the crop centre;
     * hitTestHandle uses them directly as indexes into its nine-entry distance array, so they must
     * stay unique within 0..8.
     */
    protected static final int DRAG_LEFT = 7;
    protected static final int DRAG_LEFT_BOTTOM = 6;
    protected static final int DRAG_LEFT_TOP = 0;
    protected static final int DRAG_MOVE = 8;
    protected static final int DRAG_RIGHT = 3;
    protected static final int DRAG_RIGHT_BOTTOM = 4;
    protected static final int DRAG_RIGHT_TOP = 2;
    protected static final int DRAG_TOP = 1;
    protected static final int DRAG_BOTTOM = 5;
    protected static final int HANDLE_COLOR = 0xFFe0e0e0;
    private static final int HANDLE_LENGTH_DP = 5;
    /**
     * Factor applied to a handle's half-size and length while it is the active one, so the handle
     * under the finger draws larger.
     */
    private static final float HANDLE_SCALE = 1.3f;
    private static final int HANDLE_SIZE_DP = 48;
    /**
     * Means no handle in activeHandle and, when compared with aspectRatio, no fixed
     * width-to-height ratio.
     */
    private static final int NONE = -1;
    /**
     * Width divided by height, used by the resize methods and the pinch to derive one side from
     * the other; NONE (-1) makes layoutCropRect select the whole displayed image.
     */
    protected float aspectRatio;
    /**
     * Scale factors and angle that onDraw reaches at animation progress 1, applied around the
     * image's screen centre on top of imageMatrix.
     */
    protected float animRotation;
    protected float animScaleX;
    protected float animScaleY;
    /**
     * Set by flips and rotations and cleared by onDraw once the animator reports finished; while
     * set, further flips, rotations and all touch input are ignored.
     */
    protected boolean animating;
    public float borderWidth;
    protected Bitmap bitmap;
    protected int bitmapHeight;
    protected int bitmapWidth;
    /**
     * Crop rectangle in view pixels as left, top, right, bottom; read by onDraw, hitTestHandle and
     * getCropRect.
     */
    protected float[] cropRect;
    protected Matrix drawMatrix;
    protected float downX;
    protected float downY;
    /**
     * Copy of cropRect taken when a gesture starts; drag, resize and move steps add the finger
     * offset to these values, so each move event is computed from the start rather than
     * accumulated.
     */
    protected float[] startCropRect;
    protected Paint paint;
    protected PathEffect dashEffect;
    public float[] dashIntervals;
    /**
     * Image transform as it stood just before a flip or rotation changed the state; onDraw
     * animates from it.
     */
    protected Matrix imageMatrix;
    /**
     * DRAG_* code of the handle in use, or NONE; onDraw enlarges the matching handle.
     */
    public int activeHandle;
    /**
     * When false, handle drags go through the resize methods, which tie one side to the other
     * through aspectRatio; when true, the drag methods move edges independently and, on release,
     * aspectRatio is replaced by the new crop's pixel ratio.
     */
    protected boolean keepAspect;
    protected PaintFlagsDrawFilter drawFilter;
    /**
     * Largest distance from a handle at which a touch still grabs it; the constructor sets it to
     * handleSize.
     */
    public int hitRadius;
    protected int handleColor;
    protected float handleSize;
    protected float handleLength;
    protected float handleScale;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean touchEnabled;

    public int borderColor;
    public int gridColor;
    public float gridWidth;
    public int maskColor;
    public int animDuration;
    public int animSteps;
    /**
     * Image transform: scale about (pivotX, pivotY), rotate about the same point, then translate.
     * setImage and applyRotation keep rotation a multiple of 90, and its remainder by 180 tells
     * whether width and height appear swapped.
     */
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public int rotation;

    protected Object source;
    /**
     * Reference point for drag offsets: the touch-down point for one finger, the midpoint of both
     * fingers once a second finger lands.
     */
    protected float midX;
    protected float midY;
    /**
     * Finger distance when the second finger lands; the pinch zoom is the current distance divided
     * by this.
     */
    protected float pinchStartSpan;
    protected Tween animator;
    /**
     * Screen bounds of the displayed image, recomputed by layoutCropRect; drags, resizes, moves
     * and the pinch clamp the crop rectangle against them.
     */
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;
    /**
     * Centre of the bitmap in its own pixels; the on-screen image is scaled and rotated around it.
     */
    protected float pivotX;
    protected float pivotY;
    protected float zoomLimit;
    protected ClipCallback callback;
    /**
     * Finger positions captured when the second finger lands, used at that moment to set midX,
     * midY and pinchStartSpan.
     */
    protected float pointer1X;
    protected float pointer1Y;
    protected float pointer2X;
    protected float pointer2Y;

    /**
     * Sets defaults; width and height are kept as the area that setImage and the rotation code fit
     * the image into. Nothing is drawn until setImage supplies a bitmap, because onDraw skips
     * everything while bitmap is null.
     */
    public ClipView(Activity activity, int width, int height, ClipCallback cb) {
        super(activity);
        ScreenUtils.init(activity);
        // Handle size in pixels from 48 dp; if toPixel returns an integer, (n + 1) / 2 * 2 rounds
        // an odd count up to even, e.g. 97 becomes 98, so half of it is a whole number.
        handleSize = (ScreenUtils.toPixel(HANDLE_SIZE_DP) + 1) / 2 * 2;
        hitRadius = (int) handleSize;
        handleLength = (ScreenUtils.toPixel(HANDLE_LENGTH_DP) + 1) / 2 * 2;
        maskColor = DEFAULT_MASK_COLOR;
        animating = false;
        activeHandle = NONE;
        cropRect = new float[4];

        animDuration = ANIMATION_DURATION_MS;
        animSteps = ANIMATION_STEPS;
        animator = new Tween();
        keepAspect = false;
        aspectRatio = -1;
        handleColor = HANDLE_COLOR;
        handleScale = HANDLE_SCALE;
        borderColor = BORDER_COLOR;
        borderWidth = BORDER_WIDTH_DP;
        imageMatrix = new Matrix();
        zoomLimit = 0.96f;
        startCropRect = new float[4];

        gridColor = DEFAULT_GRID_COLOR;
        gridWidth = DEFAULT_GRID_WIDTH_DP;
        dashIntervals = new float[]{10, 6};
        touchEnabled = true;
        offsetX = 0;
        offsetY = 0;
        scaleX = 1;
        scaleY = 1;
        rotation = 0;
        drawMatrix = new Matrix();
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The phase of 1 offsets where the 10-on, 6-off dash pattern begins along each grid line.
        dashEffect = new DashPathEffect(dashIntervals, 1);
        viewWidth = width;
        viewHeight = height;
        this.callback = cb;
    }

    /**
     * Recomputes the image's screen bounds and resets cropRect to the largest rectangle of the
     * given ratio centred on the image. Example: a 2000x1000 bitmap at scale 0.492 in a 1080x1920
     * view shows 984x492 centred at (540, 960), so x runs 48..1032 and y 714..1206; ratio 1 gives
     * a crop from (294, 714) to (786, 1206), and NONE gives the whole image.
     */
    public void layoutCropRect(float ratio, boolean noAnim) {
        float halfW, halfH;
        float imgHalfW, imgHalfH;

        aspectRatio = ratio;
        //限制图片缩放范围
        halfW = Math.abs(scaleX * pivotX);
        halfH = Math.abs(scaleY * pivotY);
        // A quarter turn swaps width and height on screen; the add and subtract steps exchange the
        // two values without a temporary.
        if (this.rotation % 180 != 0) {
            halfW = halfW + halfH;
            halfH = halfW - halfH;
            halfW = halfW - halfH;
        }
        minX = offsetX + pivotX - halfW;
        minY = offsetY + pivotY - halfH;
        maxX = offsetX + pivotX + halfW;
        maxY = offsetY + pivotY + halfH;
        //计算初始剪切框
        imgHalfW = Math.abs(scaleX * bitmapWidth);
        imgHalfH = Math.abs(scaleY * bitmapHeight);
        if (this.rotation % 180 != 0) {
            imgHalfW = imgHalfW + imgHalfH;
            imgHalfH = imgHalfW - imgHalfH;
            imgHalfW = imgHalfW - imgHalfH;
        }
        // NONE keeps the whole image; otherwise the side that would overflow is cut. For 984x492
        // and ratio 2, 984 / 2 = 492 is not greater than 492, so the crop is 984x492; for ratio 1,
        // 984 > 492, so it becomes 492x492.
        if (aspectRatio == NONE) {
            halfW = imgHalfW;
            halfH = imgHalfH;
        } else if (imgHalfW / aspectRatio > imgHalfH) {
            halfW = imgHalfH * aspectRatio;
            halfH = imgHalfH;
        } else {
            halfW = imgHalfW;
            halfH = imgHalfW / aspectRatio;
        }
        cropRect[0] = offsetX + pivotX - halfW / 2;
        cropRect[1] = offsetY + pivotY - halfH / 2;
        cropRect[2] = offsetX + pivotX + halfW / 2;
        cropRect[3] = offsetY + pivotY + halfH / 2;
    }

    /**
     * Stores the mode and rebuilds the crop rectangle for the ratio, discarding the crop the user
     * had made.
     */
    public void setKeepAspectRatio(boolean keepAspect, float ratio) {
        this.keepAspect = keepAspect;
        layoutCropRect(ratio, false);
    }

    /**
     * Shows a new image fitted into the view minus handleSize, which leaves handleSize / 2 (the
     * corner circles' radius) on each side, centred, unrotated and unmirrored, with a crop
     * covering all of it and aspectRatio reset to NONE.
     */
    public void setImage(Object source, Bitmap bitmap, boolean noAnim) {
        this.source = source;
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            // Without a bitmap argument the callback loads one, given the fitting area's width and
            // height; callback must be non-null on this path.
            this.bitmap = callback.loadBitmap(source, (int) (viewWidth - handleSize), (int) (viewHeight - handleSize));
        }

        // A failed load leaves bitmap null, so onDraw draws nothing and the transform fields keep
        // their previous values.
        if (this.bitmap == null) {
            invalidate();
            return;
        }

        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();

        // Placing the unscaled bitmap centred in the view and scaling about its own centre keeps
        // the scaled image centred as well.
        pivotX = bitmapWidth / 2.0f;
        pivotY = bitmapHeight / 2.0f;
        offsetX = (viewWidth - bitmapWidth) / 2.0f;
        offsetY = (viewHeight - bitmapHeight) / 2.0f;

        // The fit scale is the smaller of the two axis ratios. Example: view 1080x1920, handleSize
        // 96, bitmap 2000x1000: 984 / 2000 = 0.492 and 1824 / 1000 = 1.824, so scale is 0.492 and
        // the image shows as 984x492.
        float dx = (viewWidth - handleSize) / (float) bitmapWidth;
        float dy = (viewHeight - handleSize) / (float) bitmapHeight;
        float minValue;
        if (dx > dy) {
            minValue = dy;
        } else {
            minValue = dx;
        }

        scaleX = minValue;
        scaleY = minValue;
        rotation = 0;
        activeHandle = NONE;
        layoutCropRect(NONE, noAnim);
        invalidate();
    }

    /**
     * Mirrors the image left-to-right with an animation; does nothing while another animation
     * runs.
     */
    public void flipHorizontal() {
        if (!animating) {
            imageMatrix.reset();
            imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            imageMatrix.postRotate(rotation, pivotX, pivotY);
            imageMatrix.postTranslate(offsetX, offsetY);
            animating = true;
            // onDraw scales the copied transform horizontally by 1 + (animScaleX - 1) * p: 1 at p
            // = 0, 0 at p = 0.5, -1 at p = 1, so the image folds through a line and lands
            // mirrored.
            animScaleX = -1;
            animScaleY = 1;
            animRotation = 0;
            animator.start(0, 1, animDuration);
            animator.setType(animSteps);
            // The final state changes at once; onDraw only shows the transition from the copy
            // above, then draws from the updated fields.
            mirrorHorizontal();
        }
    }

    /**
     * Same as flipHorizontal, with the image folding top-to-bottom instead.
     */
    public void flipVertical() {
        if (!animating) {
            imageMatrix.reset();
            imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            imageMatrix.postRotate(rotation, pivotX, pivotY);
            imageMatrix.postTranslate(offsetX, offsetY);
            animating = true;
            animScaleX = 1;
            animScaleY = -1;
            animRotation = 0;
            animator.start(0, 1, animDuration);
            animator.setType(animSteps);
            mirrorVertical();
        }
    }

    /**
     * Rotates with animation, passing noAnim as true only when aspectRatio is NONE.
     */
    public void rotate(int degree) {
        animateRotation(degree, aspectRatio == NONE);
    }

    /**
     * Copies the current transform, sets the animation targets, then hands the actual state change
     * to applyRotation.
     */
    public void animateRotation(int degree, boolean noAnim) {
        float dx, dy;
        float scaleFrom;
        float scaleTo;

        if (!animating) {
            imageMatrix.reset();
            imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            imageMatrix.postRotate(rotation, pivotX, pivotY);
            imageMatrix.postTranslate(offsetX, offsetY);
            animating = true;
            //计算最初需要变换的比例
            dx = (viewWidth - handleSize) / (float) bitmapWidth;
            dy = (viewHeight - handleSize) / (float) bitmapHeight;
            scaleFrom = dx > dy ? dy : dx;
            //计算动画需要变换的比例
            dx = (viewWidth - handleSize) / (float) bitmapHeight;
            dy = (viewHeight - handleSize) / (float) bitmapWidth;
            scaleTo = dx > dy ? dy : dx;
            //初始化动画参数
            if (rotation % 180 == 0) {
                animScaleX = scaleTo / scaleFrom;
                animScaleY = animScaleX;
            } else {
                animScaleX = scaleFrom / scaleTo;
                animScaleY = animScaleX;
            }
            animRotation = degree;
            animator.start(0, 1, animDuration);
            animator.setType(animSteps);
            applyRotation(degree, noAnim);
        }
    }

    /**
     * Bottom reuses the top bar's shape and left reuses the right bar's; all four corners use the
     * circle of drawTopLeftHandle. Every handle is drawn at the canvas origin, which onDraw first
     * translates to the handle's anchor.
     */
    public void drawBottomHandle(Canvas canvas, boolean isDrag) {
        drawTopHandle(canvas, isDrag);
    }

    public void drawBottomLeftHandle(Canvas canvas, boolean isDrag) {
        drawTopLeftHandle(canvas, isDrag);
    }

    public void drawBottomRightHandle(Canvas canvas, boolean isDrag) {
        drawTopLeftHandle(canvas, isDrag);
    }

    public void drawLeftHandle(Canvas canvas, boolean isDrag) {
        drawRightHandle(canvas, isDrag);
    }

    /**
     * Side handle: a filled bar centred on the origin, handleLength to each side horizontally and
     * handleSize / 2 up and down, both times handleScale when active and rounded to whole pixels.
     */
    public void drawRightHandle(Canvas canvas, boolean isDrag) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        float halfW = handleSize / 2;
        if (isDrag) {
            halfW = halfW * handleScale;
        }
        // (int) (v + 0.5f) rounds a positive value to the nearest integer: 48 * 1.3 = 62.4 becomes
        // 62.
        float intervalW = (int) (halfW + 0.5f);
        float intervalH = handleLength;
        if (isDrag) {
            intervalH = intervalH * handleScale;
        }
        intervalH = (int) (intervalH + 0.5f);
        canvas.drawRect(-intervalH, -intervalW, intervalH, intervalW, paint);
    }

    /**
     * Top and bottom handle: the same bar turned, handleSize / 2 to each side horizontally and
     * handleLength up and down.
     */
    public void drawTopHandle(Canvas canvas, boolean isDrag) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        float halfW = handleSize / 2;
        if (isDrag) {
            halfW = halfW * handleScale;
        }
        float intervalW = (int) (halfW + 0.5f);
        float halfH = handleLength;
        if (isDrag) {
            halfH = halfH * handleScale;
        }
        float intervalH = (int) (halfH + 0.5f);
        float intervalHH = intervalH;
        float intervalWW = intervalW;
        canvas.drawRect(-intervalWW, -intervalHH, intervalWW, intervalHH, paint);
    }

    /**
     * Corner handle: a filled circle of radius handleSize / 2, times handleScale when active,
     * rounded; a 96 px handleSize gives radius 48, or 62 while dragged.
     */
    public void drawTopLeftHandle(Canvas canvas, boolean isDrag) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        float radius = handleSize / 2;
        if (isDrag) {
            radius = radius * handleScale;
        }
        radius = (int) (radius + 0.5f);
        canvas.drawCircle(0, 0, radius, paint);
    }

    public void drawTopRightHandle(Canvas canvas, boolean isDrag) {
        drawTopLeftHandle(canvas, isDrag);
    }

    /**
     * Flips the image across the screen's vertical axis. Scale is applied before rotation, so
     * after a quarter turn the screen's horizontal runs along the bitmap's y axis and scaleY must
     * change sign instead.
     */
    public void mirrorHorizontal() {
        if (rotation % 180 == 0) {
            scaleX = -scaleX;
        } else {
            scaleY = -scaleY;
        }
    }

    /**
     * Top-to-bottom counterpart of mirrorHorizontal, with the axes swapped after a quarter turn in
     * the same way.
     */
    public void mirrorVertical() {
        if (rotation % 180 == 0) {
            scaleY = -scaleY;
        } else {
            scaleX = -scaleX;
        }
    }

    /**
     * Cuts the current crop out of b and returns it as a new ARGB_8888 bitmap in the on-screen
     * orientation, or null when b is null or recycled. Since the crop is held as fractions of the
     * image, b may have any size: a 4000x2000 b with the crop spanning 0.25..0.75 across and all
     * of the height gives a 2000x2000 result.
     */
    public Bitmap cropBitmap(Bitmap b) {
        Bitmap newB = null;
        if (b != null && (!b.isRecycled())) {
            float bWidht, bHeight;
            int destWidth, destHeight;

            //初始化参数
            //1.计算入参裁切图的宽高
            bWidht = b.getWidth();
            bHeight = b.getHeight();
            // After a quarter turn the output frame is b's height by b's width.
            if (this.rotation % 180 != 0) {
                bWidht = bWidht + bHeight;
                bHeight = bWidht - bHeight;
                bWidht = bWidht - bHeight;
            }
            //2.映射剪切边框
            RectF rcResult = getCropRect();
            // Fractions become pixel coordinates in the rotated frame, rounded to the nearest
            // whole pixel.
            rcResult.left = (int) (rcResult.left * bWidht + 0.5f);
            rcResult.top = (int) (rcResult.top * bHeight + 0.5f);
            rcResult.right = (int) (rcResult.right * bWidht + 0.5f);
            rcResult.bottom = (int) (rcResult.bottom * bHeight + 0.5f);
            destWidth = (int) Math.abs(rcResult.left - rcResult.right);
            // A crop that rounds to zero width or height still yields a 1-pixel bitmap, since
            // createBitmap needs positive sizes.
            if (destWidth < 1) {
                destWidth = 1;
            }
            destHeight = (int) Math.abs(rcResult.top - rcResult.bottom);
            if (destHeight < 1) {
                destHeight = 1;
            }
            newB = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);

            //生成剪切图
            //1.创建变换矩阵
            float srcWidth = b.getWidth();
            float srcHeight = b.getHeight();
            Matrix matrix = new Matrix();
            // Only the mirror sign of the view's scale is reused; b is drawn at its own
            // resolution.
            float scaleX = Math.signum(this.scaleX);
            float scaleY = Math.signum(this.scaleY);
            float px = srcWidth / 2.0f;
            float py = srcHeight / 2.0f;
            matrix.postScale(scaleX, scaleY, px, py);
            matrix.postRotate(this.rotation, px, py);
            // A quarter turn about b's centre leaves its bounds off the origin; this shift moves
            // them back. For 4000x3000 rotated 90 degrees about (2000, 1500), x spans 500..3500
            // and y -500..3500; adding (-500, 500) gives 0..3000 by 0..4000.
            if (this.rotation % 180 != 0) {
                matrix.postTranslate((srcHeight - srcWidth) / 2.0f, (srcWidth - srcHeight) / 2.0f);
            }
            // Puts the crop's top-left at (0, 0) of newB, so only the crop area falls inside it.
            matrix.postTranslate(-rcResult.left, -rcResult.top);

            //2.创建画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            //3.执行剪切
            Canvas canvas = new Canvas(newB);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(b, matrix, paint);
        }

        return newB;
    }

    /**
     * Draws either an animation frame or the full editor: image, translucent mask over the image
     * outside the crop, thirds grid, border and eight handles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float p = 0;
        float[] rc = cropRect;

        canvas.save();
        if (bitmap != null && !bitmap.isRecycled()) {
            //动画中
            if (animating && !animator.isFinished()) {
                p = animator.getValue();
                drawMatrix.set(imageMatrix);
                // Progress p scales and rotates around the image's screen centre. For a flip
                // animScaleX is -1, so at p = 0.25 the factor is 1 + (-2) * 0.25 = 0.5; for a
                // rotation the factor moves from 1 to animScaleX while the angle moves from 0 to
                // animRotation.
                drawMatrix.postScale(1 + (animScaleX - 1) * p, 1 + (animScaleY - 1) * p, offsetX + pivotX, offsetY + pivotY);
                drawMatrix.postRotate(animRotation * p, offsetX + pivotX, offsetY + pivotY);
                canvas.drawBitmap(bitmap, drawMatrix, null);
                // Requests the next frame, which keeps the animation running without any other
                // trigger.
                invalidate();
            } else {
                //动画未开始或已经结束
                animating = false;
                canvas.setDrawFilter(drawFilter);

                //绘制图片
                drawMatrix.reset();
                drawMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                drawMatrix.postRotate(rotation, pivotX, pivotY);
                drawMatrix.postTranslate(offsetX, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, drawMatrix, paint);

                //遮罩
                float imageHalfW = Math.abs(scaleX * bitmapWidth) / 2;
                float imageHalfH = Math.abs(scaleY * bitmapHeight) / 2;
                if (rotation % 180 != 0) {
                    imageHalfW = imageHalfW + imageHalfH;
                    imageHalfH = imageHalfW - imageHalfH;
                    imageHalfW = imageHalfW - imageHalfH;
                }
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(maskColor);
                // Four bands: left and right strips of full image height beside the crop, then top
                // and bottom bands between them, so no area is painted twice.
                canvas.drawRect(offsetX + pivotX - imageHalfW, offsetY + pivotY - imageHalfH, rc[0], offsetY + pivotY + imageHalfH, paint);
                canvas.drawRect(rc[0], offsetY + pivotY - imageHalfH, rc[2], rc[1], paint);
                canvas.drawRect(rc[2], offsetY + pivotY - imageHalfH, offsetX + pivotX + imageHalfW, offsetY + pivotY + imageHalfH, paint);
                canvas.drawRect(rc[0], rc[3], rc[2], offsetY + pivotY + imageHalfH, paint);

                //网格
                if (gridWidth > 0) {
                    float x;
                    float y;

                    paint.reset();
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(gridWidth);
                    paint.setColor(gridColor);
                    paint.setPathEffect(dashEffect);
                    paint.setAntiAlias(true);
                    // Dashed lines at one and two thirds of the crop's width and height.
                    x = (rc[2] - rc[0]) / 3 + rc[0];
                    canvas.drawLine(x, rc[1], x, rc[3], paint);
                    x = (rc[2] - rc[0]) * 2 / 3 + rc[0];
                    canvas.drawLine(x, rc[1], x, rc[3], paint);
                    y = (rc[3] - rc[1]) / 3 + rc[1];
                    canvas.drawLine(rc[0], y, rc[2], y, paint);
                    y = (rc[3] - rc[1]) * 2 / 3 + rc[1];
                    canvas.drawLine(rc[0], y, rc[2], y, paint);
                }
                //边框
                if (borderWidth > 0) {
                    paint.reset();
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderWidth);
                    paint.setColor(borderColor);
                    canvas.drawRect(rc[0], rc[1], rc[2], rc[3], paint);
                }
                //左上拖动点
                canvas.save();
                // Each handle is drawn at the origin after translating to its anchor, and restore
                // undoes the translation before the next one.
                canvas.translate(rc[0], rc[1]);
                drawTopLeftHandle(canvas, activeHandle == DRAG_LEFT_TOP);
                canvas.restore();
                //中上拖动点
                canvas.save();
                canvas.translate((rc[0] + rc[2]) / 2, rc[1]);
                drawTopHandle(canvas, activeHandle == DRAG_TOP);
                canvas.restore();
                //右上拖动点
                canvas.save();
                canvas.translate(rc[2], rc[1]);
                drawTopRightHandle(canvas, activeHandle == DRAG_RIGHT_TOP);
                canvas.restore();
                //中右拖动点
                canvas.save();
                canvas.translate(rc[2], (rc[1] + rc[3]) / 2);
                drawRightHandle(canvas, activeHandle == DRAG_RIGHT);
                canvas.restore();
                //右下拖动点
                canvas.save();
                canvas.translate(rc[2], rc[3]);
                drawBottomRightHandle(canvas, activeHandle == DRAG_RIGHT_BOTTOM);
                canvas.restore();
                //中下拖动点
                canvas.save();
                canvas.translate((rc[0] + rc[2]) / 2, rc[3]);
                drawBottomHandle(canvas, activeHandle == DRAG_BOTTOM);
                canvas.restore();
                //左下拖动点
                canvas.save();
                canvas.translate(rc[0], rc[3]);
                drawBottomLeftHandle(canvas, activeHandle == DRAG_LEFT_BOTTOM);
                canvas.restore();
                //中左拖动点
                canvas.save();
                canvas.translate(rc[0], (rc[1] + rc[3]) / 2);
                drawLeftHandle(canvas, activeHandle == DRAG_LEFT);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    /**
     * Handles one-finger handle drags and crop moves and two-finger pinch and pan, returning true
     * for every event so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All input is dropped while touch is disabled or while a flip or rotation animates.
        if (touchEnabled && !animating) {
            if (event.getPointerCount() == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down records the reference point and copies the crop, so later moves are
                        // offsets from here.
                        downX = event.getX();
                        downY = event.getY();
                        midX = downX;
                        midY = downY;
                        // A touch away from every handle and outside the crop gives NONE, which no
                        // move case handles, so moves do nothing until the finger lifts.
                        activeHandle = hitTestHandle(downX, downY);
                        startCropRect[0] = cropRect[0];
                        startCropRect[1] = cropRect[1];
                        startCropRect[2] = cropRect[2];
                        startCropRect[3] = cropRect[3];
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With keepAspect false, moves go through the resize methods, which derive
                        // the other side from aspectRatio; with it true, through the drag methods,
                        // which move each touched edge alone.
                        switch (activeHandle) {
                            case DRAG_LEFT_TOP:
                                if (!this.keepAspect) {
                                    float dw;
                                    // For a corner with keepAspect false, the crop's diagonal
                                    // through that corner decides which axis drives the size: on
                                    // or below it the finger's x resizes by width, above it the
                                    // finger's y resizes by height. Both branches keep the
                                    // opposite corner fixed; for this top-left handle, the bottom
                                    // and right edges.
                                    dw = interpolateY(cropRect[0], cropRect[1], cropRect[2], cropRect[3], event.getX());
                                    if (event.getY() >= dw) {
                                        resizeLeft(event.getX(), DRAG_LEFT_BOTTOM);
                                    } else {
                                        resizeTop(event.getY(), DRAG_RIGHT_TOP);
                                    }
                                } else {
                                    dragLeft(event.getX());
                                    dragTop(event.getY());
                                }
                                break;
                            case DRAG_TOP:
                                if (!this.keepAspect) {
                                    resizeTop(event.getY(), DRAG_TOP);
                                } else {
                                    dragTop(event.getY());
                                }
                                break;
                            case DRAG_RIGHT_TOP:
                                if (!this.keepAspect) {
                                    float dw;
                                    // Diagonal from top-right to bottom-left; both branches keep
                                    // the bottom and left edges fixed.
                                    dw = interpolateY(cropRect[2], cropRect[1], cropRect[0], cropRect[3], event.getX());
                                    if (event.getY() >= dw) {
                                        resizeRight(event.getX(), DRAG_RIGHT_BOTTOM);
                                    } else {
                                        resizeTop(event.getY(), DRAG_LEFT_TOP);
                                    }
                                } else {
                                    dragRight(event.getX());
                                    dragTop(event.getY());
                                }
                                break;
                            case DRAG_RIGHT:
                                if (!this.keepAspect) {
                                    resizeRight(event.getX(), DRAG_RIGHT);
                                } else {
                                    dragRight(event.getX());
                                }
                                break;
                            case DRAG_RIGHT_BOTTOM:
                                if (!this.keepAspect) {
                                    float dw;
                                    // Both branches for the bottom-right handle keep the top and
                                    // left edges fixed.
                                    dw = interpolateY(cropRect[0], cropRect[1], cropRect[2], cropRect[3], event.getX());
                                    if (event.getY() >= dw) {
                                        resizeBottom(event.getY(), DRAG_LEFT_BOTTOM);
                                    } else {
                                        resizeRight(event.getX(), DRAG_RIGHT_TOP);
                                    }
                                } else {
                                    dragRight(event.getX());
                                    dragBottom(event.getY());
                                }
                                break;
                            case DRAG_BOTTOM:
                                if (!this.keepAspect) {
                                    resizeBottom(event.getY(), DRAG_BOTTOM);
                                } else {
                                    dragBottom(event.getY());
                                }
                                break;
                            case DRAG_LEFT_BOTTOM:
                                if (!this.keepAspect) {
                                    float dw;
                                    // Diagonal from top-right to bottom-left again; both branches
                                    // keep the top and right edges fixed.
                                    dw = interpolateY(cropRect[2], cropRect[1], cropRect[0], cropRect[3], event.getX());
                                    if (event.getY() >= dw) {
                                        resizeBottom(event.getY(), DRAG_RIGHT_BOTTOM);
                                    } else {
                                        resizeLeft(event.getX(), DRAG_LEFT_TOP);
                                    }
                                } else {
                                    dragLeft(event.getX());
                                    dragBottom(event.getY());
                                }
                                break;
                            case DRAG_LEFT:
                                if (!this.keepAspect) {
                                    resizeLeft(event.getX(), DRAG_LEFT);
                                } else {
                                    dragLeft(event.getX());
                                }
                                break;
                            case DRAG_MOVE:
                                // Dragging from inside the crop shifts it by the finger's offset
                                // from the down point, keeping its size.
                                moveCropRect(startCropRect, event.getX(), event.getY());
                                break;
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        activeHandle = NONE;
                        invalidate();
                        // On release the crop's pixel ratio in the bitmap is reported; in
                        // keepAspect mode it also becomes aspectRatio for later resizing.
                        if (callback != null && bitmap != null) {
                            float scale = getScale();
                            if (keepAspect) {
                                aspectRatio = scale;
                            }
                            callback.onScaleChanged(scale);
                        }
                        break;
                }
            } else if (event.getPointerCount() == 2) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    // getAction is not masked here, so each case lists both the pointer-index-0
                    // and pointer-index-1 forms of the action.
                    case MotionEvent.ACTION_POINTER_2_DOWN: {
                        float dx, dy;

                        pointer1X = event.getX(0);
                        pointer1Y = event.getY(0);
                        pointer2X = event.getX(1);
                        pointer2Y = event.getY(1);
                        //重置中点
                        midX = (pointer1X + pointer2X) / 2;
                        midY = (pointer1Y + pointer2Y) / 2;

                        activeHandle = DRAG_MOVE;
                        //重置裁切框
                        startCropRect[0] = cropRect[0];
                        startCropRect[1] = cropRect[1];
                        startCropRect[2] = cropRect[2];
                        startCropRect[3] = cropRect[3];
                        //记录初始间距
                        dx = pointer1X - pointer2X;
                        dy = pointer1Y - pointer2Y;
                        // Starting crop and span are taken together so that each pinch step scales
                        // the same starting rectangle.
                        pinchStartSpan = GeometryUtil.distance(dx, dy);

                        invalidate();
                        break;
                    }
                    // Lifting either finger ends the pinch and reports the ratio as on
                    // single-finger release; activeHandle becomes NONE, so the remaining finger
                    // moves nothing.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_POINTER_2_UP:
                        activeHandle = NONE;
                        invalidate();
                        if (callback != null && bitmap != null) {
                            float scale = getScale();
                            if (keepAspect) {
                                aspectRatio = scale;
                            }
                            callback.onScaleChanged(scale);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (activeHandle == DRAG_MOVE) {
                            float x0, y0; /*点0坐标*/
                            float x1, y1; /*点1坐标*/

                            x0 = event.getX(0);
                            y0 = event.getY(0);
                            x1 = event.getX(1);
                            y1 = event.getY(1);
                            //重置缩放
                            float dx = x0 - x1;
                            float dy = y0 - y1;
                            float span = GeometryUtil.distance(dx, dy);
                            // Spans of 10 px or less skip the resize. Otherwise the starting crop
                            // is scaled about its centre by span / pinchStartSpan: 200 px growing
                            // to 300 px gives 1.5, turning 400x300 into 600x450; moveCropRect then
                            // shifts the result by how far the midpoint has moved.
                            if (span > 10) {
                                //计算缩放系数
                                float zoom = span / pinchStartSpan;
                                //放大或缩小尺寸
                                float centerX = (startCropRect[0] + startCropRect[2]) / 2;
                                float centerY = (startCropRect[1] + startCropRect[3]) / 2;
                                float cropW = (startCropRect[2] - startCropRect[0]) * zoom;
                                float cropH = (startCropRect[3] - startCropRect[1]) * zoom;
                                // In keepAspect mode each side is clamped to the range from
                                // handleSize to the image extent on its own, so hitting a limit
                                // can change the ratio; otherwise clamping one side recomputes the
                                // other from aspectRatio.
                                if (this.keepAspect) {
                                    if (cropW < handleSize) {
                                        cropW = handleSize;
                                    }
                                    if (cropH < handleSize) {
                                        cropH = handleSize;
                                    }
                                    if (cropW > maxX - minX) {
                                        cropW = maxX - minX;
                                    }
                                    if (cropH > maxY - minY) {
                                        cropH = maxY - minY;
                                    }
                                } else {
                                    if (cropW < handleSize) {
                                        cropW = handleSize;
                                        cropH = cropW / this.aspectRatio;
                                    }
                                    if (cropH < handleSize) {
                                        cropH = handleSize;
                                        cropW = cropH * this.aspectRatio;
                                    }
                                    if (cropW > maxX - minX) {
                                        cropW = maxX - minX;
                                        cropH = cropW / this.aspectRatio;
                                    }
                                    if (cropH > maxY - minY) {
                                        cropH = maxY - minY;
                                        cropW = cropH * this.aspectRatio;
                                    }
                                }
                                //限制位移
                                cropRect[0] = centerX - cropW / 2;
                                // The resized crop keeps the starting centre but is pushed back
                                // inside the image bounds.
                                if (cropRect[0] < minX) {
                                    cropRect[0] = minX;
                                } else if (cropRect[0] > maxX - cropW) {
                                    cropRect[0] = maxX - cropW;
                                }
                                cropRect[1] = centerY - cropH / 2;
                                if (cropRect[1] < minY) {
                                    cropRect[1] = minY;
                                } else if (cropRect[1] > maxY - cropH) {
                                    cropRect[1] = maxY - cropH;
                                }
                                cropRect[2] = cropRect[0] + cropW;
                                cropRect[3] = cropRect[1] + cropH;
                            }
                            //移动裁切区
                            moveCropRect(this.cropRect,
                                    (event.getX(0) + event.getX(1)) / 2,
                                    (event.getY(0) + event.getY(1)) / 2);
                            invalidate();
                        }
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Returns the crop as fractions 0..1 of the displayed image, measured from its top-left on
     * screen. Example: a 984x492 image centred at (540, 960) starts at (48, 714), so crop (294,
     * 714, 786, 1206) gives 0.25, 0, 0.75, 1.
     */
    protected RectF getCropRect() {
        RectF rc = new RectF();
        float sx, sy;
        float wi, he;

        //计算变换后图片尺寸
        wi = Math.abs(scaleX * bitmapWidth);
        he = Math.abs(scaleY * bitmapHeight);
        if (this.rotation % 180 != 0) {
            wi = wi + he;
            he = wi - he;
            wi = wi - he;
        }
        sx = offsetX + pivotX - wi / 2;
        sy = offsetY + pivotY - he / 2;
        //计算相对坐标
        rc.left = this.cropRect[0] - sx;
        // Each edge is clamped to the image before dividing, so any part of the crop outside the
        // image is dropped.
        if (rc.left < 0) {
            rc.left = 0;
        } else if (rc.left > wi) {
            rc.left = wi;
        }

        rc.top = this.cropRect[1] - sy;
        if (rc.top < 0) {
            rc.top = 0;
        } else if (rc.top > he) {
            rc.top = he;
        }

        rc.right = this.cropRect[2] - sx;
        if (rc.right < 0) {
            rc.right = 0;
        } else if (rc.right > wi) {
            rc.right = wi;
        }

        rc.bottom = this.cropRect[3] - sy;
        if (rc.bottom < 0) {
            rc.bottom = 0;
        } else if (rc.bottom > he) {
            rc.bottom = he;
        }
        //缩小坐标
        rc.left = rc.left / wi;
        rc.top = rc.top / he;
        rc.right = rc.right / wi;
        rc.bottom = rc.bottom / he;
        //有反翻时，交换左右坐标
        if (rc.left > rc.right) {
            // Swaps without a temporary so that left <= right and top <= bottom hold in the
            // result.
            rc.left = rc.left + rc.right;
            rc.right = rc.left - rc.right;
            rc.left = rc.left - rc.right;
        }
        //有反翻时，交换上下坐标
        if (rc.top > rc.bottom) {
            rc.top = rc.top + rc.bottom;
            rc.bottom = rc.top - rc.bottom;
            rc.top = rc.top - rc.bottom;
        }

        return rc;
    }

    /**
     * Returns the DRAG_* code of the anchor nearest (x, y) by GeometryUtil.distance, among the
     * eight handles and the crop centre.
     */
    protected int hitTestHandle(float x, float y) {
        int i;
        float[] ds = new float[9];

        ds[DRAG_LEFT_TOP] = GeometryUtil.distance(cropRect[0] - x, cropRect[1] - y);
        ds[DRAG_TOP] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[1] - y);
        ds[DRAG_RIGHT_TOP] = GeometryUtil.distance(cropRect[2] - x, cropRect[1] - y);
        ds[DRAG_RIGHT] = GeometryUtil.distance(cropRect[2] - x, (cropRect[1] + cropRect[3]) / 2 - y);
        ds[DRAG_RIGHT_BOTTOM] = GeometryUtil.distance(cropRect[2] - x, cropRect[3] - y);
        ds[DRAG_BOTTOM] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[3] - y);
        ds[DRAG_LEFT_BOTTOM] = GeometryUtil.distance(cropRect[0] - x, cropRect[3] - y);
        ds[DRAG_LEFT] = GeometryUtil.distance(cropRect[0] - x, (cropRect[1] + cropRect[3]) / 2 - y);
        ds[DRAG_MOVE] = GeometryUtil.distance((cropRect[0] + cropRect[2]) / 2 - x, (cropRect[1] + cropRect[3]) / 2 - y);

        // The strict < keeps the lower code when two distances tie.
        int tag = DRAG_LEFT_TOP;
        float sp = ds[tag];
        for (i = 1; i < 9; i++) {
            if (ds[i] < sp) {
                sp = ds[i];
                tag = i;
            }
        }

        // If even the nearest anchor is beyond hitRadius, a touch inside the crop still moves it
        // and one outside grabs nothing.
        if (sp > hitRadius) {
            if (x >= cropRect[0] && x <= cropRect[2] && y >= cropRect[1] && y <= cropRect[3]) {
                tag = DRAG_MOVE;
            } else {
                tag = NONE;
            }
        }

        return tag;
    }

    /**
     * Changes the rotation state and refits the image for the new orientation, keeping mirror
     * signs, then rebuilds the crop for the current aspectRatio.
     */
    public void applyRotation(int degree, boolean noAnim) {
        float dx, dy;

        // Integer division drops any part of degree short of 90 toward zero: 135 adds 90 and -45
        // adds 0. Java's % keeps the sign, so 0 plus -90 stays -90, which still counts as a
        // quarter turn below.
        rotation += degree / 90 * 90;
        rotation = rotation % 360;

        // Upright, the bitmap's own width and height are fitted; quarter-turned, they are swapped,
        // as in the rotation example in animateRotation.
        if (rotation % 180 == 0) {
            dx = (viewWidth - handleSize) / (float) bitmapWidth;
            dy = (viewHeight - handleSize) / (float) bitmapHeight;
            scaleX = Math.signum(scaleX) * (dx > dy ? dy : dx);
            // Both axes get the same magnitude, each keeping its own sign from any flip.
            scaleY = Math.signum(scaleY) * Math.abs(scaleX);
        } else {
            dx = (viewWidth - handleSize) / (float) bitmapHeight;
            dy = (viewHeight - handleSize) / (float) bitmapWidth;
            scaleX = Math.signum(scaleX) * (dx > dy ? dy : dx);
            scaleY = Math.signum(scaleY) * Math.abs(scaleX);
        }

        layoutCropRect(aspectRatio, noAnim);
    }

    /**
     * The drag methods move one edge by the finger's offset from midX or midY, then clamp it
     * between the image bound on its outer side and handleSize from the opposite edge.
     */
    protected void dragBottom(float y) {
        cropRect[3] = startCropRect[3] + y - midY;
        if (cropRect[3] < cropRect[1] + handleSize) {
            cropRect[3] = cropRect[1] + handleSize;
        } else if (cropRect[3] > maxY) {
            cropRect[3] = maxY;
        }
    }

    protected void dragLeft(float x) {
        cropRect[0] = startCropRect[0] + x - midX;
        if (cropRect[0] < minX) {
            cropRect[0] = minX;
        } else if (cropRect[0] > cropRect[2] - handleSize) {
            cropRect[0] = cropRect[2] - handleSize;
        }
    }

    protected void dragRight(float x) {
        cropRect[2] = startCropRect[2] + x - midX;
        if (cropRect[2] < cropRect[0] + handleSize) {
            cropRect[2] = cropRect[0] + handleSize;
        } else if (cropRect[2] > maxX) {
            cropRect[2] = maxX;
        }
    }

    protected void dragTop(float y) {
        cropRect[1] = startCropRect[1] + y - midY;
        if (cropRect[1] < minY) {
            cropRect[1] = minY;
        } else if (cropRect[1] > cropRect[3] - handleSize) {
            cropRect[1] = cropRect[3] - handleSize;
        }
    }

    /**
     * Returns the y at x on the line through (left, top) and (right, bottom); a flat or zero-width
     * rectangle gives top.
     */
    protected static float interpolateY(float left, float top, float right, float bottom, float x) {
        float y;
        if (top == bottom || left == right) {
            y = top;
        } else {
            // Equal to top + (x - left) * (bottom - top) / (right - left). Example: (100, 100) to
            // (300, 200) at x = 200 gives 100 + 100 / (-200 / -100) = 150.
            y = top + (x - left) / ((left - right) / (top - bottom));
        }
        return y;
    }

    /**
     * Places a rectangle of startRect's size, each side capped at the image extent, at startRect
     * shifted by the finger's movement from (midX, midY), then clamps it inside the image bounds.
     */
    protected void moveCropRect(float[] startRect, float x, float y) {
        float cropW = startRect[2] - startRect[0];
        if (cropW > maxX - minX) {
            cropW = maxX - minX;
        }
        float cropH = startRect[3] - startRect[1];
        if (cropH > maxY - minY) {
            cropH = maxY - minY;
        }
        // Example: bounds x 48..1032, start left 800, width 300, finger moved +100: left would be
        // 900, above 1032 - 300 = 732, so it becomes 732.
        cropRect[0] = startRect[0] + x - midX;
        if (cropRect[0] < minX) {
            cropRect[0] = minX;
        } else if (cropRect[0] > maxX - cropW) {
            cropRect[0] = maxX - cropW;
        }
        cropRect[1] = startRect[1] + y - midY;
        if (cropRect[1] < minY) {
            cropRect[1] = minY;
        } else if (cropRect[1] > maxY - cropH) {
            cropRect[1] = maxY - cropH;
        }
        cropRect[2] = cropRect[0] + cropW;
        cropRect[3] = cropRect[1] + cropH;
    }

    /**
     * Moves the bottom edge with the finger, sets width to height times aspectRatio and, by
     * direct, keeps a corner or the horizontal centre fixed, then shifts the crop horizontally
     * back inside the image; the top edge never moves.
     */
    protected void resizeBottom(float y, int direct) {
        float cropH; //剪切框高
        float cropW; //剪切框宽

        // The edge stays within maxY and at least handleSize below the top.
        cropRect[3] = startCropRect[3] + y - midY;
        if (cropRect[3] > maxY) {
            cropRect[3] = maxY;
        } else if (cropRect[3] < cropRect[1] + handleSize) {
            cropRect[3] = cropRect[1] + handleSize;
        }
        //限制裁剪框大小
        cropH = cropRect[3] - cropRect[1];
        cropW = cropH * aspectRatio;
        //限制剪切框宽度
        if (direct == DRAG_RIGHT_BOTTOM) {
            //左下角拉伸模式
            if (cropW > cropRect[2] - minX) {
                // DRAG_RIGHT_BOTTOM keeps the top and right edges, so width can grow only leftward
                // to minX and height follows it.
                cropW = cropRect[2] - minX;
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[3] = cropRect[1] + cropH;
            cropRect[0] = cropRect[2] - cropW;
        } else if (direct == DRAG_LEFT_BOTTOM) {
            //右下角拉伸模式
            if (cropW > maxX - cropRect[0]) {
                // DRAG_LEFT_BOTTOM keeps the top and left edges, so width is capped by the room up
                // to maxX.
                cropW = maxX - cropRect[0];
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[3] = cropRect[1] + cropH;
        } else {
            //底部中点拉伸模式
            if (cropW > maxX - minX) {
                // Any other code keeps the horizontal centre, capping width at the full image
                // width.
                cropW = maxX - minX;
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[3] = cropRect[1] + cropH;
            cropRect[0] = (cropRect[0] + cropRect[2]) / 2 - cropW / 2;
        }
        //限制剪切框位移
        if (cropRect[0] < minX) {
            // Shared last step: the horizontal position is clamped and the right edge follows from
            // the width.
            cropRect[0] = minX;
        } else if (cropRect[0] > maxX - cropW) {
            cropRect[0] = maxX - cropW;
        }
        cropRect[2] = cropRect[0] + cropW;
    }

    /**
     * Moves the left edge with the finger, sets height to width divided by aspectRatio and, by
     * direct, keeps the top, the bottom or the vertical centre fixed; the right edge never moves.
     */
    protected void resizeLeft(float x, int direct) {
        float cropH; //剪切框高
        float cropW; //剪切框宽

        cropRect[0] = startCropRect[0] + x - midX;
        if (cropRect[0] < minX) {
            cropRect[0] = minX;
        } else if (cropRect[0] > cropRect[2] - handleSize) {
            cropRect[0] = cropRect[2] - handleSize;
        }
        //限制裁剪框大小
        cropW = cropRect[2] - cropRect[0];
        cropH = cropW / aspectRatio;
        //限制剪切框高度
        if (direct == DRAG_LEFT_TOP) {
            //左下拖动点
            if (cropH > maxY - cropRect[1]) {
                // DRAG_LEFT_TOP keeps the top edge; height is capped by the room down to maxY.
                cropH = maxY - cropRect[1];
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[0] = cropRect[2] - cropW;
        } else if (direct == DRAG_LEFT_BOTTOM) {
            //左上拖动点
            if (cropH > cropRect[3] - minY) {
                // DRAG_LEFT_BOTTOM keeps the bottom edge; height is capped by the room up to minY
                // and the top is set from it.
                cropH = cropRect[3] - minY;
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[0] = cropRect[2] - cropW;
            cropRect[1] = cropRect[3] - cropH;
        } else {
            //中左拖动点
            if (cropH > maxY - minY) {
                // Otherwise the vertical centre is kept and height is capped at the image height;
                // with ratio 2, a width of 300 asks for a height of 150.
                cropH = maxY - minY;
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[0] = cropRect[2] - cropW;
            cropRect[1] = (cropRect[3] + cropRect[1]) / 2 - cropH / 2;
        }
        //限制剪切框位移
        if (cropRect[1] < minY) {
            // The vertical position is clamped into the image and the bottom follows from the
            // height.
            cropRect[1] = minY;
        } else if (cropRect[1] > maxY - cropH) {
            cropRect[1] = maxY - cropH;
        }
        cropRect[3] = cropRect[1] + cropH;
    }

    /**
     * Counterpart of resizeLeft for the right edge; the left edge never moves.
     */
    protected void resizeRight(float x, int direct) {
        float cropH; //剪切框高
        float cropW; //剪切框宽

        cropRect[2] = startCropRect[2] + x - midX;
        if (cropRect[2] > maxX) {
            cropRect[2] = maxX;
        } else if (cropRect[2] < cropRect[0] + handleSize) {
            cropRect[2] = cropRect[0] + handleSize;
        }
        //限制裁剪框大小
        cropW = cropRect[2] - cropRect[0];
        cropH = cropW / aspectRatio;
        //限制剪切框高度
        if (direct == DRAG_RIGHT_BOTTOM) {
            //右上拖动点
            if (cropH > cropRect[3] - minY) {
                // DRAG_RIGHT_BOTTOM keeps the bottom edge; height is capped by the room up to
                // minY.
                cropH = cropRect[3] - minY;
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[1] = cropRect[3] - cropH;
            cropRect[2] = cropRect[0] + cropW;
        } else if (direct == DRAG_RIGHT_TOP) {
            //右下拖动点
            if (cropH > maxY - cropRect[1]) {
                // DRAG_RIGHT_TOP keeps the top edge; height is capped by the room down to maxY.
                cropH = maxY - cropRect[1];
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[2] = cropRect[0] + cropW;
        } else {
            //中右拖动点
            if (cropH > maxY - minY) {
                // Otherwise the vertical centre is kept and height is capped at the image height.
                cropH = maxY - minY;
                cropW = cropH * aspectRatio;
            } else if (cropH < handleSize) {
                cropH = handleSize;
                cropW = cropH * aspectRatio;
            }
            cropRect[1] = (cropRect[3] + cropRect[1]) / 2 - cropH / 2;
            cropRect[2] = cropRect[0] + cropW;
        }
        //限制剪切框位移
        if (cropRect[1] < minY) {
            cropRect[1] = minY;
        } else if (cropRect[1] > maxY - cropH) {
            cropRect[1] = maxY - cropH;
        }
        cropRect[3] = cropRect[1] + cropH;
    }

    /**
     * Counterpart of resizeBottom for the top edge, setting width to height times aspectRatio; the
     * bottom edge never moves.
     */
    protected void resizeTop(float y, int direct) {
        float cropH; //剪切框高
        float cropW; //剪切框宽

        cropRect[1] = startCropRect[1] + y - midY;
        if (cropRect[1] < minY) {
            cropRect[1] = minY;
        } else if (cropRect[1] > cropRect[3] - handleSize) {
            cropRect[1] = cropRect[3] - handleSize;
        }
        //限制裁剪框大小
        cropH = cropRect[3] - cropRect[1];
        cropW = cropH * aspectRatio;
        //限制剪切框宽度
        if (direct == DRAG_LEFT_TOP) {
            //右上拖动点
            if (cropW > maxX - cropRect[0]) {
                // DRAG_LEFT_TOP keeps the left edge; width is capped by the room up to maxX.
                cropW = maxX - cropRect[0];
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[1] = cropRect[3] - cropH;
        } else if (direct == DRAG_RIGHT_TOP) {
            //左上拖动点
            if (cropW > cropRect[2] - minX) {
                // DRAG_RIGHT_TOP keeps the right edge; width is capped by the room down to minX.
                cropW = cropRect[2] - minX;
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[1] = cropRect[3] - cropH;
            cropRect[0] = cropRect[2] - cropW;
        } else {
            //中上拖动点
            if (cropW > maxX - minX) {
                // Otherwise the horizontal centre is kept and width is capped at the image width.
                cropW = maxX - minX;
                cropH = cropW / aspectRatio;
            } else if (cropW < handleSize) {
                cropW = handleSize;
                cropH = cropW / aspectRatio;
            }
            cropRect[1] = cropRect[3] - cropH;
            cropRect[0] = (cropRect[0] + cropRect[2]) / 2 - cropW / 2;
        }
        //限制剪切框位移
        if (cropRect[0] < minX) {
            cropRect[0] = minX;
        } else if (cropRect[0] > maxX - cropW) {
            cropRect[0] = maxX - cropW;
        }
        cropRect[2] = cropRect[0] + cropW;
    }

    /**
     * Returns the crop's width over height in pixels of the displayed bitmap, rounded as in
     * cropBitmap with each side at least 1; bitmap must be non-null.
     */
    private float getScale() {
        float wi, he;
        float w, h;
        RectF crop;

        wi = bitmap.getWidth();
        he = bitmap.getHeight();
        if (this.rotation % 180 != 0) {
            wi = wi + he;
            he = wi - he;
            wi = wi - he;
        }
        crop = getCropRect();
        // Example: a 2000x1000 bitmap with fractions 0.25..0.75 across and 0..1 down gives a
        // 1000x1000 crop, so the result is 1.
        crop.left = (int) (crop.left * wi + 0.5f);
        crop.top = (int) (crop.top * he + 0.5f);
        crop.right = (int) (crop.right * wi + 0.5f);
        crop.bottom = (int) (crop.bottom * he + 0.5f);
        w = Math.abs(crop.left - crop.right);
        h = Math.abs(crop.top - crop.bottom);
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        return w / h;
    }

    /**
     * Host hooks: onScaleChanged after a gesture ends, loadBitmap when setImage gets no bitmap.
     */
    public interface ClipCallback {
        /**
         * Receives the crop's pixel width divided by its height.
         */
        void onScaleChanged(float scale);

        /**
         * Asked for the image of source with the fitting area's width and height; a null result
         * leaves the view drawing nothing.
         */
        Bitmap loadBitmap(Object source, int width, int height);
    }

    /**
     * Computes a factor for a width x height rectangle turned by angle degrees, returning 1 for a
     * zero or negative size and for multiples of 180. calcOuterScale returns the reciprocal in
     * every case.
     */
    public static float calcInnerScale(int width, int height, int angle) {
        float scale;
        double rad;

        scale = 1;
        if (width > 0 && height > 0) {
            // Reduced to 0..179 with the sign dropped, so -30 behaves like 30.
            angle = Math.abs(angle % 180);
            if (angle != 0) {
                if (angle == 90) {
                    if (width < height) {
                        // A quarter turn gives the shorter side over the longer: 200x100 gives
                        // 0.5.
                        scale = (float) width / height;
                    } else {
                        scale = (float) height / width;
                    }
                } else {
                    if (angle > 90) {
                        // Angles past 90 fold back, so 150 behaves like 30.
                        angle = 180 - angle;
                    }
                    rad = Math.PI * angle / 180;
                    // The longer side picks the branch. For 200x100 at 30 degrees: rad = |0.524 -
                    // atan(2)| = |0.524 - 1.107| = 0.583, cos is 0.835, the half-diagonal 111.8,
                    // so scale = 100 / (2 * 0.835 * 111.8), about 0.536.
                    if (width > height) {
                        // 求出摇摆角度, 宽长长度最长，用长/宽求反切点
                        rad = Math.abs(rad - Math.atan((double) width / height));
                        //x=√((宽/2)^2+(长/2)^2) ,x*cos(摇摆角度）=边长的一半
                        scale = (float) (height / (2 * Math.cos(rad) * Math.sqrt(Math.pow(width / 2.0f, 2) + Math.pow(height / 2.0f, 2))));
                    } else {
                        // 求出摇摆角度, 长宽长度最长，用长/宽求反切点
                        rad = Math.abs(rad - Math.atan((double) height / width));
                        // Example: 100x100 at 45 degrees: atan(1) equals the angle, so rad is 0
                        // and cos is 1; the half-diagonal is about 70.71, giving 100 / 141.42,
                        // about 0.707.
                        scale = (float) (width / (2 * Math.cos(rad) * Math.sqrt(Math.pow(width / 2.0f, 2) + Math.pow(height / 2.0f, 2))));
                    }
                }
            }
        }
        return scale;
    }

    /**
     * Same steps as calcInnerScale with every ratio inverted, so 200x100 at 90 degrees gives 2 and
     * a square at 45 degrees about 1.414.
     */
    public static float calcOuterScale(int width, int height, int angle) {
        float scale;
        double rad;

        scale = 1;
        if (width > 0 && height > 0) {
            angle = Math.abs(angle % 180);
            if (angle != 0) {
                if (angle == 90) {
                    if (width > height) {
                        scale = (float) width / height;
                    } else {
                        scale = (float) height / width;
                    }
                } else {
                    if (angle > 90) {
                        angle = 180 - angle;
                    }
                    rad = Math.PI * angle / 180;
                    if (width > height) {
                        // 求出摇摆角度, 宽长长度最长，用长/宽求反切点
                        rad = Math.abs(rad - Math.atan((double) width / height));
                        //x=√((宽/2)^2+(长/2)^2) ,x*cos(摇摆角度）=边长的一半
                        scale = (float) (2 * Math.cos(rad) * Math.sqrt(Math.pow(width / 2.0f, 2) + Math.pow(height / 2.0f, 2)) / height);
                    } else {
                        // 求出摇摆角度, 长宽长度最长，用长/宽求反切点
                        rad = Math.abs(rad - Math.atan((double) height / width));
                        // For 200x100 at 30 degrees: 2 * 0.835 * 111.8 / 100, about 1.87, the
                        // reciprocal of the inner result 0.536.
                        scale = (float) (2 * Math.cos(rad) * Math.sqrt(Math.pow(width / 2.0f, 2) + Math.pow(height / 2.0f, 2)) / width);
                    }
                }
            }
        }
        return scale;
    }
}
